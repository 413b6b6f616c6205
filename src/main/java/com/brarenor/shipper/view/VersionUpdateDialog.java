/*
 * Shows the newly found version and lets the user start the update or put it off.
 * setVersionInfoData must run after the dialog has been shown, because the bound views stay null
 * until onCreate binds them. Update only calls the listener, while Later dismisses the dialog.
 * With appStatus 1 the Later button is hidden and back cannot cancel, so the dialog stays open
 * until the listener acts.
 */
package com.brarenor.shipper.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brarenor.shipper.R;

/**
 * 版本更新
 */
public class VersionUpdateDialog extends Dialog {
    private OnUpdateClickListener onUpdateClickListener;

    /**
     * ButterKnife binds these views in onCreate, so they are null before the first show.
     */
    @BindView(R.id.tv_version_info)
    TextView tvVersionInfo;
    @BindView(R.id.btn_later)
    Button btnLater;

    public VersionUpdateDialog(Context context) {
        super(context);
    }

    public void setOnUpdateClickListener(OnUpdateClickListener onUpdateClickListener) {
        this.onUpdateClickListener = onUpdateClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_version_update);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
    }

    /**
     * @param appStatus 1：强制更新，不能关闭
     */
    public void setVersionInfoData(String versionName, int appStatus) {
        tvVersionInfo.setText("发现新版本：" + versionName);
        // Only appStatus 1 forces the update, and any other value leaves Later visible and the
        // dialog cancelable.
        boolean force = appStatus == 1;
        btnLater.setVisibility(force ? View.GONE : View.VISIBLE);
        setCancelable(!force);
    }

    @OnClick({R.id.btn_update, R.id.btn_later})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_update:
                // The dialog is not dismissed here, so it stays open unless the listener closes
                // it.
                if (onUpdateClickListener != null) {
                    onUpdateClickListener.onUpdateClick();
                }
                break;
            case R.id.btn_later:
                dismiss();
                break;
        }
    }

    public interface OnUpdateClickListener {
        void onUpdateClick();
    }
}
