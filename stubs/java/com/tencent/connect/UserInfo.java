// Stand-in for the QQ SDK's UserInfo: the profile of the QQ user a token belongs to, answered on the
// main looper.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private QQToken qqToken;

    public UserInfo(Context context, QQToken qqToken) {
        this.qqToken = qqToken;
    }

    /**
     * Sends no request, unlike the QQ SDK: answers with a fixed profile whose nickname ends in the
     * openid's last four characters.
     */
    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String openId = qqToken.getOpenId();
                if (openId == null) {
                    listener.onError(new UiError(-1, "未登录", null));
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                    response.put("nickname", "QQ用户" + openId.substring(openId.length() - 4));
                    response.put("gender", "男");
                    response.put("province", "北京");
                    response.put("city", "北京");
                    response.put("figureurl_qq_2", "");
                } catch (JSONException e) {
                }
                listener.onComplete(response);
            }
        });
    }
}
