package com.lanvaren.store.weight;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The round progress dialog shown while a request runs.
 */
public class LoadingDialog {

    public static Dialog mDialog;

    public static void showRoundProcessDialog(Context context) {
        mDialog = new Dialog(context);
        mDialog.setCancelable(false);
        mDialog.setContentView(new ProgressBar(context));
        mDialog.show();
    }
}
