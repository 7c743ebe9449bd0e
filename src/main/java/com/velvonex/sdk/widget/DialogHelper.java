/*
 * Holds at most one ProgressDialog in a static field. Each show hides and forgets the previous
 * dialog first, then builds a new indeterminate one that the user cannot cancel.
 */
package com.velvonex.sdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;

import com.velvonex.sdk.utils.Log;

/**
 * One progress dialog at a time: showing another closes the one before.
 */
public class DialogHelper {
    private static ProgressDialog sDialog;

    public static void showProgressDialog(Activity activity, String message) {
        hideProgressDialog();
        sDialog = new ProgressDialog(activity);
        sDialog.setIndeterminate(true);
        sDialog.setCancelable(false);
        sDialog.setMessage(message);
        sDialog.show();
    }

    public static void showProgressDialog(Activity activity, int strRsId) {
        showProgressDialog(activity, activity.getString(strRsId));
    }

    public static void hideProgressDialog() {
        // dismiss can throw once the dialog's activity is gone. The error is only logged, and the
        // field is cleared anyway so that the next show starts fresh.
        try {
            if (sDialog != null && sDialog.isShowing()) {
                sDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e("hideProgressDialog: " + e.getMessage());
        }
        sDialog = null;
    }
}
