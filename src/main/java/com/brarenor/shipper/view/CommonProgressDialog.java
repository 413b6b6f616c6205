/*
 * Horizontal progress dialog with a max of 100, so DownloadTask's percentages map onto it
 * directly. Back can close it, but touching outside cannot.
 */
package com.brarenor.shipper.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载进度（0–100）
 */
public class CommonProgressDialog extends ProgressDialog {

    public CommonProgressDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setMax(100);
        setMessage("正在下载新版本…");
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }
}
