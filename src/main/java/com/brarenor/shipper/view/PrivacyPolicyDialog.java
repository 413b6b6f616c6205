/*
 * Shows a modal privacy-consent dialog that cannot be dismissed by back presses or outside taps,
 * so the user must press agree or not allow. Each button closes the dialog and then calls its
 * optional listener. On every show the message text is rebuilt with four clickable ranges. Each
 * range opens WebViewActivity with a fixed document address, the coloured toolbar and a shared
 * title.
 */
package com.brarenor.shipper.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brarenor.shipper.R;
import com.brarenor.shipper.main.WebViewActivity;
import com.brarenor.shipper.util.DensityUtil;

import java.util.Objects;

public class PrivacyPolicyDialog extends Dialog {
    private static final String TAG = "PrivacyPolicyDialog";
    /**
     * Kept to convert the side padding from dp to pixels in onCreate.
     */
    private final Context mContext;
    private OnAgreeClickListener onAgreeClickListener;
    private OnNotAllowClickListener onNotAllowClickListener;

    @BindView(R.id.tv_dialog_content)
    TextView tvDialogContent;
    @BindView(R.id.btn_agree)
    Button btnAgree;
    @BindView(R.id.btn_not_allow)
    Button btnNotAllow;

    public void setOnNotAllowClickListener(OnNotAllowClickListener onNotAllowClickListener) {
        this.onNotAllowClickListener = onNotAllowClickListener;
    }

    public void setOnAgreeClickListener(OnAgreeClickListener onAgreeClickListener) {
        this.onAgreeClickListener = onAgreeClickListener;
    }

    public PrivacyPolicyDialog(Context context) {
        // A theme id of 0 lets Dialog fall back to the context's default dialog theme.
        this(context, 0);
    }

    public PrivacyPolicyDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy_policy);
        ButterKnife.bind(this);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(0));// 边角透明圆形
        getWindow().setGravity(Gravity.CENTER);
        // Full width minus 25 dp of decor padding on each side, with height sized to the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().getDecorView().setPadding(DensityUtil.dp2px(mContext, 25), 0, DensityUtil.dp2px(mContext, 25), 0);
        // Together with setCancelable(false), this leaves the two buttons as the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @OnClick({R.id.btn_agree, R.id.btn_not_allow})
    public void onViewClicked(View view) {
        // The dialog is dismissed before the listener runs, so a listener that shows other UI does
        // so with this dialog already gone.
        switch (view.getId()) {
            case R.id.btn_agree:
                if (isShowing()) {
                    dismiss();
                }
                if (onAgreeClickListener != null) {
                    onAgreeClickListener.onAgreeClick();
                }
                break;
            case R.id.btn_not_allow:
                if (isShowing()) {
                    dismiss();
                }
                if (onNotAllowClickListener != null) {
                    onNotAllowClickListener.onNotAllowClick();
                }
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show() because the first show triggers onCreate, which binds
        // tvDialogContent; before that the field is still null.
        tvDialogContent.setText(getClickableSpan());
        //移动的时候获取焦点,这样才能点击,否则点击不生效
        tvDialogContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The four listeners differ only in the address they load; each starts WebViewActivity from
     * the dialog's context.
     */
    private SpannableString getClickableSpan() {
        View.OnClickListener userAgreementListener = v -> {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("web_view_url", "https://shipper-app.example/#/appuseragreement");
            intent.putExtra("web_view_title_color", true);
            intent.putExtra("toolbar_title", "协议、政策");
            getContext().startActivity(intent);
        };//用户协议
        View.OnClickListener serviceAgreementListener = v -> {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("web_view_url", "https://shipper-app.example/#/useragreement");
            intent.putExtra("web_view_title_color", true);
            intent.putExtra("toolbar_title", "协议、政策");
            getContext().startActivity(intent);
        };//用户服务协议
        View.OnClickListener privacyPolicyListener = v -> {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("web_view_url", "https://shipper-app.example/#/privacyagreement");
            intent.putExtra("web_view_title_color", true);
            intent.putExtra("toolbar_title", "协议、政策");
            getContext().startActivity(intent);
        };//隐私权政策
        View.OnClickListener jiguangPrivacyPolicyListener = v -> {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("web_view_url", "https://www.jiguang.cn/license/privacy");
            intent.putExtra("web_view_title_color", true);
            intent.putExtra("toolbar_title", "协议、政策");
            getContext().startActivity(intent);
        };//极光隐私政策
        SpannableString string = new SpannableString(getContext().getString(R.string.dialog_privacy_policy_msg));
        // Offsets are [start, end) character positions into the dialog_privacy_policy_msg text,
        // giving ranges of 7, 6, 6 and 40 characters. They must be moved whenever that text
        // changes, and setSpan throws if an end passes the text length, so the text needs at least
        // 463 characters.
        string.setSpan(new Clickable(userAgreementListener), 68, 75, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new Clickable(serviceAgreementListener), 76, 82, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new Clickable(privacyPolicyListener), 83, 89, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new Clickable(jiguangPrivacyPolicyListener), 423, 463, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * Adapts a plain click listener to ClickableSpan, so LinkMovementMethod can route a tap inside
     * a range to the matching lambda.
     */
    private static class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        /**
         * 重写父类点击事件
         */
        @Override
        public void onClick(View view) {
            mListener.onClick(view);
        }
    }


    /**
     * Called after the dialog has been dismissed by the not allow button.
     */
    public interface OnNotAllowClickListener {
        void onNotAllowClick();
    }

    /**
     * Called after the dialog has been dismissed by the agree button.
     */
    public interface OnAgreeClickListener {
        void onAgreeClick();
    }
}
