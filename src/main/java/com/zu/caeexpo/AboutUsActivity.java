/*
 * Shows the app version, opens the licence page in a web view, and checks for updates. The check
 * sends the current version name to the server. Reply data means an update exists: it is
 * downloaded at once when forced, or after the user agrees otherwise. Downloads run only on Wi-Fi
 * into a temporary folder. The package is installed only if its package name and signatures match
 * this app; otherwise the file is deleted.
 */
package com.zu.caeexpo;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zu.caeexpo.bll.Http;
import com.zu.caeexpo.bll.entity.Result;
import com.zu.caeexpo.bll.entity.VersionResult;
import com.zu.caeexpo.common.OkHttpClientManager;
import com.zu.caeexpo.controls.ConfirmDialog;
import com.zu.caeexpo.controls.DownloadProgressDialog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import okhttp3.Request;

public class AboutUsActivity extends TopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initializeControls();
        topTitle.setText(getString(R.string.title_about_us));
        findViewById(R.id.btn_view_licence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.showActivity("使用条款和隐私政策",CAEEXPO.getLicenceUrl(),AboutUsActivity.this);
            }
        });
        findViewById(R.id.btn_check_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersion();
            }
        });
        initializeAppVersion();
    }

    /**
     * Any throwable, such as a failed version lookup, is swallowed so the screen still opens with
     * the layout's default text.
     */
    private void initializeAppVersion(){
        try{
            TextView textView = (TextView)findViewById(R.id.txt_version_name);
            textView.setText(Utils.getVersionName());
        }catch (Throwable ex){
            //ignore
        }
    }

    private void checkVersion(){
        OkHttpClientManager.StringCallback stringCallback = new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Utils.showNetError();
            }

            @Override
            public void onResponse(String response) {
                try{
                    VersionResult result = Utils.fromJson(response, VersionResult.class);
                    // Success with non-null data means an update exists; null data means this
                    // build is already the latest.
                    if (result.getRes() == Result.SUCCESS) {
                        if(result.getData() != null){
                            // Only an is_force of exactly 1 skips the confirmation dialog.
                            if(result.getData().getIs_force() == 1){
                                downloadApk(result.getData().getUrl());
                            }else {
                                askDownload(result.getData().getUrl());

                            }
                        }else{
                            Utils.showShortToast("已经是最新版本");
                        }
                    } else {
                        Utils.showError(result.getError_reason());
                    }
                }catch (Throwable ex){
                    // Any throwable from parsing or reading the reply becomes a server-error
                    // message instead of escaping the callback.
                    Utils.showServerError();
                }
            }
        };

        try {
            Http.version(Utils.getVersionName(), stringCallback);
        } catch (Throwable ex) {
            // Reached when building or sending the request throws, for example if the version name
            // cannot be read.
            Utils.showError("获取当前版本信息失败");
        }
    }
    private void askDownload(final String url){
        ConfirmDialog dialog = new ConfirmDialog(this,"检测到新版本,是否进行更新?");
        dialog.setConfirmDialogEventListener(new ConfirmDialog.ConfirmDialogEventListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog) {
                dialog.dismiss();
                downloadApk(url);
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    private void downloadApk(String url){
        DownloadProgressDialog.DownloadProgressDialogEventListener eventListener = new DownloadProgressDialog.DownloadProgressDialogEventListener() {
            @Override
            public void onDownloadSuccess(DownloadProgressDialog.DownloadProgress progress) {
                // Install happens only after the signature check passes; a rejected file is
                // deleted rather than left in the temp folder.
                if (isSignedAsInstalledApp(progress.getFile())) {
                    Utils.installApk(progress.getFile());
                } else {
                    if(progress.getFile().exists()){
                        progress.getFile().delete();
                    }
                    Utils.showError("下载安装包失败");
                }
            }

            @Override
            public void onDownloadFailed(Request request, IOException io, DownloadProgressDialog.DownloadProgress progress) {
                // A failed transfer may leave a partial file, so it is removed before the error
                // shows.
                if(progress.getFile().exists()){
                    progress.getFile().delete();
                }
                Utils.showError("下载安装包失败");
            }
        };
        DownloadProgressDialog dialog = new DownloadProgressDialog(this,url,"/sdcard/CAEEXPO/temp/");
        try{
            dialog.setDownloadProgressDialogEventListener(eventListener);
            // Only Wi-Fi may download; on any other network type the dialog is cancelled and the
            // user is asked to turn Wi-Fi on.
            if(Utils.getNetType(this) == ConnectivityManager.TYPE_WIFI) {
                dialog.downloadAsync();
            }else{
                dialog.cancel();
                Utils.showError("检测到Wifi未开启,请开启后重试");
            }
        }catch (Throwable ex){
            // Any throwable while starting the download just cancels the dialog, with no message.
            dialog.cancel();
        }
    }

    /**
     * True only when the archive parses, names this app's package, and has signatures equal,
     * element by element and in order, to the installed app's non-empty set. Every other case,
     * including a failed lookup of this app, gives false.
     */
    private boolean isSignedAsInstalledApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && installed.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }
}
