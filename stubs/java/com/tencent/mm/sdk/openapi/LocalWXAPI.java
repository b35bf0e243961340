// Stand-in for WeChat itself: shares are accepted; a sign-in is granted at once to this installation's
// WeChat user and answered to the app's .wxapi.WXEntryActivity, as WeChat answers it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

/**
 * Nothing reaches WeChat, unlike the SDK: isWXAppInstalled is always true, a share is only logged
 * and sign-in is granted at once.
 */
class LocalWXAPI implements IWXAPI {
    private static final String TAG = "WeChat";
    private static final String EXTRA_RESP = "_wxresp_type";
    private static final String RESP_AUTH = "auth";

    private Context context;

    LocalWXAPI(Context context) {
        this.context = context;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req instanceof SendMessageToWX.Req) {
            WXMediaMessage message = ((SendMessageToWX.Req) req).message;
            Log.i(TAG, "shared " + message.title + " " + message.mediaObject.webpageUrl);
            return true;
        }
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = 0;
            resp.transaction = req.transaction;
            resp.state = ((SendAuth.Req) req).state;
            resp.token = userId() + "_" + randomHex(8);
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            bundle.putString(EXTRA_RESP, RESP_AUTH);
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent.getExtras();
        if (extras == null || !RESP_AUTH.equals(extras.getString(EXTRA_RESP))) {
            return false;
        }
        handler.onResp(new SendAuth.Resp(extras));
        return true;
    }

    /**
     * The WeChat user of this installation: made once, then kept.
     */
    private String userId() {
        SharedPreferences sp = context.getSharedPreferences("wechat_stand_in", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = "wx" + randomHex(16);
            sp.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    private static String randomHex(int length) {
        return UUID.randomUUID().toString().replace("-", "").substring(0, length);
    }
}
