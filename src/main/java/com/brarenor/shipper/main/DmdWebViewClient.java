/*
 * Ties the loading dialog to page loads and routes navigation. Each page start shows the dialog
 * unless it is already up or the activity is finishing, and each page finish hides it. Every URL
 * the page navigates to is passed to AndroidInterface.openOtherSite.
 */
package com.brarenor.shipper.main;

import android.graphics.Bitmap;

import com.brarenor.shipper.view.WebLoadingDialog;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 页面开始加载时显示加载对话框，加载结束时关闭；其他站点的网址交给浏览器打开
 */
public class DmdWebViewClient extends WebViewClient {
    private final MainActivity mainActivity;
    private final WebLoadingDialog loadingDialog;

    public DmdWebViewClient(MainActivity mainActivity, WebLoadingDialog loadingDialog) {
        this.mainActivity = mainActivity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The boolean comes from openOtherSite: true means this WebView does not load the URL
        // itself, and false lets it load.
        return AndroidInterface.openOtherSite(mainActivity, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (!mainActivity.isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
