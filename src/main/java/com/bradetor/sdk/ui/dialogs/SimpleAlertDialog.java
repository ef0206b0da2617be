/*
 * Builds a two-button confirmation dialog on the given activity and returns it already showing.
 * Because the dialog is not cancelable, only its two buttons can close it.
 */
package com.bradetor.sdk.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class SimpleAlertDialog {

    /**
     * Each button closes the dialog, then runs its Runnable.
     */
    public static AlertDialog showMessageWithCancelAndAcceptButtons(Activity activity, String title, String message,
            String cancelText, String okText, final Runnable onCancel, final Runnable onOk) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The Runnables are run without a null check, so both onCancel and onOk
                        // must be non-null.
                        onCancel.run();
                    }
                })
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOk.run();
                    }
                })
                .show();
    }
}
