/*
 * Shows a titled list of radio items with none preselected and reports the index of the tapped
 * item to an optional listener.
 */
package com.zu.caeexpo.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 单选对话框，选中一项即回调其索引
 */
public class SingleChoiceDialog {
    Context context;
    String[] items;
    String title;
    SingleChoiceDialogEventListener singleChoiceDialogEventListener;

    public SingleChoiceDialog(Context context, String[] items, String title) {
        this.context = context;
        this.items = items;
        this.title = title;
    }

    public void setSingleChoiceDialogEventListener(SingleChoiceDialogEventListener singleChoiceDialogEventListener) {
        this.singleChoiceDialogEventListener = singleChoiceDialogEventListener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (singleChoiceDialogEventListener != null)
                            singleChoiceDialogEventListener.onPositiveButtonClick(dialog, which);
                    }
                })
                .show();
    }

    public interface SingleChoiceDialogEventListener {
        void onPositiveButtonClick(DialogInterface dialog, int which);
    }
}
