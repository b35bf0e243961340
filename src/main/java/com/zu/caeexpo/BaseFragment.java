/*
 * Fragment counterpart of BaseActivity's helpers. It starts activities by action string through
 * the host activity and builds callbacks that parse a JSON reply into classOfT.
 */
package com.zu.caeexpo;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import com.zu.caeexpo.bll.entity.Result;
import com.zu.caeexpo.common.OkHttpClientManager;

import java.io.IOException;

import okhttp3.Request;

public class BaseFragment extends Fragment {
    protected View view;
    public interface HttpResult<T>{
        void onFromJson(T t);
    }
    protected void startActivity(String action){
        Intent intent = new Intent(action);
        // Goes through getActivity(), so the fragment must be attached when this runs.
        getActivity().startActivity(intent);
    }
    protected void showShortToast(String text){
        Utils.showShortToast(text);
    }

    protected <T extends Result> OkHttpClientManager.StringCallback buildStringCallback(final HttpResult<T> httpResult, final  Class<T> classOfT){
        return new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Utils.showNetError();
            }

            @Override
            public void onResponse(String response) {
                // Unlike the activity version, parse errors are not caught here, and a non-success
                // result goes through Utils.showError rather than a toast.
                T result = Utils.fromJson(response, classOfT);
                if(result.getRes() != Result.SUCCESS){
                    Utils.showError(result.getError_reason());
                }else{
                    if(httpResult!=null){
                        httpResult.onFromJson(result);
                    }
                }
            }
        };
    }

}
