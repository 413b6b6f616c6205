/*
 * Bridges the web page to native features: page script calls the @JavascriptInterface methods, and
 * most of them hand the work to MainActivity, which runs scanning, login, camera, album, clipboard
 * results and storage. The static openOtherSite decides whether a URL stays in the WebView or goes
 * to an external viewer, using OWN_HOSTS.
 */
package com.brarenor.shipper.main;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;

import androidx.core.content.ContextCompat;

import com.brarenor.shipper.ShipperApplication;
import com.tencent.smtt.sdk.WebView;

import java.util.Arrays;
import java.util.List;

/**
 * 网页调用的原生接口
 */
public class AndroidInterface {

    /**
     * 原生接口只给自家站点的网页
     */
    public static final List<String> OWN_HOSTS = Arrays.asList(Uri.parse(MainActivity.URL).getHost(), "shipper-app.example");

    private WebView webView;
    private MainActivity mainActivity;

    public AndroidInterface(WebView webView, MainActivity mainActivity) {
        this.webView = webView;
        this.mainActivity = mainActivity;
    }

    /**
     * 扫码
     */
    @JavascriptInterface
    public void scan() {
        // When the camera permission is missing, this call only asks for it and does not start
        // scanning.
        if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Below Android 6.0 there is no runtime request, so a missing permission makes this
            // call do nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {   // 6.0才用动态权限
                mainActivity.requestCameraPermissions();
            }
        } else {
            mainActivity.startCaptureActivityForResult();
        }
    }

    /**
     * 微信登录
     */
    @JavascriptInterface
    public void wxLogin() {
        mainActivity.wxLogin();
    }

    /*
     * 闪验登录
     */
    @JavascriptInterface
    public void quickLogin() {
        mainActivity.quickLogin();
    }

    /**
     * 拍摄照片
     */
    @JavascriptInterface
    public void openCamera() {
        mainActivity.openCamera();
    }

    /**
     * 选择照片
     */
    @JavascriptInterface
    public void openAlbum() {
        mainActivity.openAlbum();
    }

    /**
     * 获取粘贴板
     */
    @JavascriptInterface
    public void getCopyText() {
        // Every path below makes exactly one getCopyText call, passing null when there is no
        // clipboard service, no clip, no items, or a first item without text.
        ClipboardManager clipboardManager = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            mainActivity.getCopyText(null);
        } else {
            ClipData clip = clipboardManager.getPrimaryClip();
            // Only the first clip item is read.
            CharSequence text = (clip != null && clip.getItemCount() > 0) ? clip.getItemAt(0).getText() : null;
            if (text != null) {
                String copy = text.toString();
                mainActivity.getCopyText(copy);
            } else {
                mainActivity.getCopyText(null);
            }
        }
    }

    /**
     * 退出
     */
    @JavascriptInterface
    public void exit() {
        ShipperApplication.getInstance().exit();
    }

    /**
     * 设置数据
     */
    @JavascriptInterface
    public void setItem(String key, String value) {
        mainActivity.setItem(key, value);
    }

    /**
     * 获取数据
     */
    @JavascriptInterface
    public String getItem(String key) {
        // The value MainActivity returns goes straight back to the calling script.
        return mainActivity.getItem(key);
    }

    /**
     * 带原生接口的网页只在自家站点内跳转，其他站点交给浏览器打开
     */
    public static boolean openOtherSite(Context context, String url) {
        Uri uri = Uri.parse(url);
        // Returns false to keep the URL in the WebView: a tel: URL fails the http prefix, and a
        // page on shipper-app.example matches an own host. An https page on any other host is sent
        // to the system viewer, and true is returned.
        if (!url.startsWith("http") || OWN_HOSTS.contains(uri.getHost())) {
            return false;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        return true;
    }

}
