// Stand-in for the WeChat SDK's SendAuth: the sign-in request and its answer (token holds the
// authorisation code).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String token;
        public String state;

        public Resp() {
        }

        public Resp(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_wxauth_token", token);
            bundle.putString("_wxauth_state", state);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            token = bundle.getString("_wxauth_token");
            state = bundle.getString("_wxauth_state");
        }
    }
}
