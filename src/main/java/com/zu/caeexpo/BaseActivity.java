/*
 * Base activity that registers each instance with ActivityCollector from creation until
 * destruction. It also turns server JSON replies into typed results: buildStringCallback parses a
 * reply into classOfT, toasts the server's error reason when res is not SUCCESS, and otherwise
 * hands the result to the given HttpResult.
 */
package com.zu.caeexpo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.zu.caeexpo.bll.entity.Result;
import com.zu.caeexpo.common.OkHttpClientManager;

import java.io.IOException;

import okhttp3.Request;

public class BaseActivity extends Activity{
    public interface HttpResult<T>{
        void onFromJson(T t);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removal in onDestroy, so the collector drops an activity once it is
        // destroyed.
        ActivityCollector.addActivity(this);
    }

    protected void startActivity(String action){
        Intent intent = new Intent(action);
        startActivity(intent);
    }
    protected void showShortToast(String text){
        Utils.showShortToast(text);
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
    protected <T extends Result> OkHttpClientManager.StringCallback buildStringCallback(final HttpResult<T> httpResult, final Class<T> classOfT){
        return new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Utils.showNetError();
            }

            @Override
            public void onResponse(String response) {
                try{
                    T result = Utils.fromJson(response,classOfT);
                    if(result.getRes() != Result.SUCCESS){
                        showShortToast(result.getError_reason());
                    }else{
                        // With a null httpResult, errors are still shown but a successful result
                        // is ignored.
                        if(httpResult != null){
                            httpResult.onFromJson(result);
                        }
                    }
                }catch (JsonSyntaxException ex){
                    // Only malformed JSON is turned into a server-error message here.
                    Utils.showServerError();
                }
            }
        };
    }
}
