/*
 * Runs a single image pick for the web page and then finishes. The CameraExtra int chooses between
 * capturing a photo into a FileProvider file and picking from the gallery, and any other value
 * finishes at once. A successful result stores its URI string in the static IMG_URI and raises
 * LISTENING. The activity finishes in every outcome, so the caller only has to read those statics
 * afterwards.
 */
package com.brarenor.shipper.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.brarenor.shipper.util.PhotoUtil;
import com.brarenor.shipper.util.ToastUtil;

import java.io.File;

/**
 * 为网页拍照（CameraExtra 99001）或从相册选择（99002），图片地址由MainActivity在onResume时交给网页
 */
public class CameraActivity extends Activity {
    /**
     * This is set to true only together with IMG_URI, and nothing in this class sets it back to
     * false.
     */
    public static boolean LISTENING = false;
    public static String IMG_URI;

    public static final int TAKE_PICTURE = 99001;
    public static final int CHOOSE_PICTURE = 99002;
    /**
     * This is kept from takePicture because the camera writes to this URI, and onActivityResult
     * reuses it for TAKE_PICTURE instead of reading the result intent.
     */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int extra = getIntent().getIntExtra("CameraExtra", 0);
        if (extra == TAKE_PICTURE) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, TAKE_PICTURE);
            } else {
                takePicture();
            }
        } else if (extra == CHOOSE_PICTURE) {
            PhotoUtil.openPic(this, CHOOSE_PICTURE);
        } else {
            finish();
        }
    }

    private void takePicture() {
        File file = new File(getExternalFilesDir(null), System.currentTimeMillis() + ".jpg");
        // The authority must match the FileProvider declared for the app, and DownloadTask uses
        // the same string.
        photoUri = FileProvider.getUriForFile(this, "com.brarenor.shipper.provider", file);
        PhotoUtil.takePicture(this, photoUri, TAKE_PICTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is checked because exactly one permission was requested, and an
        // empty array counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        } else {
            ToastUtil.showToast(this, "请打开相机权限");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // For TAKE_PICTURE the URI chosen before launching the camera is used. For the gallery
            // the URI comes from the result intent, and a null intent gives null, so nothing is
            // stored.
            Uri uri = requestCode == TAKE_PICTURE ? photoUri : data == null ? null : data.getData();
            if (uri != null) {
                IMG_URI = uri.toString();
                LISTENING = true;
            }
        }
        // Finishing on every result, including cancel, means this activity never stays on the back
        // stack after one pick.
        finish();
    }
}
