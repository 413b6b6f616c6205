/*
 * Downloads an install package in the background and hands it to the system installer.
 * onPreExecute shows the progress dialog, and doInBackground streams the first URL into
 * app-specific storage while publishing percentages. onPostExecute closes the dialog and then
 * either shows a failure toast for a null result or starts the install intent. An HTTP failure, a
 * missing body or any IOException all yield null.
 */
package com.brarenor.shipper.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import com.brarenor.shipper.util.LogUtil;
import com.brarenor.shipper.util.ToastUtil;
import com.brarenor.shipper.view.CommonProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载新版本安装包，完成后请求系统安装
 */
public class DownloadTask extends AsyncTask<String, Integer, File> {
    private static final String TAG = "DownloadTask";
    private final Context context;
    private final CommonProgressDialog dialog;
    private final String versionName;

    public DownloadTask(Context context, CommonProgressDialog dialog, String versionName) {
        this.context = context;
        this.dialog = dialog;
        this.versionName = versionName;
    }

    @Override
    protected void onPreExecute() {
        dialog.show();
    }

    @Override
    protected File doInBackground(String... urls) {
        // The name is built from versionName, so 2.1.0 gives shipper_2.1.0.apk, and downloading
        // the same version again overwrites that file.
        File file = new File(context.getExternalFilesDir(null), "shipper_" + versionName + ".apk");
        // Only urls[0] is read, so execute must be given at least one URL.
        Request request = new Request.Builder().url(urls[0]).build();
        // try-with-resources closes the Response on every path, including the early null returns.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body returns before the output stream is opened, so no
            // file is created in that case.
            if (!response.isSuccessful() || body == null) {
                LogUtil.e(TAG, "download failed: " + response.code());
                return null;
            }
            // contentLength is -1 when the length is unknown. No progress is then published, and
            // the dialog stays at its current value.
            long total = body.contentLength();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    // Cancellation is checked once per chunk, so it takes effect after at most one
                    // more 8 KB read.
                    if (isCancelled()) {
                        return null;
                    }
                    out.write(buffer, 0, count);
                    done += count;
                    if (total > 0) {
                        // done is a long, so done * 100 is computed without int overflow. For
                        // example, 4096 of 16384 bytes gives 409600 / 16384 = 25.
                        publishProgress((int) (done * 100 / total));
                    }
                }
            }
            return file;
        } catch (IOException e) {
            LogUtil.e(TAG, "download failed: " + e);
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // This runs on the UI thread, and values[0] is the 0–100 percentage that matches
        // CommonProgressDialog's max of 100.
        dialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        dialog.dismiss();
        if (file == null) {
            ToastUtil.showToast(context, "下载失败");
            return;
        }
        // 通过FileProvider把安装包交给系统安装
        Uri uri = FileProvider.getUriForFile(context, "com.brarenor.shipper.provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK is needed because
        // context need not be an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
