/*
 * Hosts one web page in a full-screen portrait activity whose toolbar title, visibility and colour
 * scheme come from intent extras. onCreate inflates the layout, binds the views, then runs
 * initView (toolbar setup, ending in the first page load) and initData (WebView settings and
 * clients). getUrl reads the "web_view_url" extra and appends a timestamp parameter before
 * loading. A native bridge object is exposed, and link interception is enabled, only when the
 * URL's host is in the AndroidInterface.OWN_HOSTS set. The toolbar's back arrow steps back through
 * the page history and closes the activity only when there is none.
 */
package com.brarenor.shipper.main;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brarenor.shipper.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

public class WebViewActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // getPageLayoutId may be overridden, so the layout it returns must still contain the
        // toolbar, tv_title and webView ids that ButterKnife binds next.
        setContentView(getPageLayoutId());
        ButterKnife.bind(this);
        initView();
        initData();
    }

    public void initView() {
        setSupportActionBar(toolbar);
        // Throws if the theme provides no support action bar; the title is drawn by tvTitle
        // instead of the built-in title.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        String title = getIntent().getStringExtra("toolbar_title");
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        // Defaults to true, so callers that pass nothing get a visible toolbar with a working back
        // arrow.
        boolean isShowActionBar = getIntent().getBooleanExtra("is_show_action_bar", true);
        if (isShowActionBar) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setNavigationOnClickListener(v -> onFinish());
        } else {
            toolbar.setVisibility(View.GONE);
        }
        // When true, uses a coloured toolbar with white text and icon; otherwise a black title and
        // the default icon.
        boolean webViewTitleColor = getIntent().getBooleanExtra("web_view_title_color", false);
        if (webViewTitleColor) {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color));
            tvTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
            toolbar.setNavigationIcon(R.mipmap.navigation_white_icon);
            // The status bar colour can only be set from API 21, so older devices keep the default
            // status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.main_color));
            }
        } else {
            toolbar.setNavigationIcon(R.mipmap.navigation_icon);
            tvTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        loadUrl();
    }

    public void initData() {
        getWebView().setHorizontalScrollBarEnabled(false);
        getWebView().setVerticalScrollBarEnabled(false);
        WebSettings ws = getWebView().getSettings();
        ws.setMediaPlaybackRequiresUserGesture(false);
        ws.setJavaScriptEnabled(true);
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setAllowFileAccess(false);
        ws.setAppCacheEnabled(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setDefaultTextEncodingName("utf-8");
        // The marker is appended directly to the default user agent with no separating space, so
        // pages can detect this app from the agent string.
        ws.setUserAgentString(ws.getUserAgentString() + "dmd_shipper");
        // 原生接口只给自家站点的网页
        boolean ownPage = AndroidInterface.OWN_HOSTS.contains(Uri.parse(String.valueOf(getIntent().getStringExtra("web_view_url"))).getHost());
        // The decision uses the host of the raw extra, not the timestamped URL; only matching
        // pages get the object exposed to script under the name "native".
        if (ownPage) {
            AndroidInterface androidInterface = new AndroidInterface(null, null);
            webView.addJavascriptInterface(androidInterface, "native");
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself; that happens only
                // on the app's own pages when openOtherSite reports that it handled the link.
                // Every other link loads inside this WebView.
                return ownPage && AndroidInterface.openOtherSite(WebViewActivity.this, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
        });
    }


    protected void loadUrl() {
        if (getWebView() != null) {
            getWebView().loadUrl(getUrl());
        }
    }

    public String getUrl() {
        String url = getIntent().getStringExtra("web_view_url");
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        URL parsedUrl = null;
        try {
            parsedUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (parsedUrl != null) {
            if (TextUtils.isEmpty(parsedUrl.getQuery())) {
                url += "?timestamp=" + System.currentTimeMillis();
            } else {
                url += "&timestamp=" + System.currentTimeMillis();
            }
        } else {
            return null;
        }
        return url;
    }

    protected WebView getWebView() {
        return webView;
    }

    /**
     * Used by the toolbar navigation button only.
     */
    protected void onFinish() {
        if (getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
        super.onDestroy();
    }

    public int getPageLayoutId() {
        return R.layout.activity_web_view;
    }
}
