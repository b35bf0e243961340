/*
 * Sends HTTP requests asynchronously through one shared OkHttp client and reports each outcome on
 * the Android main thread. The GET, form POST and multipart upload methods each build a Request
 * and pass it to deliverResult, which reads the whole body as a string. downloadAsyn instead
 * streams the body into a file. In both paths a non-2xx status becomes an IOException, so callers
 * see a single failure path through StringCallback.onFailure. Every callback call is posted to the
 * main looper by sendFailure or sendSuccess.
 */
package com.zu.caeexpo.common;

import android.os.Handler;
import android.os.Looper;

import com.zu.caeexpo.Utils;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * 异步请求，回调都在主线程执行
 */
public class OkHttpClientManager {

    /**
     * One client serves every call, so all requests share its connection pool and dispatcher
     * threads.
     */
    private static OkHttpClient client = new OkHttpClient();

    public static abstract class StringCallback {
        public abstract void onFailure(Request request, IOException e);

        public abstract void onResponse(String response);
    }

    /**
     * Key and value of one form field. postAsyn adds them in argument order, and a repeated key
     * becomes a repeated field.
     */
    public static class Param {
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static void getAsyn(String url, StringCallback callback) {
        Request request = new Request.Builder().url(url).build();
        deliverResult(request, callback);
    }

    /**
     * 表单提交
     */
    public static void postAsyn(String url, StringCallback callback, Param... params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Param param : params) {
            builder.add(param.key, param.value);
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        deliverResult(request, callback);
    }

    /**
     * 上传文件，文件的表单名为fileKey
     */
    public static void postAsyn(String url, StringCallback callback, File file, String fileKey) {
        // guessContentTypeFromName returns null for an unknown extension such as "data.xyz", which
        // then falls back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody fileBody = RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(fileKey, file.getName(), fileBody).build();
        Request request = new Request.Builder().url(url).post(body).build();
        deliverResult(request, callback);
    }

    /**
     * 下载文件到destDir，文件名取自url，成功时回调保存的文件路径
     */
    public static void downloadAsyn(final String url, final String destDir, final StringCallback callback) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailure(call.request(), e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File dir = new File(destDir);
                    // The result of mkdirs is ignored. If the folder can't be made, opening the
                    // sink below throws an IOException and the failure is reported through the
                    // catch.
                    dir.mkdirs();
                    File file = new File(dir, Utils.getUrlFileName(url));
                    BufferedSink sink = Okio.buffer(Okio.sink(file));
                    try {
                        // writeAll streams the body straight to disk, so a large package is never
                        // held whole in memory. The finally closes the file even when a read fails
                        // midway.
                        sink.writeAll(response.body().source());
                    } finally {
                        sink.close();
                    }
                    // This runs only after the sink has closed, so the path handed back points at
                    // a complete file.
                    sendSuccess(file.getAbsolutePath(), callback);
                } catch (IOException e) {
                    sendFailure(response.request(), e, callback);
                } finally {
                    // Closing the response releases its connection for reuse. It runs after both
                    // success and failure.
                    response.close();
                }
            }
        });
    }

    private static void deliverResult(Request request, final StringCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailure(call.request(), e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // string() reads the entire body into memory before it is handed to the
                    // callback.
                    sendSuccess(response.body().string(), callback);
                } catch (IOException e) {
                    sendFailure(response.request(), e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void sendFailure(final Request request, final IOException e, final StringCallback callback) {
        // OkHttp runs its callbacks on worker threads. Posting to the main looper lets
        // StringCallback code touch views directly.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(request, e);
            }
        });
    }

    private static void sendSuccess(final String response, final StringCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
            }
        });
    }
}
