/*
 * Offers three choices for a page's image request (gallery, camera or cancel) and reports the one
 * taken to an OnSetImageListener. Each button dismisses the dialog and then calls its own listener
 * method. The back key cancels the dialog, which reaches onCancel through the cancel listener set
 * in the constructor.
 */
package com.brarenor.shipper.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brarenor.shipper.R;

/**
 * 选择图片：相册、拍照或取消
 */
public class SetImageDialog extends Dialog {
    /**
     * This may stay null. Both the cancel path and the click handler check it, so the dialog still
     * closes without a listener.
     */
    private OnSetImageListener onSetImageListener;

    public SetImageDialog(Context context) {
        super(context);
        // 返回键关闭时也要回复网页
        setOnCancelListener(dialog -> {
            if (onSetImageListener != null) {
                onSetImageListener.onCancel();
            }
        });
    }

    public void setOnSetImageListener(OnSetImageListener onSetImageListener) {
        this.onSetImageListener = onSetImageListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_set_image);
        ButterKnife.bind(this);
        // Only the three buttons and the back key close the dialog.
        setCanceledOnTouchOutside(false);
    }

    @OnClick({R.id.btn_choose_image, R.id.btn_take_image, R.id.btn_cancel})
    public void onViewClicked(View view) {
        if (isShowing()) {
            // dismiss, unlike cancel, does not fire the cancel listener, so the cancel button
            // sends onCancel once rather than twice.
            dismiss();
        }
        if (onSetImageListener == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_choose_image:
                onSetImageListener.onChooseImage();
                break;
            case R.id.btn_take_image:
                onSetImageListener.onTakeImage();
                break;
            case R.id.btn_cancel:
                onSetImageListener.onCancel();
                break;
        }
    }

    public interface OnSetImageListener {
        void onChooseImage();

        void onTakeImage();

        void onCancel();
    }
}
