/*
 * Builds and shows simple alert dialogs. createDialog makes a dialog with a title, a message and
 * an OK button whose null listener only dismisses it, and showDialog displays it, so a caller may
 * keep the dialog between the two calls.
 */
package com.veldavex.sdk.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A plain message dialog with an OK button.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    public static AlertDialog createDialog(Context context, String title, String message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public static void showDialog(AlertDialog dialog) {
        dialog.show();
    }
}
