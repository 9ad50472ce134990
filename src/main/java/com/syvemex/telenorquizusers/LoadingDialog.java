/*
 * Wraps one AlertDialog for an activity: startAlertDialog builds and shows it, and dismissDialog
 * closes it.
 */
package com.syvemex.telenorquizusers;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog that can't be cancelled, shown while the database answers.
 */
public class LoadingDialog {
    Activity activity;
    AlertDialog dialog;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    public void startAlertDialog() {
        // setCancelable(false) means back presses and outside touches leave it open, so only
        // dismissDialog closes it.
        dialog = new AlertDialog.Builder(activity)
                .setMessage("Loading...")
                .setCancelable(false)
                .show();
    }

    public void dismissDialog() {
        // Call this only after startAlertDialog, because that method is what sets dialog.
        dialog.dismiss();
    }
}
