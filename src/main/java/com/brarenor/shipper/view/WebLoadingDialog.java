/*
 * Title-less dialog that shows only a spinner, and outside touches do not close it. The web
 * clients show and dismiss it as pages start and finish loading.
 */
package com.brarenor.shipper.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import java.util.Objects;

/**
 * 网页加载中
 */
public class WebLoadingDialog extends Dialog {

    public WebLoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(getContext()));
        // ColorDrawable(0) is fully transparent, so the spinner appears without a dialog frame
        // behind it.
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(false);
    }
}
