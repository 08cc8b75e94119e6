/*
 * Shows messages over an activity: a long toast for warnings, and for errors a dialog that can't
 * be cancelled and is closed only by its button, which finishes the activity.
 */
package com.lanvatro.wftv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

public class ErrorWrapper {

    private Activity activity;

    public ErrorWrapper(Activity activity){
        this.activity = activity;
    }

    public void showWarning(String warning){
        Toast.makeText(activity,warning, Toast.LENGTH_LONG).show();
    }

    public void showError(String error){
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("Ошибка")
                .setMessage(error)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes the activity that was passed to the constructor, not just the
                        // dialog.
                        activity.finish();
                    }
                })
                .show();
    }
}
