/*
 * Builds the two WeChat OAuth web requests and sends them as GETs through OkHttpClientManager, so
 * replies arrive as strings on the main thread. The first request trades a code for an access
 * token; the second trades that token for a user profile. The nested AccessToken and WXUserInfo
 * classes hold the fields of those JSON replies, including errcode and errmsg. userInfo needs the
 * access_token and openid that the accessToken reply carries, so it is called second.
 */
package com.zu.caeexpo.wxapi;

import com.zu.caeexpo.common.OkHttpClientManager;

/**
 * 微信网页授权接口
 */
public class WXInterface {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    private static String server() {
        // The caeexpo.wechat system property can replace the base address; otherwise the public
        // WeChat API host is used.
        return System.getProperty("caeexpo.wechat", "https://api.weixin.qq.com");
    }

    /**
     * 通过code获取access_token
     */
    public static void accessToken(String code, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        String url = String.format("%s/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                server(), APP_ID, APP_SECRET, code);
        OkHttpClientManager.getAsyn(url, okHttpClientManagerCallback);
    }

    /**
     * 获取用户个人信息
     */
    public static void userInfo(String accessToken, String openId, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        String url = String.format("%s/sns/userinfo?access_token=%s&openid=%s", server(), accessToken, openId);
        OkHttpClientManager.getAsyn(url, okHttpClientManagerCallback);
    }

    public static class AccessToken {
        /**
         * Being a primitive int, errcode is 0 whenever no value has been assigned to it.
         */
        int errcode;
        String errmsg;
        String access_token;
        String openid;

        public int getErrcode() {
            return errcode;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public String getAccess_token() {
            return access_token;
        }

        public String getOpenid() {
            return openid;
        }
    }

    public static class WXUserInfo {
        int errcode;
        String errmsg;
        String nickname;
        /**
         * 1: 男, 2: 女
         */
        int sex;
        String province;
        String city;
        String headimgurl;
        String unionid;

        public int getErrcode() {
            return errcode;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public String getNickname() {
            return nickname;
        }

        public int getSex() {
            return sex;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getUnionid() {
            return unionid;
        }
    }
}
