/*
 * Shows short or long toasts through MyApplication.context, so a caller needs no Context of its
 * own.
 */
package com.lanvaren.store.utils;

import android.widget.Toast;

import com.lanvaren.store.base.MyApplication;

public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(MyApplication.context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(MyApplication.context, msg, Toast.LENGTH_LONG).show();
    }
}
