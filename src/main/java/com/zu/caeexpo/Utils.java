/*
 * Static helpers used across the app: toasts that work from any thread, progress dialogs, JSON
 * through one shared Gson, device and network queries, stream-based file copying,
 * SharedPreferences storage of the logged-in user and the startup adverts, and date and duration
 * formatting. Most helpers take the application context from CAEEXPO.getContext(), so they need
 * the Application's onCreate to have run first.
 */
package com.zu.caeexpo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zu.caeexpo.bll.entity.ADResult;
import com.zu.caeexpo.bll.entity.UserInformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Dates inside JSON are written and read with DATE_FORMAT, the same pattern that the date
     * conversion helpers below use.
     */
    private static Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();

    // ################################ 提示 ################################

    public static void showShortToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showError(String text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    public static void showNetError() {
        showError("网络连接失败,请检查网络后重试");
    }

    public static void showServerError() {
        showError("服务器发生未知错误");
    }

    public static void showUnknownError() {
        showError("发生未知错误");
    }

    /**
     * 在主线程显示
     */
    private static void showToast(final String text, final int duration) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CAEEXPO.getContext(), text, duration).show();
            }
        };
        // Toasts must be shown from the main thread. On that thread the toast appears at once;
        // from any other thread it is posted to the main looper and appears later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * 等待框
     */
    public static ProgressDialog wait(Context context, String message) {
        // The short form makes the dialog cancelable, so the back key can dismiss it.
        return wait(context, message, true);
    }

    public static ProgressDialog wait(Context context, String message, boolean cancelable) {
        // No title and an indeterminate spinner. The dialog is already showing when it is
        // returned, so the caller must dismiss it.
        return ProgressDialog.show(context, null, message, true, cancelable);
    }

    // ################################ Json ################################

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    // ################################ 设备 ################################

    public static int dip2px(float dpValue) {
        float scale = CAEEXPO.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 15 dp gives
        // 22.5 + 0.5 = 23 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // getActiveNetworkInfo returns null when no network is active, which is why null is
        // checked before isConnected.
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型(ConnectivityManager.TYPE_WIFI等)，无网络时为-1
     */
    public static int getNetType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info == null ? -1 : info.getType();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public static boolean isGPSOpen() {
        LocationManager manager = (LocationManager) CAEEXPO.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network-based location being on does not make this true.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static String getVersionName() throws PackageManager.NameNotFoundException {
        Context context = CAEEXPO.getContext();
        // The app's own package name is passed, so the declared NameNotFoundException concerns a
        // package that is always installed.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CAEEXPO.getContext().startActivity(intent);
    }

    /**
     * 震动，isRepeat为true时从头重复
     */
    public static void vibrate(long[] pattern, boolean isRepeat) {
        Vibrator vibrator = (Vibrator) CAEEXPO.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // A repeat index of 0 loops the pattern from its first entry until vibration is cancelled;
        // -1 plays it once.
        vibrator.vibrate(pattern, isRepeat ? 0 : -1);
    }

    // ################################ 文件 ################################

    /**
     * 拷贝assets中的文件，isCover为false时已存在的文件不覆盖，assets中没有该文件时不拷贝
     */
    public static void copyFromAssetsToSdcard(boolean isCover, String source, String dest) {
        File file = new File(dest);
        // When isCover is false and dest already exists, nothing is opened and the file stays
        // untouched.
        if (isCover || !file.exists()) {
            InputStream is = null;
            OutputStream os = null;
            // A FileNotFoundException, whether from a missing asset or an output file that cannot
            // be created, is ignored; other I/O errors are only printed. In every case finally
            // closes both streams, and close skips whichever one is still null.
            try {
                is = CAEEXPO.getContext().getAssets().open(source);
                // Parent folders are created only after the asset has opened, so a missing asset
                // leaves no empty folders behind.
                file.getParentFile().mkdirs();
                os = new FileOutputStream(file);
                copy(is, os);
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                close(is);
                close(os);
            }
        }
    }

    public static String fileRead(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        try {
            // All bytes are collected before decoding once, so a multi-byte UTF-8 character split
            // across two 2048-byte reads still decodes correctly.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            copy(is, os);
            return os.toString("UTF-8");
        } finally {
            close(is);
        }
    }

    public static void fileWrite(File file, String content) throws IOException {
        // Missing parent folders are created. An existing file is truncated and replaced, not
        // appended to.
        file.getParentFile().mkdirs();
        OutputStream os = new FileOutputStream(file);
        try {
            os.write(content.getBytes("UTF-8"));
        } finally {
            close(os);
        }
    }

    private static void copy(InputStream is, OutputStream os) throws IOException {
        // Each pass writes only the len bytes just read, so a last partial chunk adds no leftover
        // bytes; read returns -1 only at the end of the stream.
        byte[] buf = new byte[2048];
        int len;
        while ((len = is.read(buf)) != -1) {
            os.write(buf, 0, len);
        }
        // Flushes so that all bytes reach the output, but does not close it; the caller owns both
        // streams and closes them.
        os.flush();
    }

    private static void close(java.io.Closeable closeable) {
        try {
            // Null is skipped and close failures are dropped, so cleanup inside finally never
            // throws over an earlier error.
            if (closeable != null) closeable.close();
        } catch (IOException e) {
        }
    }

    /**
     * url中的文件名
     */
    public static String getUrlFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    // ################################ 存储 ################################

    private static SharedPreferences getPreferences() {
        // One private preferences file, named "CAEEXPO", holds both the user and the adverts under
        // separate keys.
        return CAEEXPO.getContext().getSharedPreferences("CAEEXPO", Context.MODE_PRIVATE);
    }

    /**
     * 读取登录用户，没有时为null
     */
    public static UserInformation readUser() {
        String json = getPreferences().getString("user", null);
        // The user is stored as JSON text under "user". A missing key yields null; otherwise the
        // text is parsed with the shared Gson.
        return json == null ? null : fromJson(json, UserInformation.class);
    }

    public static void writeUser(UserInformation user) {
        // commit saves synchronously before it returns, so a readUser right after sees the new
        // value; removeUser and writeAdverts behave the same way.
        getPreferences().edit().putString("user", toJson(user)).commit();
    }

    public static void removeUser() {
        getPreferences().edit().remove("user").commit();
    }

    /**
     * 读取保存的启动广告，没有时为null
     */
    public static ADResult readAdverts() {
        String json = getPreferences().getString("adverts", null);
        return json == null ? null : fromJson(json, ADResult.class);
    }

    public static void writeAdverts(ADResult adverts) {
        getPreferences().edit().putString("adverts", toJson(adverts)).commit();
    }

    // ################################ 时间 ################################

    public static String dateConvertToString(Date date) {
        // A new SimpleDateFormat is made on each call because instances are not thread-safe and
        // must not be shared between threads.
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    public static Date stringConvertToDate(String text) throws ParseException {
        // Throws ParseException when the start of the text does not match DATE_FORMAT.
        return new SimpleDateFormat(DATE_FORMAT).parse(text);
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    /**
     * 毫秒显示为 HH:mm:ss
     */
    public static String showTimeCount(long millis) {
        // Milliseconds are cut down to whole seconds: 3725000 gives 3725 s, shown as 01:02:05.
        // Hours are not capped at 24, so 100 hours shows as 100:00:00.
        long seconds = millis / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
