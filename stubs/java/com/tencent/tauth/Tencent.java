// Stand-in for the QQ SDK's Tencent: a QQ login granted at once to this installation's QQ user (answered
// on the main looper), and a group chat that always opens.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

public class Tencent {
    private Context context;
    private QQToken qqToken;

    private Tencent(String appId, Context context) {
        this.context = context;
        this.qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /**
     * Opens no QQ chat, unlike the SDK; it only logs and returns 0.
     */
    public int startWPAConversation(Activity activity, String type, String uin, String extra) {
        Log.i("Tencent", "QQ " + type + " conversation with " + uin);
        return 0;
    }

    /**
     * Shows no QQ login screen, unlike the SDK: success is posted at once with this installation's
     * kept openid and a new random token.
     */
    public void login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                qqToken.setOpenId(openId());
                qqToken.setAccessToken(randomHex());
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                    response.put("openid", qqToken.getOpenId());
                    response.put("access_token", qqToken.getAccessToken());
                    response.put("expires_in", "7776000");
                } catch (JSONException e) {
                }
                listener.onComplete(response);
            }
        });
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    /**
     * The QQ user of this installation: made once, then kept.
     */
    private String openId() {
        SharedPreferences sp = context.getSharedPreferences("qq_stand_in", Context.MODE_PRIVATE);
        String openId = sp.getString("openid", null);
        if (openId == null) {
            openId = randomHex();
            sp.edit().putString("openid", openId).apply();
        }
        return openId;
    }

    private static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
    }
}
