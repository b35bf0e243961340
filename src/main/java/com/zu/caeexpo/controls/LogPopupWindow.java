/*
 * Popup with two buttons, wired to a zan callback and a comment callback, for one LogHistory item.
 * The constructor inflates pop_log and makes the window focusable and closable by an outside
 * touch. The buttons pass whatever LogHistory is set at the moment they are clicked, and
 * showPopupWindow toggles the window over a given view.
 */
package com.zu.caeexpo.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zu.caeexpo.R;
import com.zu.caeexpo.item.LogHistory;

/**
 * 动态弹出菜单
 *
 */
public class LogPopupWindow extends PopupWindow {

    Context context;
    View view;
    LogHistory logHistory;
    OnClickPopItemListener onClickPopItemListener;

    public interface OnClickPopItemListener {
        void zan(View v, LogHistory logHistory);
        void comment(View v, LogHistory logHistory);
    }

    public void setOnClickPopItemListener(OnClickPopItemListener onClickPopItemListener) {
        this.onClickPopItemListener = onClickPopItemListener;
    }

    public LogHistory getLogHistory() {
        return logHistory;
    }

    /**
     * Call before showing. The click handlers read this field at click time, so one window can be
     * reused across items.
     */
    public void setLogHistory(LogHistory logHistory) {
        this.logHistory = logHistory;
    }

    public LogPopupWindow(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.pop_log, null);

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Outside touch, together with the non-null transparent background set below, lets a tap
        // outside dismiss the window.
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);

        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimationPreview);

        view.findViewById(R.id.btn_zan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the button does nothing.
                if (onClickPopItemListener != null) {
                    onClickPopItemListener.zan(v, logHistory);
                }
            }
        });

        view.findViewById(R.id.btn_pl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickPopItemListener != null) {
                    onClickPopItemListener.comment(v, logHistory);
                }
            }
        });
    }

    /**
     * Shows the popup at the parent's top-left screen corner. For example, a parent at (40, 600)
     * puts the popup's corner there with NO_GRAVITY; calling again while it is showing dismisses
     * it.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            this.showAtLocation(parent, Gravity.NO_GRAVITY,location[0], location[1]);
        } else {
            this.dismiss();
        }
    }
}
