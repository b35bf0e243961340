/*
 * Shows log entries as list rows and runs like and comment requests for them through a popup.
 * getView binds each entry to a row whose show button carries that entry; clicking the button
 * points the shared popup at it and opens it. The popup's zan and comment actions send requests
 * through Http with the signed-in user's id. The two callbacks report the outcome with toasts, and
 * the like callback also writes the new count into the popup's entry and refreshes the list. The
 * item, view and logPopupWindow fields are shared by all rows and callbacks.
 */
package com.zu.caeexpo.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zu.caeexpo.R;
import com.zu.caeexpo.bll.Http;
import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.bll.entity.EventZanResult;
import com.zu.caeexpo.bll.entity.Result;
import com.zu.caeexpo.common.OkHttpClientManager;
import com.zu.caeexpo.controls.LogPopupWindow;
import com.zu.caeexpo.item.LogHistory;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

public class LogHistoryAdapter extends ArrayAdapter<LogHistory> {
    private int resourceId;
    Gson gson = new Gson();
    /**
     * Last row returned by getView; the like callback takes its context for toasts.
     */
    View view;
    LogHistory item;
    /**
     * Created only when a row is freshly inflated, so it is null until the first such call and
     * afterwards holds the most recent one. Every row's show button opens whichever popup this
     * field holds at click time.
     */
    LogPopupWindow logPopupWindow;

    public LogHistoryAdapter(Context context, int textViewResourceId, List<LogHistory> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // item, view and logPopupWindow are fields overwritten on every call. The row's button
        // carries its own entry, which the popup takes when it opens.
        item = getItem(position);
        ViewHolder viewHolder = null;
        // Only a fresh inflate creates the holder and the popup. A recycled view reuses its tagged
        // holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            logPopupWindow = new LogPopupWindow(getContext());
            // This first entry is replaced by the button's tag each time the popup is shown.
            logPopupWindow.setLogHistory(item);
            logPopupWindow.setOnClickPopItemListener(onClickPopItemListener);
            viewHolder.nameView = (TextView)view.findViewById(R.id.txt_log_name);
            viewHolder.typeView = (TextView)view.findViewById(R.id.txt_log_type);
            viewHolder.timeView = (TextView)view.findViewById(R.id.txt_log_time);
            viewHolder.thumbView = (TextView)view.findViewById(R.id.txt_log_thumb);
            viewHolder.countView = (TextView)view.findViewById(R.id.txt_log_count);
            // One shared listener serves every row and tells rows apart only by the tag set on the
            // button further down.
            view.findViewById(R.id.btn_show_log).setOnClickListener(onClickListener);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder)view.getTag();
        }

        viewHolder.nameView.setText(item.getName());
        viewHolder.typeView.setText(item.getLogType());
        viewHolder.timeView.setText(item.getTime());
        viewHolder.thumbView.setText(String.valueOf(item.getThumbCount()));
        viewHolder.countView.setText(String.valueOf(item.getMessageCount()));
        // Set on every call, fresh or recycled, so a reused row's button points at its current
        // entry rather than the one it was first built for.
        view.findViewById(R.id.btn_show_log).setTag(item);
        return view;
    }

    LogPopupWindow.OnClickPopItemListener onClickPopItemListener = new LogPopupWindow.OnClickPopItemListener() {
        @Override
        public void zan(View view, LogHistory logHistory) {
            // The answer arrives in callback, which updates logPopupWindow.getLogHistory(), the
            // entry the popup was opened for.
            Http.eventZan(logHistory.getId(), SingleInstance.getUser().getId(), callback);
        }

        @Override
        public void comment(View view, final LogHistory logHistory) {
            final EditText txtComment = new EditText(view.getContext());
            new AlertDialog.Builder(view.getContext()).setTitle("评论").setView(txtComment)
                    .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The text is trimmed first, so whitespace-only input counts as empty
                            // and only a toast is shown. The dialog closes either way because this
                            // is a standard positive button.
                            String comment = txtComment.getText().toString().trim();
                            if (comment.length() == 0) {
                                Toast.makeText(txtComment.getContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
                            } else {
                                Http.eventComment(logHistory.getId(), SingleInstance.getUser().getId(), comment, commentCallback);
                            }
                        }
                    }).setNegativeButton("取消", null).show();
            // show() returns at once, so the popup is dismissed while the comment dialog is still
            // open.
            logPopupWindow.dismiss();
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The entry comes from the clicked button's tag, so the popup acts on that row even
            // though the popup object is shared.
            logPopupWindow.setLogHistory((LogHistory) view.getTag());
            logPopupWindow.showPopupWindow(view);
        }
    };

    OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // A network failure leaves the popup open; only onResponse dismisses it.
            e.printStackTrace();
            Toast.makeText(view.getContext(), "网络错误", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            // A res of 1 is success, and the returned like count replaces the liked entry's thumb count.
            // Any other value shows the server's error reason.
            try {
                EventZanResult result = gson.fromJson(response, EventZanResult.class);
                if (result.getRes() == Result.SUCCESS) {
                    logPopupWindow.getLogHistory().setThumbCount(result.getData().getZans());
                    // Redraws the rows so the changed thumb count appears on screen.
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(view.getContext(), result.getError_reason(), Toast.LENGTH_SHORT).show();
                }
            } catch (JsonSyntaxException e) {
                Toast.makeText(view.getContext(), "服务器异常", Toast.LENGTH_SHORT).show();
            } finally {
                // Runs after success, a server error and unparseable JSON alike, so the popup
                // closes once any response arrives.
                logPopupWindow.dismiss();
            }
        }
    };

    OkHttpClientManager.StringCallback commentCallback = new OkHttpClientManager.StringCallback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Toast.makeText(getContext(), "网络错误", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            try {
                // Only a toast results; the entry's message count shown in the row is not changed
                // here.
                Result result = gson.fromJson(response, Result.class);
                Toast.makeText(getContext(), result.getRes() == Result.SUCCESS ? "评论成功" : result.getError_reason(), Toast.LENGTH_SHORT).show();
            } catch (JsonSyntaxException e) {
                Toast.makeText(getContext(), "服务器异常", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Widget references are looked up once on inflate and kept in the row's tag, so a recycled row
     * skips findViewById for these five.
     */
    class ViewHolder {
        TextView nameView;
        TextView typeView;
        TextView timeView;
        TextView thumbView;
        TextView countView;
    }
}
