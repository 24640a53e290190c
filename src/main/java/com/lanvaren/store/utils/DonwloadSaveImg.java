package com.lanvaren.store.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
     * Downloads the image at url on its own thread and saves it as picture n (n.jpg), then tells
     * the user whether it was saved.
     */
    public static void donwloadImg(Context context, final String url, final int n) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean saved = save(url, n);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(saved ? "图片" + n + "已保存到相册" : "图片" + n + "保存失败");
                    }
                });
            }
        }).start();
    }

    private static boolean save(String url, int n) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            Bitmap bitmap;
            try (InputStream in = conn.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                return false;
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(new File(dir, n + ".jpg"))) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
