/*
 * Shows a progress dialog with the given message while an OkGo string request runs, and dismisses
 * it when the request finishes. The dialog is only created when the activity is not finishing, so
 * onFinish has to allow for a null dialog.
 */
package com.ld.android.efb.widget;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lzy.okgo.callback.StringCallback;

/**
 * A StringCallback that shows a loading dialog with the given message while its request runs.
 */
public abstract class LoadingDialogCallback extends StringCallback {

    private final Activity activity;
    private final String message;
    private ProgressDialog dialog;

    public LoadingDialogCallback(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onStart() {
        if (activity.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onFinish() {
        // The dialog stays null when onStart skipped it. isShowing keeps a second finish from
        // dismissing it again, and no dismiss is made once the activity is finishing.
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }
}
