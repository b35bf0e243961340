/*
 * Downloads one URL into a directory with OkHttp while a non-cancelable horizontal progress dialog
 * shows the bytes received. downloadAsync builds the target file from the URL's file name, shows
 * the dialog and enqueues the request. The response callback streams the body to disk, updating a
 * shared DownloadProgress after each chunk, then reports success or failure to an optional
 * listener. The dialog is dismissed on the failure path and on every response path, and cancel
 * stops the stored call.
 */
package com.zu.caeexpo.controls;

import android.app.ProgressDialog;
import android.content.Context;

import com.zu.caeexpo.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载文件带进度条
 *
 */
public class DownloadProgressDialog {

    private Context context;
    private ProgressDialog progressDialog;
    private String url;
    private String dir;
    private Call call;
    private DownloadProgressDialogEventListener downloadProgressDialogEventListener;

    public void setDownloadProgressDialogEventListener(DownloadProgressDialogEventListener downloadProgressDialogEventListener) {
        this.downloadProgressDialogEventListener = downloadProgressDialogEventListener;
    }

    /**
     * url and dir are not required here but must be set before downloadAsync, which uses both.
     */
    public DownloadProgressDialog(Context context) {
        this.context = context;
        initialize();
    }

    public DownloadProgressDialog(Context context, String url) {
        this.context = context;
        this.url = url;
        initialize();
    }

    public DownloadProgressDialog(Context context, String url, String dir) {
        this.context = context;
        this.url = url;
        this.dir = dir;
        initialize();
    }

    private void initialize() {
        progressDialog = new ProgressDialog(context);
        // The back key cannot close it; it closes on a finished or failed download or through
        // cancel.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载新版本");
    }

    public String getUrl() {
        return url;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void downloadAsync() {
        final DownloadProgress progress = new DownloadProgress();
        // The file name comes from Utils.getUrlFileName(url) and the parent is dir; the same
        // object is later handed to the listener.
        progress.setFile(new File(dir, Utils.getUrlFileName(url)));
        progressDialog.show();
        OkHttpClient httpClient = new OkHttpClient();
        final Request request = new Request.Builder().url(url).build();
        // Kept in a field so cancel can reach the in-flight request.
        call = httpClient.newCall(request);
        // OkHttp runs these callbacks on its own worker thread, so the listener calls and dialog
        // updates happen off the caller's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendDownloadFailed(call.request(), e, progress);
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                FileOutputStream fos = null;
                try {
                    // A non-2xx status is turned into an IOException so it goes through the same
                    // failure report as read errors.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    File file = progress.getFile();
                    // contentLength is -1 when the server sends no length, and that value goes
                    // straight to the dialog's max.
                    progress.setTotalSize(response.body().contentLength());
                    updateProgressDialog(progress);
                    // Creates dir if it does not exist yet so the output stream can open.
                    file.getParentFile().mkdirs();
                    fos = new FileOutputStream(file);
                    int len = 0;
                    // Reads up to 2048 bytes per pass; each chunk is written, added to
                    // downloadedSize and pushed to the dialog.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        progress.downloadedSize += len;
                        updateProgressDialog(progress);
                    }
                    fos.flush();
                    updateProgressDialog(progress);
                    // Success is reported only after the whole body is written and flushed; the
                    // streams are closed afterwards in finally.
                    sendDownloadSuccess(progress);
                } catch (IOException e) {
                    // On failure, progress keeps the partial byte count and the partial file stays
                    // on disk.
                    sendDownloadFailed(response.request(), e, progress);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                    // Runs on every outcome, after both streams are closed.
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Tries raw byte counts first; if that throws, it switches to a 0 to 100 scale. Example:
     * 5,000,000 of 20,000,000 bytes gives 25.
     */
    private void updateProgressDialog(final DownloadProgress progress) {
        try {
            progressDialog.setMax((int) progress.getTotalSize());
            progressDialog.setProgress((int) progress.getDownloadedSize());
        } catch (Throwable e) {
            progressDialog.setMax(100);
            double percentage = progress.downloadedSize * 100.0d / progress.totalSize;
            progressDialog.setProgress((int) Math.rint(percentage));
        }
    }

    private void sendDownloadSuccess(final DownloadProgress progress) {
        if (downloadProgressDialogEventListener != null) {
            downloadProgressDialogEventListener.onDownloadSuccess(progress);
        }
    }

    private void sendDownloadFailed(final Request request, final IOException e, final DownloadProgress progress) {
        if (downloadProgressDialogEventListener != null) {
            downloadProgressDialogEventListener.onDownloadFailed(request, e, progress);
        }
    }

    /**
     * Inner class, so each instance belongs to a dialog object; onResponse updates downloadedSize
     * directly.
     */
    public class DownloadProgress {
        private long totalSize;
        private long downloadedSize;
        private File file;

        public long getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }

        public long getDownloadedSize() {
            return downloadedSize;
        }

        public void setDownloadedSize(long downloadedSize) {
            this.downloadedSize = downloadedSize;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }
    }

    public interface DownloadProgressDialogEventListener {
        void onDownloadFailed(Request request, IOException e, DownloadProgress progress);

        void onDownloadSuccess(DownloadProgress progress);
    }
}
