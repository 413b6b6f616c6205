/*
 * Hosts the web app in an X5 WebView and connects it to native features: app updates, photo
 * picking and capture, QR scanning, WeChat login, one-tap SIM login and key-value storage.
 * onCreate sets up the dialogs and web clients, configures the WebView with a JavaScript
 * interface, loads the page and starts an asynchronous version check whose result drives the
 * update dialog and the APK download. Native results reach the page in two ways: file-chooser
 * callbacks held by DmdWebChromeClient are answered from onActivityResult, and other results are
 * pushed by evaluateJavascript into page functions such as scanCallBack or quickLoginCallBack.
 * Camera and WeChat results are read from static fields of CameraActivity and WXEntryActivity in
 * onResume.
 */
package com.brarenor.shipper.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;

import com.brarenor.shipper.R;
import com.brarenor.shipper.ShipperApplication;
import com.brarenor.shipper.camera.CameraActivity;
import com.brarenor.shipper.main.bean.ApiResponse;
import com.brarenor.shipper.main.bean.AppVersionInfo;
import com.brarenor.shipper.scan.DmdCaptureActivity;
import com.brarenor.shipper.task.DownloadTask;
import com.brarenor.shipper.util.AndroidUtil;
import com.brarenor.shipper.util.GPRSUtil;
import com.brarenor.shipper.util.LogUtil;
import com.brarenor.shipper.util.PhotoUtil;
import com.brarenor.shipper.util.SharePreferenceUtil;
import com.brarenor.shipper.util.SimUtil;
import com.brarenor.shipper.util.ToastUtil;
import com.brarenor.shipper.view.CommonProgressDialog;
import com.brarenor.shipper.view.PrivacyPolicyDialog;
import com.brarenor.shipper.view.SetImageDialog;
import com.brarenor.shipper.view.VersionUpdateDialog;
import com.brarenor.shipper.view.WebLoadingDialog;
import com.brarenor.shipper.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single activity owning the WebView; its fields are shared between the JavaScript bridge, the
 * lifecycle callbacks and the activity results.
 */
public class MainActivity extends AppCompatActivity {

    public static final String TAG = "MainActivity";
    /**
     * Start page; loadUrl appends a timeMillis query so each load uses a distinct address.
     */
    public static final String URL = "https://app.shipper.example/";
    // 版本服务器地址
    public static String API_URL = "https://api.shipper.example/";
    /**
     * Preference key whose non-empty value means the privacy policy was accepted; onCreate writes
     * "true" on agreement.
     */
    private static final String PRIVACY_POLICY_AGREED = "privacy_policy_agreed";
    @BindView(R.id.webView)
    WebView webView;
    private SetImageDialog setImageDialog;
    private VersionUpdateDialog versionUpdateDialog;
    /**
     * Server version info, assigned on the OkHttp thread in checkNewVersion even when it is not
     * newer, and read by downloadApk on the UI thread.
     */
    private AppVersionInfo appVersionInfo;
    /**
     * Installed versionCode, set by checkNewVersion before the request is sent and compared with
     * the server's value.
     */
    private int currentVersionCode;

    private DmdWebChromeClient dmdWebChromeClient;
    /**
     * Local copies of the pending file-chooser callbacks, one taking a single Uri and one a Uri
     * array; they are refreshed from dmdWebChromeClient before use and set to null once answered,
     * so a callback is not answered twice from the same field.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Target of the last capture started by takePhoto; used as the result when the camera returns
     * no Intent data.
     */
    private Uri imageUri;

    /**
     * Request codes routed in onActivityResult; takePhoto uses the literal 300 for its own camera
     * permission request.
     */
    private static final int CHOOSE_IMAGE_REQUEST = 120;
    private static final int TAKE_PICTURE_REQUEST = 100;

    private final String[] permissions = {Manifest.permission.CAMERA};
    /**
     * Camera permission request code for the bridge path; on grant it opens the QR scanner, not
     * photo capture.
     */
    private final int TAKE_PICTURE_PERMISSION_CODE = 1002;
    private final int REQUEST_CODE_SCAN = 1;// 二维码扫描
    private final int PERMISSION_INSTALL_APK_CODE = 4098;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //将Activity添加到应用的Activity栈中
        ShipperApplication.getInstance().addActivity(this);
        // Binding must follow setContentView so the webView field finds its view; every later use
        // of webView depends on it.
        ButterKnife.bind(this);

