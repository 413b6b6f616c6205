/*
 * Robolectric tests of how MainActivity's WebView serves a file input. The chrome client's
 * onShowFileChooser opens a SetImageDialog whose buttons pick an album image, take a photo or
 * cancel. Each outcome is passed to the page's callback, and this test class collects those values
 * in answers. The last test checks that a page load shows a WebLoadingDialog and that Back goes
 * back in the page's history.
 */
package com.brarenor.shipper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.brarenor.shipper.main.MainActivity;
import com.brarenor.shipper.view.SetImageDialog;
import com.brarenor.shipper.view.WebLoadingDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class FileInputTest extends AppTestCase {
    /**
     * Every value the page's file callback receives, in order; a null entry means the request was
     * cancelled. JUnit makes a new instance for each test, so the list starts empty every time.
     */
    private final List<Uri[]> answers = new ArrayList<>();

    /** The page's file input asks the app for a file; the image dialog shows. */
    private Dialog askForFile(MainActivity activity) {
        shadowOf(page(activity)).getWebChromeClient().onShowFileChooser(page(activity), answers::add, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SetImageDialog && dialog.isShowing());
        return dialog;
    }

    @Test
    public void chosenImageReachesThePage() throws Exception {
        MainActivity activity = start();
        click(askForFile(activity), R.id.btn_choose_image);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick goes out under request code 120, and receiveResult matches the answer to that
        // request by its intent.
        assertEquals(120, pick.requestCode);
        Uri image = Uri.parse("content://media/external/images/media/3");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, answers.get(0));
    }

    @Test
    public void takenPhotoReachesThePage() throws Exception {
        MainActivity activity = start();
        // With the camera already granted, the take button starts the capture at once, as the next
        // read expects.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(askForFile(activity), R.id.btn_take_image);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.brarenor.shipper.provider", photo.getAuthority());
        // The capture writes to the EXTRA_OUTPUT URI, so a null data intent still yields that URI
        // as the answer.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, answers.get(0));
    }

    @Test
    public void cancelByButtonOrBackAnswersNull() throws Exception {
        MainActivity activity = start();
        click(askForFile(activity), R.id.btn_cancel);
        askForFile(activity).cancel();
        // Dialog.cancel hands the cancel listener a queued message, so the looper must run before
        // the second answer is there.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly two answers show each request was answered once.
        assertEquals(2, answers.size());
        assertEquals(null, answers.get(0));
        assertEquals(null, answers.get(1));
    }

    @Test
    public void loadingDialogShowsWhileAPageLoadsAndBackGoesBackInThePage() throws Exception {
        MainActivity activity = start();
        shadowOf(page(activity)).getWebViewClient().onPageStarted(page(activity), MainActivity.URL, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof WebLoadingDialog && loading.isShowing());
        shadowOf(page(activity)).getWebViewClient().onPageFinished(page(activity), MainActivity.URL);
        assertFalse(loading.isShowing());

        shadowOf(page(activity)).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // With history in the page, Back is consumed (true) and calls goBack once.
        assertEquals(1, shadowOf(page(activity)).getGoBackInvocations());
    }
}
