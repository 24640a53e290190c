package com.lanvaren.store.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Picks images for the pages' file inputs.
 */
public class TackImgUtil {

    /** Opens the image picker; its answer reaches activity's onActivityResult under requestCode. */
    public static void tackPhoto(Context context, int requestCode, Activity activity) {
        PictureSelector.create(activity).forResult(requestCode);
    }

    /** The path of the i-th picked image. */
    public static String setImg(List<LocalMedia> selectList, int i, Context context) {
        return selectList.get(i).getPath();
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
