/*
 * Bridges the page's file-input requests to the native SetImageDialog. Each chooser call stores
 * the page's callback and shows the dialog, and the owner later reads the stored callback through
 * the getters to deliver the picked image or a cancel. It also dismisses the shared loading dialog
 * once progress reaches 100.
 */
package com.brarenor.shipper.main;

import android.net.Uri;

import com.brarenor.shipper.view.SetImageDialog;
import com.brarenor.shipper.view.WebLoadingDialog;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 网页选择文件时弹出选择图片对话框，加载完成时关闭加载对话框
 */
public class DmdWebChromeClient extends WebChromeClient {
    private final WebLoadingDialog loadingDialog;
    private final SetImageDialog setImageDialog;
    private final MainActivity mainActivity;
    /**
     * Each chooser method fills only one of these two fields. Neither is cleared here, so a later
     * request overwrites the earlier callback.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    public DmdWebChromeClient(WebLoadingDialog loadingDialog, SetImageDialog setImageDialog, MainActivity mainActivity) {
        this.loadingDialog = loadingDialog;
        this.setImageDialog = setImageDialog;
        this.mainActivity = mainActivity;
    }

    /**
     * Android 5.0以下
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        setImageDialog.show();
    }

    /**
     * Android 5.0及以上
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mUploadCallbackAboveL = filePathCallback;
        setImageDialog.show();
        // Returning true tells the WebView the chooser is handled, so the stored callback must
        // later receive a value, or null on cancel.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // isFinishing avoids touching the dialog while the activity is going away. isShowing keeps
        // dismiss from running twice when onPageFinished got there first.
        if (newProgress == 100 && !mainActivity.isFinishing() && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public ValueCallback<Uri> getmUploadMessage() {
        return mUploadMessage;
    }

    public ValueCallback<Uri[]> getmUploadCallbackAboveL() {
        return mUploadCallbackAboveL;
    }
}
