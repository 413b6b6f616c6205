/*
 * Robolectric tests of start-up behaviour. They check that the main page loads with the native
 * bridge and its user agent, and that the privacy dialog's links, agree button and refuse button
 * work. They also check that agreement pages add a timestamp and colour their toolbar, that only
 * the app's own pages get the bridge, and that the push receiver and service resolve from their
 * intents. Each test starts through AppTestCase, which resets the shared statics first.
 */
package com.brarenor.shipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.brarenor.shipper.jpush.DmdPushMessageReceiver;
import com.brarenor.shipper.jpush.DmdPushService;
import com.brarenor.shipper.main.MainActivity;
import com.brarenor.shipper.main.WebViewActivity;
import com.brarenor.shipper.view.PrivacyPolicyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AppTest extends AppTestCase {

    @Test
    public void startLoadsThePageWithTheBridge() throws Exception {
        MainActivity activity = start();
        String url = shadowOf(page(activity)).getLastLoadedUrl();
        // The URL must end in a timeMillis query of digits only, such as ?timeMillis=1234, and any
        // other suffix fails the match.
        assertTrue(url, url.matches("https://app\\.shipper\\.example/\\?timeMillis=\\d+"));
        assertNotNull(bridge(activity));
        assertTrue(page(activity).getSettings().getUserAgentString().endsWith("dmd_shipper"));
    }

    @Test
    public void privacyPolicyLinksOpenTheirPagesAndAgreeingEndsIt() throws Exception {
        MainActivity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog after start must be the privacy dialog, and it must already be
        // showing.
        assertTrue(dialog instanceof PrivacyPolicyDialog && dialog.isShowing());
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText();
        String[] links = {"《用户协议书》", "《服务协议》", "《隐私政策》", "《极光推送（JPush）及极光认证（JVerification）SDK隐私政策》"};
        // The loop assumes getSpans returns the spans in the same order as links. A missing or
        // extra link fails the count check first.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(links.length, spans.length);
        for (int i = 0; i < spans.length; i++) {
            assertEquals(links[i], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
        }
        // Clicking the first link must start WebViewActivity with that agreement's URL and title
        // as extras, rather than loading the page in place.
        spans[0].onClick(dialog.findViewById(R.id.tv_dialog_content));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://shipper-app.example/#/appuseragreement", page.getStringExtra("web_view_url"));
        assertEquals("协议、政策", page.getStringExtra("toolbar_title"));

        click(dialog, R.id.btn_agree);
        assertFalse(dialog.isShowing());
        // After agreeing, a new start must not add another dialog: the latest dialog is still the
        // dismissed one, so the agreement carries over to later launches.
        start();
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void notAllowingThePrivacyPolicyExits() throws Exception {
        MainActivity activity = start();
        click(ShadowDialog.getLatestDialog(), R.id.btn_not_allow);
        // Refusing must finish the activity, not just close the dialog.
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds WebViewActivity and runs it to the resumed state, with the URL, a fixed title and the
     * colour flag as extras.
     */
    private WebViewActivity agreementPage(String url, boolean titleColor) {
        Intent intent = new Intent().putExtra("web_view_url", url).putExtra("toolbar_title", "协议、政策")
                .putExtra("web_view_title_color", titleColor);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void agreementPageAddsATimestampAndSetsItsToolbar() {
        WebViewActivity plain = agreementPage("https://shipper-app.example/p", false);
        String url = shadowOf((android.webkit.WebView) plain.findViewById(R.id.webView)).getLastLoadedUrl();
        // Without a query the timestamp is added with ?. After an existing query such as ?a=1 it
        // is added with &.
        assertTrue(url, url.matches("https://shipper-app\\.example/p\\?timestamp=\\d+"));
        assertEquals("协议、政策", ((TextView) plain.findViewById(R.id.tv_title)).getText().toString());

        WebViewActivity coloured = agreementPage("https://shipper-app.example/p?a=1", true);
        url = shadowOf((android.webkit.WebView) coloured.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.matches("https://shipper-app\\.example/p\\?a=1&timestamp=\\d+"));
        Toolbar toolbar = coloured.findViewById(R.id.toolbar);
        // With the colour flag true, the toolbar background must be exactly main_color.
        assertEquals(ContextCompat.getColor(coloured, R.color.main_color), ((ColorDrawable) toolbar.getBackground()).getColor());
    }

    @Test
    public void onlyTheAppsOwnPagesGetTheBridgeAndOtherSitesOpenInTheBrowser() throws Exception {
        // A page on another host must get neither the native bridge nor file access.
        android.webkit.WebView foreign = agreementPage("https://www.jiguang.cn/license/privacy", false).findViewById(R.id.webView);
        assertNull(shadowOf(foreign).getJavascriptInterface("native"));
        assertFalse(foreign.getSettings().getAllowFileAccess());

        WebViewActivity own = agreementPage("https://shipper-app.example/#/privacyagreement", false);
        android.webkit.WebView ownView = own.findViewById(R.id.webView);
        assertNotNull(shadowOf(ownView).getJavascriptInterface("native"));
        // Inside an own page, links to the same site stay in the WebView (false). Other hosts are
        // handed off (true), and the started intent carries that URL.
        assertFalse(shadowOf(ownView).getWebViewClient().shouldOverrideUrlLoading(ownView, "https://shipper-app.example/#/useragreement"));
        assertTrue(shadowOf(ownView).getWebViewClient().shouldOverrideUrlLoading(ownView, "https://other.example/"));
        assertEquals("https://other.example/", shadowOf(own).getNextStartedActivity().getDataString());

        MainActivity main = start();
        // The main page follows the same rule: its own URL plus a fragment stays in the WebView,
        // and another host opens as ACTION_VIEW.
        assertFalse(shadowOf(page(main)).getWebViewClient().shouldOverrideUrlLoading(page(main), MainActivity.URL + "#/order"));
        assertTrue(shadowOf(page(main)).getWebViewClient().shouldOverrideUrlLoading(page(main), "https://other.example/"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void pushSdkFindsTheReceiverAndTheService() {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        Intent message = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory("com.brarenor.shipper")
                .setPackage("com.brarenor.shipper");
        // get(0) throws when nothing matches, so a missing receiver or service fails this test
        // with an error.
        assertEquals(DmdPushMessageReceiver.class.getName(), packageManager.queryBroadcastReceivers(message, 0).get(0).activityInfo.name);
        Intent service = new Intent("cn.jiguang.user.service.action").setPackage("com.brarenor.shipper");
        assertEquals(DmdPushService.class.getName(), packageManager.queryIntentServices(service, 0).get(0).serviceInfo.name);
    }
}
