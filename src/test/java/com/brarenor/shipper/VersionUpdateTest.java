/*
 * Robolectric tests of the update check MainActivity makes when started with a releases data file,
 * in the tab-separated layout VersionServer reads. A newer release shows a VersionUpdateDialog.
 * Its update button downloads the APK under a CommonProgressDialog and starts the installer, or
 * first asks for the install permission when that is missing. The check and the download answer
 * asynchronously, so the tests poll with waitFor.
 */
package com.brarenor.shipper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.brarenor.shipper.main.MainActivity;
import com.brarenor.shipper.view.CommonProgressDialog;
import com.brarenor.shipper.view.VersionUpdateDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class VersionUpdateTest extends AppTestCase {

    private Dialog startAndWaitForUpdateDialog(File releases) throws Exception {
        start(releases);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
        return ShadowDialog.getLatestDialog();
    }

    private File releases(String versionCode, String appStatus) throws IOException {
        File file = folder.newFile();
        // releases("2017", "1") writes 2, 2017, 2.0.17, 1 and x.apk as appType, versionCode,
        // versionName, appStatus and APK name. Since 2017 is offered and 2016 is not, the app's
        // own versionCode is at least 2016 and below 2017.
        Files.write(file.toPath(), ("2\t" + versionCode + "\t2.0.17\t" + appStatus + "\tx.apk\n").getBytes());
        return file;
    }

    /** The README's start: the stubs/ server offers 2.0.17. */
    @Test
    public void newerReleaseIsOfferedDownloadedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        // Install rights are granted up front, so the update button downloads at once instead of
        // opening the settings screen.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Dialog dialog = startAndWaitForUpdateDialog(new File("stubs/releases.tsv"));
        assertEquals("发现新版本：2.0.17", ((TextView) dialog.findViewById(R.id.tv_version_info)).getText().toString());
        assertTrue(shadowOf(dialog).isCancelable());

        click(dialog, R.id.btn_update);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof CommonProgressDialog);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.brarenor.shipper.provider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertFalse(progress.isShowing());
        assertEquals(100, ((CommonProgressDialog) progress).getProgress());
        // The download is saved as shipper_ plus the versionName plus .apk in the external files
        // directory and must match the served file byte for byte.
        File apk = new File(app.getExternalFilesDir(null), "shipper_2.0.17.apk");
        assertArrayEquals(Files.readAllBytes(new File("stubs/shipper-2.0.17.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void forcedReleaseCannotBeClosed() throws Exception {
        Dialog dialog = startAndWaitForUpdateDialog(releases("2017", "1"));
        // appStatus 1 marks a forced release: the dialog cannot be cancelled and its later button
        // is gone.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_later).getVisibility());
    }

    @Test
    public void releaseNotNewerIsNotOffered() throws Exception {
        start(releases("2016", "0"));
        // Nothing marks the end of a check that offers nothing, so the looper is run for about a
        // second before checking. A null latest dialog also passes, because instanceof is false
        // for null.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
    }

    @Test
    public void missingInstallPermissionIsAskedForThenAFailedDownloadIsToasted() throws Exception {
        Dialog dialog = startAndWaitForUpdateDialog(releases("2017", "0"));
        click(dialog, R.id.btn_update);
        MainActivity activity = controller.get();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // Without install rights the update button opens the unknown-sources settings for this
        // package, for result.
        assertEquals("package:com.brarenor.shipper", settings.getDataString());

        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        // Returning from settings closes the update dialog and starts the download.
        assertFalse(dialog.isShowing());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof CommonProgressDialog);
        // the server has no x.apk: the download fails
        waitFor(() -> !progress.isShowing());
        // VersionServer answers 404 for a missing APK, and the app toasts that the download
        // failed.
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }
}
