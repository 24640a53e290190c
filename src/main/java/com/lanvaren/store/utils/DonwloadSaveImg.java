/*
 * Each call downloads one image on a new thread, decodes it, writes it as a JPEG at quality 100
 * into the public pictures folder and reports back on the main thread. save returns the written
 * file, or null on any failure, and that null decides both the toast text and whether the file is
 * scanned.
 */
package com.lanvaren.store.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves the pages' images to the device's pictures folder.
 */
public class DonwloadSaveImg {

    /**
     * Downloads the image at url on its own thread and saves it as picture n under a file name of
     * its own, announces it to the gallery, then tells the user whether it was saved.
     */
    public static void donwloadImg(final Context context, final String url, final int n) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File saved = save(url, n);
                // The toast must be shown on the main thread, so the result is posted to the main
                // looper. The network and file work stays on the worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (saved != null) {
                            // The scan makes the new file appear in the gallery.
                            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{saved.getPath()}, new String[]{"image/jpeg"}, null);
                        }
                        ToastUtils.showToast(saved != null ? "图片" + n + "已保存到相册" : "图片" + n + "保存失败");
                    }
                });
            }
        }).start();
    }

    private static File save(String url, int n) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            Bitmap bitmap;
            try (InputStream in = conn.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            // decodeStream returns null when the body isn't an image it can read, such as an error
            // page.
            if (bitmap == null) {
                return null;
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // Fails only when the folder is missing and can't be created.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            // createTempFile adds a random part to the name and always picks a file that didn't
            // exist before. Saving picture 3 twice therefore gives two files such as
            // IMG_3_<digits>.jpg, and neither overwrites the other.
            File file = File.createTempFile("IMG_" + n + "_", ".jpg", dir);
            try (OutputStream out = new FileOutputStream(file)) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out) ? file : null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, including a malformed url or a failed connection, ends as null and
            // so as the failure toast.
            return null;
        }
    }
}
