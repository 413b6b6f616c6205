/*
 * Starts one of two image sources for a result under the caller's request code: a gallery pick
 * limited to image types, or a camera capture written to a given URI.
 */
package com.brarenor.shipper.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 相册与相机
 */
public class PhotoUtil {

    /**
     * 从相册选择图片
     */
    public static void openPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 拍照，照片写入uri
     */
    public static void takePicture(Activity activity, Uri uri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Both grants let the camera app open the FileProvider URI it receives. Without write
        // access the photo cannot be saved there.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