        // 设置窗口像素格式为半透明
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // 检查版本升级
        checkNewVersion();

        // The version check started above posts its dialog code through runOnUiThread, which
        // cannot run until onCreate returns on the UI thread, so versionUpdateDialog is assigned
        // by the time it runs.
        WebLoadingDialog loadingDialog = new WebLoadingDialog(this);
        versionUpdateDialog = new VersionUpdateDialog(this);
        // Tapping update goes to updateAPP, which checks the install permission before
        // downloading.
        versionUpdateDialog.setOnUpdateClickListener(this::updateAPP);
        setImageDialog = new SetImageDialog(this);
        // Handles the three choices of the image dialog shown for a page file chooser: gallery,
        // camera or cancel.
        setImageDialog.setOnSetImageListener(new SetImageDialog.OnSetImageListener() {
            @Override
            public void onChooseImage() {
                PhotoUtil.openPic(MainActivity.this, CHOOSE_IMAGE_REQUEST);
            }

            @Override
            public void onTakeImage() {
                takePhoto();
            }

            @Override
            public void onCancel() {
                // Cancelling must still answer the pending chooser callback, with null.
                onReceiveValue();
            }
        });

        // The chrome client keeps the page's chooser callbacks and shows setImageDialog; this
        // activity reads the callbacks back through its getters.
        dmdWebChromeClient = new DmdWebChromeClient(loadingDialog, setImageDialog, this);
        webView.setWebChromeClient(dmdWebChromeClient);
        DmdWebViewClient dmdWebViewClient = new DmdWebViewClient(this, loadingDialog);
        webView.setWebViewClient(dmdWebViewClient);
        // Settings and the JavaScript interface are applied before loadUrl so the first page load
        // already sees them.
        initWebView();

        // Only logs which engine is active; behaviour does not branch on it.
        if (webView.getX5WebViewExtension() == null) {
            LogUtil.d(TAG, "未加载X5内核");
        } else {
            LogUtil.d(TAG, "已加载X5内核");
        }
        loadUrl();

