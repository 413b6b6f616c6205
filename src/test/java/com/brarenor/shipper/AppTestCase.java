package com.brarenor.shipper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.brarenor.shipper.camera.CameraActivity;
import com.brarenor.shipper.main.AndroidInterface;
import com.brarenor.shipper.main.MainActivity;
import com.brarenor.shipper.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import versionserver.VersionServer;

/**
 * Starts MainActivity as the launcher does, with the version check pointed at the stubs/ version
 * server on this machine, and reads what the page gets from the X5 WebView's inner WebView.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    protected ActivityController<MainActivity> controller;

    /** Starts MainActivity with the version server serving these releases. */
    protected MainActivity start(File releases) throws IOException {
        // what earlier tests left in the page bridge's static hand-overs
        CameraActivity.LISTENING = false;
        WXEntryActivity.baseResp = null;
        clearFileProviderCache();
        if (server == null) {
            server = VersionServer.start(0, releases);
            MainActivity.API_URL = "http://localhost:" + server.getAddress().getPort() + "/";
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Starts MainActivity with no release on the version server. */
    protected MainActivity start() throws IOException {
        return start(folder.newFile());
    }

    /** FileProvider keeps its roots in a static cache, but each test has its own storage folders. */
    private static void clearFileProviderCache() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    protected static android.webkit.WebView page(MainActivity activity) {
        com.tencent.smtt.sdk.WebView x5 = activity.findViewById(R.id.webView);
        return (android.webkit.WebView) x5.getView();
    }

    protected static AndroidInterface bridge(MainActivity activity) {
        return (AndroidInterface) shadowOf(page(activity)).getJavascriptInterface("native");
    }

    protected static String lastScript(MainActivity activity) {
        return shadowOf(page(activity)).getLastEvaluatedJavascript();
    }

    /** Clicks a dialog's view; ButterKnife enables the next click by a post to the main looper. */
    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
