/*
 * Wraps an AlertDialog with a fixed title and OK/Cancel buttons around the caller's message,
 * routing each button to an optional listener.
 */
package com.zu.caeexpo.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框：确定/取消
 */
public class ConfirmDialog {
    Context context;
    String message;
    ConfirmDialogEventListener confirmDialogEventListener;

    public ConfirmDialog(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public void setConfirmDialogEventListener(ConfirmDialogEventListener confirmDialogEventListener) {
        this.confirmDialogEventListener = confirmDialogEventListener;
    }

    /**
     * Builds a new dialog on every call. The listener is read when a button is clicked, so one set
     * after show() still receives the click. With no listener set, a click just closes the dialog.
     */
    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (confirmDialogEventListener != null)
                            confirmDialogEventListener.onPositiveButtonClick(dialog);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (confirmDialogEventListener != null)
                            confirmDialogEventListener.onNegativeButtonClick(dialog);
                    }
                })
                .show();
    }

    /**
     * Each method receives the clicked dialog, which AlertDialog dismisses on its own after either
     * button.
     */
    public interface ConfirmDialogEventListener {
        void onPositiveButtonClick(DialogInterface dialog);

        void onNegativeButtonClick(DialogInterface dialog);
    }
}