        // 首次启动显示隐私政策，直到用户同意
        if (TextUtils.isEmpty(SharePreferenceUtil.getString(this, PRIVACY_POLICY_AGREED))) {
            // Shown over the already loading page while the stored flag is empty; agreeing stores
            // "true" so it is not shown again, refusing exits the whole app through
            // ShipperApplication.
            PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(this);
            privacyPolicyDialog.setOnAgreeClickListener(() -> SharePreferenceUtil.putString(this, PRIVACY_POLICY_AGREED, "true"));
            privacyPolicyDialog.setOnNotAllowClickListener(() -> ShipperApplication.getInstance().exit());
            privacyPolicyDialog.show();
        }
    }


    /**
     * 更新app
     */
    private void updateAPP() {
        LogUtil.d(TAG, "update shipper app");
        //适配 android 8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //先判断是否有安装未知来源应用的权限
            boolean hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.REQUEST_INSTALL_PACKAGES) == PackageManager.PERMISSION_GRANTED;
            // On Android 8.0 and later, both the manifest permission and canRequestPackageInstalls
            // must pass; otherwise this package's unknown-sources settings page opens, and its
            // return under PERMISSION_INSTALL_APK_CODE calls downloadApk. Older versions download
            // directly.
            if (hasPermission && getPackageManager().canRequestPackageInstalls()) {
                downloadApk();
            } else {
                Uri packageUri = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                startActivityForResult(intent, PERMISSION_INSTALL_APK_CODE);
            }
        } else {
            downloadApk();
        }
    }

    /**
     * 下载
     */
    private void downloadApk() {
        // Closes the update dialog first so only the progress dialog remains on screen.
        if (versionUpdateDialog != null && versionUpdateDialog.isShowing()) {
            versionUpdateDialog.dismiss();
        }
        // Nothing can be downloaded until checkNewVersion has stored server info; a missing URL is
        // logged and ignored.
        if (appVersionInfo == null) {
            return;
        }
        String downloadUrl = appVersionInfo.getAppURL();
        if (downloadUrl == null) {
            LogUtil.e(TAG, "downloadUrl is null");
            return;
        }
        CommonProgressDialog dialog = new CommonProgressDialog(this);
        String versionName = appVersionInfo.getVersionName();
        // The task gets the progress dialog and versionName; cancelling the dialog cancels the
        // task with interruption allowed.
        DownloadTask downloadTask = new DownloadTask(this, dialog, versionName);
        downloadTask.execute(downloadUrl);
        dialog.setOnCancelListener(dialog1 -> downloadTask.cancel(true));
    }

    /**
     * 检测是否有新版本
     */
    public void checkNewVersion() {
        // Runs asynchronously; returns without any request when local package info cannot be read.
        OkHttpClient okHttpClient = new OkHttpClient();
        PackageInfo infoVersion = AndroidUtil.getLocalVersionInfo(this);
        if (infoVersion == null) {
            return;
        }
        // 本地版本号
        currentVersionCode = infoVersion.versionCode;
        // With versionCode 12 the request is API_URL +
        // "appVersion/findNewVersion?versionCode=12&appType=2", so API_URL must end with a slash.
        String url = API_URL + "appVersion/findNewVersion" +
                "?versionCode=" + currentVersionCode + "&appType=2";
        Request request = new Request.Builder().url(url).get().build();
        Call call = okHttpClient.newCall(request);
        // Callbacks run on an OkHttp worker thread, so UI work is posted with runOnUiThread;
        // failures are only logged.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d(TAG, "onFailure: ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    LogUtil.e(TAG, "onResponse: responseBody null");
                    return;
                }
                // string() reads the whole body once; Gson maps it to ApiResponse, whose data
                // holds the AppVersionInfo.
                String responseStr = responseBody.string();
                ApiResponse apiResponse = new Gson().fromJson(responseStr, ApiResponse.class);
                if (apiResponse == null) {
                    LogUtil.e(TAG, "onResponse: apiResponse null");
                    return;
                }
                // Stored before the comparison, so the field holds the server reply even when no
                // update is offered.
                appVersionInfo = apiResponse.getData();
                if (appVersionInfo == null) {
                    LogUtil.e(TAG, "onResponse: appVersionInfo null");
                    return;
                }
                int nowVersionCode = appVersionInfo.getVersionCode(); // 新版本
                // Example: installed 12, server 13 shows the dialog; a server value of 12 or lower
                // only logs.
                if (nowVersionCode > currentVersionCode) {
                    LogUtil.i(TAG, "有新版本：" + nowVersionCode);
                    int appStatus = appVersionInfo.getAppStatus();
                    String versionName = appVersionInfo.getVersionName();
                    runOnUiThread(() -> {
                        if (versionUpdateDialog != null) {
                            versionUpdateDialog.show();
                            // versionName and appStatus are captured on the worker thread and
                            // handed to the dialog after show().
                            versionUpdateDialog.setVersionInfoData(versionName, appStatus);
                        }
                    });
                } else {
                    LogUtil.i(TAG, "没有新版本。");
                }
            }
        });
    }

    /**
     * 获取返回数据
     */
    private void onReceiveValue() {
        // Reads the current callbacks from the chrome client and answers each non-null one with
        // null, which ends the page's pending chooser request with no file; used on cancel and
        // when camera permission is missing.
        mUploadMessage = dmdWebChromeClient.getmUploadMessage();
        mUploadCallbackAboveL = dmdWebChromeClient.getmUploadCallbackAboveL();
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }

        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Without camera permission on Android 6.0 and later, requests it under code 300 and
        // cancels the chooser at once; a later grant does nothing more, so the user must start the
        // pick again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (checkPermissionResult != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions(this, permissions, 300);
                onReceiveValue();
                return;
            }
        }
        // File named by the current millisecond count plus .jpg in the external storage root.
        File file = new File(Environment.getExternalStorageDirectory()
                .getPath() + "/" +
                System.currentTimeMillis() + ".jpg");
        imageUri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri(内容提供器)
            imageUri = FileProvider.getUriForFile(this, "com.brarenor.shipper" +
                    ".provider", file);
        }
        PhotoUtil.takePicture(this, imageUri, TAKE_PICTURE_REQUEST);
    }

    /**
     * 加载url
     */
    private void loadUrl() {
        // Example: URL + "?timeMillis=1234"; together with LOAD_NO_CACHE each start fetches the
        // page again.
        long time = System.currentTimeMillis();
        webView.loadUrl(URL + "?timeMillis=" + time);
    }

    /**
     * 初始化WebView
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void initWebView() {
        //去掉滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings ws = webView.getSettings();

        ws.setDomStorageEnabled(true);
        ws.setAllowUniversalAccessFromFileURLs(true);
        ws.setMediaPlaybackRequiresUserGesture(false);

        // 是否支持JavaScript
        ws.setJavaScriptEnabled(true);
        ws.setPluginsEnabled(true);
        // 是否使用宽视口
        ws.setUseWideViewPort(true);
        // 是否以概览模式加载页面
        ws.setLoadWithOverviewMode(true);
        //  设置不使用缓存
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 是否允许访问文件
        ws.setAllowFileAccess(true);
        // 是否允许开启应用程序缓存
        ws.setAppCacheEnabled(true);
        // 设置字体显示大小 100%
        ws.setTextZoom(100);
        // 设置支持缩放
        ws.setSupportZoom(true);
        // Lets page script open windows without a user gesture.
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // 是否自动加载图片
        ws.setLoadsImagesAutomatically(true);
        ws.setDefaultTextEncodingName("UTF-8");
        // 是否允许js访问文件网址
        ws.setAllowFileAccessFromFileURLs(true);
        // 允许通过contentProvider访问数据
        ws.setAllowContentAccess(true);

        //在原来的基础上加上
        ws.setUserAgentString(ws.getUserAgentString() + "dmd_shipper");

        // Extension settings may be absent, hence the null check before enabling display-cutout
        // support.
        IX5WebSettingsExtension setExtension = webView.getSettingsExtension();
        if (setExtension != null) {
            //设置webView支持挖孔屏
            setExtension.setDisplayCutoutEnable(true);
        }

        // 添加js代码调用java方法
        AndroidInterface androidInterface = new AndroidInterface(webView, this);
        // Page script reaches AndroidInterface as window.native; AndroidInterface is handed both
        // the WebView and this activity.
        webView.addJavascriptInterface(androidInterface, "native");

    }

    /**
     * onResume
     */
    @Override
    protected void onResume() {
        // Reads state left on static fields of WXEntryActivity and CameraActivity, since this
        // activity resumes when those screens close: WeChat authorisation first, then the camera
        // result.
        super.onResume();
        // 恢复webView
        webView.onResume();
        // 微信登录
        requestWxLogin();
        // 拍照回调到web界面
        if (CameraActivity.LISTENING) {
            // The flag is cleared before the call so the result is delivered once; IMG_URI is
            // placed inside single quotes as the cameraCallBack argument.
            CameraActivity.LISTENING = false;
            webView.evaluateJavascript("javascript:cameraCallBack('" + CameraActivity.IMG_URI + "')",
                    value -> {
                    });
        }
    }

    /**
     * 打开相机
     */
    public void openCamera() {
        // Started without a request code; the outcome is picked up in onResume through
        // CameraActivity.LISTENING and IMG_URI.
        Intent intent = new Intent(this, CameraActivity.class);
        startActivity(intent.putExtra("CameraExtra", CameraActivity.TAKE_PICTURE));
    }

    /**
     * jsBridge相册
     */
    public void openAlbum() {
        Intent intent = new Intent(this, CameraActivity.class);
        startActivity(intent.putExtra("CameraExtra", CameraActivity.CHOOSE_PICTURE));
    }

    /**
     * 请求微信登录
     */
    private void requestWxLogin() {
        // Only a successful response is consumed and cleared; any other response stays in
        // WXEntryActivity.baseResp.
        BaseResp resp = WXEntryActivity.baseResp;
        if (resp == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The cast assumes the stored response came from a SendAuth request such as the one
            // wxLogin sends.
            SendAuth.Resp wxResp = (SendAuth.Resp) resp;
            String code = wxResp.code;
            WXEntryActivity.baseResp = null;
            if (!TextUtils.isEmpty(code)) {
                // JSONObject.quote makes an escaped, double-quoted literal, e.g. ab"c becomes
                // "ab\"c", so the code arrives at the page as a string.
                webView.evaluateJavascript("javascript:wxLoginCallBack(" + JSONObject.quote(code) + ")", value -> {
                });
            }
        }
    }

    /**
     * 请求相机权限
     */
    public void requestCameraPermissions() {
        // Activity.requestPermissions exists from Android 6.0; the outcome arrives in
        // onRequestPermissionsResult as TAKE_PICTURE_PERMISSION_CODE.
        requestPermissions(permissions, TAKE_PICTURE_PERMISSION_CODE);
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case TAKE_PICTURE_PERMISSION_CODE:
                // An empty result array, as when the request is interrupted, is treated the same
                // as a denial and shows a toast.
                if ((grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED)) {
                    ToastUtil.showToast(this, "请打开相机权限");
                    return;
                }
                startCaptureActivityForResult();
                break;
            // Code 300 comes from takePhoto; on grant nothing more happens because the chooser was
            // already cancelled there.
            case 300:
                if ((grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED)) {
                    ToastUtil.showToast(this, "请打开相机权限");
                    return;
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 启动二维码扫描
     */
    public void startCaptureActivityForResult() {
        // The scan result returns under REQUEST_CODE_SCAN and is handled in onActivityResult only
        // when RESULT_OK.
        Intent intent = new Intent(MainActivity.this, DmdCaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    /**
     * 页面跳转后回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on return from the unknown-sources settings screen; downloadApk returns early if no
        // version info was fetched.
        if (requestCode == PERMISSION_INSTALL_APK_CODE) {
            downloadApk();
        } else if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            // 扫一扫回调
            String qrcode = data.getStringExtra("SCAN_RESULT");
            // The scanner's text from SCAN_RESULT is quoted so the page receives it as a string
            // literal.
            webView.evaluateJavascript("javascript:scanCallBack(" + JSONObject.quote(qrcode) + ")", value -> {
            });
        } else if (requestCode == TAKE_PICTURE_REQUEST) {
            // Refreshes both callbacks from the chrome client; if neither is pending, the result
            // is dropped.
            mUploadCallbackAboveL = dmdWebChromeClient.getmUploadCallbackAboveL();
            mUploadMessage = dmdWebChromeClient.getmUploadMessage();
            if (mUploadMessage == null && mUploadCallbackAboveL == null) return;
            // result is the returned data Uri only when the result is RESULT_OK and data is
            // present, else null.
            Uri result = data == null || resultCode != MainActivity.RESULT_OK ? null : data
                    .getData();
            if (mUploadCallbackAboveL != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // On success the array callback goes through onActivityResultAboveL, which
                    // falls back to imageUri when the camera returns no data; the single-Uri
                    // callback gets data.getData() instead.
                    onActivityResultAboveL(requestCode, resultCode, data);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
                mUploadCallbackAboveL = null;
            } else if (mUploadMessage != null) {
                if (resultCode == Activity.RESULT_OK) {
                    mUploadMessage.onReceiveValue(result);
                } else {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = null;
            }
        } else if (requestCode == CHOOSE_IMAGE_REQUEST) {
            // Gallery pick: the array callback gets a one-element array holding the picked Uri,
            // the single-Uri callback the Uri itself; anything but RESULT_OK answers null.
            mUploadCallbackAboveL = dmdWebChromeClient.getmUploadCallbackAboveL();
            mUploadMessage = dmdWebChromeClient.getmUploadMessage();
            if (mUploadMessage == null && mUploadCallbackAboveL == null) return;
            Uri result = data == null || resultCode != MainActivity.RESULT_OK ? null : data
                    .getData();
            if (mUploadCallbackAboveL != null) {
                if (resultCode == Activity.RESULT_OK) {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
                mUploadCallbackAboveL = null;
            } else if (mUploadMessage != null) {
                if (resultCode == Activity.RESULT_OK) {
                    mUploadMessage.onReceiveValue(result);
                } else {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = null;
            }
        } else if (requestCode == 5000) {
            // Uses the callback fields as they stand, without refreshing them from the chrome
            // client.
            if (mUploadMessage == null && mUploadCallbackAboveL == null) return;
            Uri result = data == null || resultCode != MainActivity.RESULT_OK ? null : data
                    .getData();
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    /**
     * 获取选择图片后的回调
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        // Returns at once unless the request was a camera capture and an array callback is
        // pending.
        if (requestCode != TAKE_PICTURE_REQUEST || mUploadCallbackAboveL == null) {
            return;
        }
        // Stays null unless the result is RESULT_OK, which tells the page nothing was chosen.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                // With no Intent the photo is taken to be at imageUri, the Uri takePhoto passed to
                // PhotoUtil.takePicture.
                results = new Uri[]{imageUri};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Clip items fill the array in order, but a non-null data string then replaces it
                // with a single Uri; for example, two clip items plus a data string yield a
                // one-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // The caller sets mUploadCallbackAboveL to null after this answer.
        mUploadCallbackAboveL.onReceiveValue(results);
    }

    /**
     * 发起微信登录
     */
    public void wxLogin() {
        // 判断用户是否安装了微信客户端
        if (ShipperApplication.getWxapi().isWXAppInstalled()) {
            // Asks for scope snsapi_userinfo with a fixed state value; requestWxLogin later reads
            // WXEntryActivity.baseResp in onResume for the result.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "dmd_strong";
            ShipperApplication.getWxapi().sendReq(req);
        } else {
            ToastUtil.showToast(this, "未安装微信应用");
        }
    }


    /**
     * onPause
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView with the activity; onResume resumes it.
        webView.onPause();
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the web history first; only when there is none does the default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Blanks the content and history, detaches the view from its parent and only then destroys
        // it, all before super.onDestroy.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 极光一键登录
     */
    public void quickLogin() {
        // All three checks must pass: a SIM card is present, mobile data is on, and the SDK
        // reports that verification is possible.
        boolean hasSimCard = SimUtil.hasSimCard(this);
        // 第二个参数暂时不需要，传null
        boolean mobileDataState = GPRSUtil.getMobileDataState(this, null);
        // 判断是否支持认证
        boolean checkVerifyEnable = JVerificationInterface.checkVerifyEnable(this);
        if (!(checkVerifyEnable && hasSimCard && mobileDataState)) {
            LogUtil.e(TAG, "JVerification checkVerifyEnable result is false.");
            // On failure the page gets the same code, content and operator fields the SDK callback
            // produces, with code DMD002 and an empty operator.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", "DMD002");
                jsonObject.put("content", "请安装sim卡或者开启流量");
                jsonObject.put("operator", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // toString gives a JSON object literal that is also valid JavaScript, so it is passed
            // unquoted; posted to the UI thread because WebView calls belong there.
            runOnUiThread(() -> webView.evaluateJavascript("javascript:quickLoginCallBack(" + jsonObject.toString() + ")",
                    value -> {
                    }));
            return;
        }
        onJLoginAuth();
    }

    /**
     * 一键登录鉴权
     */
    private void onJLoginAuth() {
        // The UI config must be registered before loginAuth so the authorisation page uses it.
        setUIConfig();
        // Whatever thread the SDK calls back on, the result is posted to the UI thread and passed
        // as a JSON object to quickLoginCallBack.
        JVerificationInterface.loginAuth(this, true, (code, content, operator) -> {
            LogUtil.d(TAG, "[" + code + "]" + "message=" + content + ", operator=" + operator);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", code);
                jsonObject.put("content", content);
                jsonObject.put("operator", operator);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            runOnUiThread(() -> webView.evaluateJavascript("javascript:quickLoginCallBack(" + jsonObject.toString() + ")",
                    value -> {
                    }));
        }, new AuthPageEventListener() {
            // Authorisation-page events are only logged.
            @Override
            public void onEvent(int cm, String msg) {
                LogUtil.d(TAG, "[onEvent]. [" + cm + "]message=" + msg);
            }
        });
    }

    /**
     * 设置授权页UI
     */
    private void setUIConfig() {
        // 支持 竖屏/横屏 2套UI配置
        JVerifyUIConfig portraitConfig = getPortraitConfig();
        JVerifyUIConfig landscapeConfig = getLandscapeConfig();
        // Registers the portrait and landscape layouts together in one call.
        JVerificationInterface.setCustomUIWithConfig(portraitConfig, landscapeConfig);

    }

    /**
     * 竖屏
     */
    private JVerifyUIConfig getPortraitConfig() {
        // 授权页UI配置
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();

        //自定义控件
        final ImageView loadingImg = new ImageView(getApplicationContext());
        loadingImg.setImageResource(R.drawable.umcsdk_load_dot_white);
        RelativeLayout.LayoutParams loadingLayoutParamsRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingLayoutParamsRL.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingImg.setLayoutParams(loadingLayoutParamsRL);

        RelativeLayout.LayoutParams sloLoadingLayoutParamsRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sloLoadingLayoutParamsRL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        // Vertical offsets increase down the page, logo 50, number 190, slogan 220, button 254,
        // and keep that top-to-bottom order; the image paths are given as resource names.
        builder.setAuthBGImgPath("login_bg")
                .setNavColor(0xffeb9f1e)
                .setNavText("登录")
                .setNavTextColor(0xffffffff)
                .setNavReturnImgPath("umcsdk_return_bg")
                .setLogoWidth(70)  //设置登录界面logo的宽度
                .setLogoHeight(70) //设置登录界面logo的高度
                .setLogoHidden(false)
                .setNumberColor(0xff333333)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xffffffff)
                .setLogBtnImgPath("umcsdk_login_btn_bg")
                .setAppPrivacyColor(0xFF666666, 0xFF0085D0)
                .setUncheckedImgPath("umcsdk_uncheck_image")
                .setCheckedImgPath("umcsdk_check_image")
                .setSloganTextColor(0xff999999)
                .setLogoOffsetY(50)
                .setLogoImgPath("jverification_logo")
                .setNumFieldOffsetY(190)
                .setSloganOffsetY(220)
                .setLogBtnOffsetY(254)
                .setNumberSize(18)
                .setPrivacyState(true)
                .setNavTransparent(false)
                .setPrivacyOffsetY(35);

        return builder.build();
    }

    /**
     * 横屏
     */
    private JVerifyUIConfig getLandscapeConfig() {
        // 授权页UI配置
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();

        // Same colours and texts as portrait with smaller offsets (30, 150, 185, 210, privacy 10);
        // number size, privacy state and navigation transparency are not set here, so the
        // builder's defaults apply.
        builder.setAuthBGImgPath("login_bg")
                .setNavColor(0xffeb9f1e)
                .setNavText("登录")
                .setNavTextColor(0xffffffff)
                .setNavReturnImgPath("umcsdk_return_bg")
                .setLogoWidth(70)  //设置登录界面logo的宽度
                .setLogoHeight(70) //设置登录界面logo的高度
                .setLogoHidden(false)
                .setNumberColor(0xff333333)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xffffffff)
                .setLogBtnImgPath("umcsdk_login_btn_bg")
                .setAppPrivacyColor(0xFF666666, 0xFF0085D0)
                .setUncheckedImgPath("umcsdk_uncheck_image")
                .setCheckedImgPath("umcsdk_check_image")
                .setSloganTextColor(0xff999999)
                .setLogoOffsetY(30)
                .setLogoImgPath("jverification_logo")
                .setNumFieldOffsetY(150)
                .setSloganOffsetY(185)
                .setLogBtnOffsetY(210)
                .setPrivacyOffsetY(10);

        return builder.build();
    }

    /**
     * 复制获取
     *
     * @param content 复制的文本
     */
    public void getCopyText(String content) {
        if (webView == null) {
            return;
        }
        // Null or empty content is sent as an empty string; quote escapes quotes and backslashes
        // so the text cannot end the JavaScript string early.
        String text = TextUtils.isEmpty(content) ? "" : content;
        // 以JS字符串字面量传入，避免引号等字符破坏脚本
        runOnUiThread(() -> webView.evaluateJavascript("javascript:getCopyTextCallBack(" + JSONObject.quote(text) + ")", value -> {
        }));
    }

    /**
     * 数据存储
     *
     * @param key   键
     * @param value 值
     */
    public void setItem(String key, String value) {
        // An empty key or value is ignored, so this can neither store an empty string nor clear an
        // existing entry.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            SharePreferenceUtil.putString(this, key, value);
        }
    }

    /**
     * 数据获取
     *
     * @param key 键
     */
    public String getItem(String key) {
        // An empty key returns "" without reading storage; otherwise the stored string for the key
        // is returned, from the same store onCreate uses for the privacy flag.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return SharePreferenceUtil.getString(this, key);
    }

}
