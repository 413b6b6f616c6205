/*
 * Robolectric tests of the page bridge of MainActivity. Each test calls an AndroidInterface
 * method, then plays the system's part (permission answers, activity results, clipboard, SIM
 * state, WeChat replies) and checks the JavaScript string last handed to the page. Answers made in
 * other activities, such as CameraActivity and WXEntryActivity, reach the page only when
 * MainActivity is paused and resumed through the shared controller. CameraActivity passes its
 * result through the static fields IMG_URI and LISTENING.
 */
package com.brarenor.shipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.brarenor.shipper.camera.CameraActivity;
import com.brarenor.shipper.main.AndroidInterface;
import com.brarenor.shipper.main.MainActivity;
import com.brarenor.shipper.scan.DmdCaptureActivity;
import com.brarenor.shipper.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.jiguang.verifysdk.api.JVerificationInterface;

public class BridgeTest extends AppTestCase {

    /**
     * Runs every task waiting on the main looper before reading, for bridge calls whose answer
     * does not reach the page within the call itself.
     */
    private String idleAndReadScript(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return lastScript(activity);
    }

    @Test
    public void scanAsksForTheCameraThenHandsTheCodeToThePage() throws Exception {
        MainActivity activity = start();
        bridge(activity).scan();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Activity.requestPermissions starts the system's permission screen for result under the
        // same request code, so this read takes that entry off the queue and the later read finds
        // the scanner.
        assertEquals(request.requestCode, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DmdCaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "A-1\"2"));
        // The quote in the scanned text A-1"2 reaches the page as \" inside a double-quoted
        // argument, so the script's string stays closed.
        assertEquals("javascript:scanCallBack(\"A-1\\\"2\")", lastScript(activity));
    }

    @Test
    public void photoTakenForThePageReachesItOnResumeOnce() throws Exception {
        MainActivity activity = start();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        bridge(activity).openCamera();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The extra 99001 makes CameraActivity take a photo, as the capture intent below shows;
        // 99002 in the album test makes it pick an image.
        assertEquals(99001, intent.getIntExtra("CameraExtra", 0));

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.brarenor.shipper.provider", photo.getAuthority());
        // No data intent comes back: the photo is written to the EXTRA_OUTPUT URI, and that URI is
        // what the page later receives.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());

        controller.pause().resume();
        assertEquals("javascript:cameraCallBack('" + photo + "')", lastScript(activity));
        page(activity).evaluateJavascript("marker", null);
        controller.pause().resume();
        // The test's own script stays last after a second pause and resume, so the photo is handed
        // over on one resume only.
        assertEquals("marker", lastScript(activity));
    }

    @Test
    public void albumPicksAnImageAndCancelSetsNothing() throws Exception {
        Intent album = new Intent().putExtra("CameraExtra", 99002);
        ActivityController<CameraActivity> cancelled = Robolectric.buildActivity(CameraActivity.class, album).setup();
        Intent pick = shadowOf(cancelled.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // IMG_URI is static and outlives earlier tests, so it is cleared first; a cancelled pick
        // must leave it null.
        CameraActivity.IMG_URI = null;
        shadowOf(cancelled.get()).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(null, CameraActivity.IMG_URI);
        assertTrue(cancelled.get().isFinishing());

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, album).setup().get();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(CameraActivity.LISTENING);
        // A picked image is kept as its URI string, with LISTENING set, in the static fields that
        // carry it out of CameraActivity.
        assertEquals(picked.toString(), CameraActivity.IMG_URI);
    }

    @Test
    public void wxLoginWithoutWeChatToastsAndAnOkAnswerReachesThePage() throws Exception {
        MainActivity activity = start();
        bridge(activity).wxLogin();
        // Robolectric has no WeChat installed, so the bridge only toasts that the WeChat app is
        // missing.
        assertEquals("未安装微信应用", ShadowToast.getTextOfLatestToast());

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp refused = new SendAuth.Resp();
        refused.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        entry.onResp(refused);
        assertTrue(entry.isFinishing());
        controller.pause().resume();
        // A refused answer finishes the entry activity and hands nothing to the page, so even
        // after a resume no script has run.
        assertEquals(null, lastScript(activity));

        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        ok.code = "c0de";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(ok);
        controller.pause().resume();
        // The accepted answer's code arrived in another activity, yet it reaches the page on
        // MainActivity's next resume.
        assertEquals("javascript:wxLoginCallBack(\"c0de\")", lastScript(activity));
    }

    @Test
    public void quickLoginAnswersDmd002WithoutSimElseTheSdkAnswer() throws Exception {
        MainActivity activity = start();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        bridge(activity).quickLogin();
        // With no SIM the page gets a JSON object whose code is the string DMD002.
        assertTrue(idleAndReadScript(activity).contains("\"code\":\"DMD002\""));

        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
        shadowOf(telephony).setDataEnabled(true);
        bridge(activity).quickLogin();
        // With a SIM, data on and a telephony manager registered for the default data
        // subscription, the request reaches the SDK. Its refusal code is a number, so the page
        // sees "code":-1 unquoted.
        assertTrue(idleAndReadScript(activity).contains("\"code\":" + JVerificationInterface.CODE_UNAVAILABLE));
    }

    @Test
    public void copyTextIsHandedToThePageOrEmpty() throws Exception {
        MainActivity activity = start();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("label", "no.\"7\""));
        bridge(activity).getCopyText();
        // Both quotes of no."7" are escaped with a backslash inside the double-quoted argument.
        assertEquals("javascript:getCopyTextCallBack(\"no.\\\"7\\\"\")", idleAndReadScript(activity));

        clipboard.clearPrimaryClip();
        bridge(activity).getCopyText();
        // A cleared clipboard still calls back, with an empty string.
        assertEquals("javascript:getCopyTextCallBack(\"\")", idleAndReadScript(activity));
    }

    @Test
    public void itemsAreKeptAndEmptyKeysOrValuesIgnored() throws Exception {
        AndroidInterface bridge = bridge(start());
        bridge.setItem("token", "t1");
        bridge.setItem("", "t2");
        bridge.setItem("user", "");
        assertEquals("t1", bridge.getItem("token"));
        assertEquals("", bridge.getItem(""));
        // Reads of the empty key and of a key set to an empty value both give an empty string, not
        // null.
        assertEquals("", bridge.getItem("user"));
    }

    @Test
    public void exitFinishesEveryActivity() throws Exception {
        MainActivity first = start();
        MainActivity second = start();
        bridge(second).exit();
        // Calling exit from one activity also finishes the other running MainActivity.
        assertTrue(first.isFinishing() && second.isFinishing());
    }
}
