/*
 * Offers small UI helpers for activities: a long toast callable from any thread, one shared
 * full-screen dropdown popup, and a cancelable progress dialog.
 */
package com.brabevan.jzc.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

public class UIUtil {

    /**
     * One popup serves the whole app: its settings are applied once, and each showBaseListView
     * call only swaps the content and reanchors it.
     */
    private static PopupWindow popupWindow;

    public static void showToast(final Activity activity, final String message) {
        // Posting to the UI thread lets background threads, such as the network path in
        // BaseDataUtil, call this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static PopupWindow showBaseListView(final Activity activity, View achor, View contentView) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        popupWindow.setContentView(contentView);
        popupWindow.showAsDropDown(achor);
        return popupWindow;
    }

    /**
     * Returns the dialog without showing it. Back press cancels it but outside touches do not; the
     * caller sets the text and calls show.
     */
    public static ProgressDialog getProgressDialog (Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        return progressDialog;
    }


}
