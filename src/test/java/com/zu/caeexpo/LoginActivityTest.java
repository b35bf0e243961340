/*
 * Exercises the login screen's three routes (mobile with SMS code, WeChat, QQ) against the mock
 * server, and which screen each login opens. MainActivity opens when /pao/my returns a team with a
 * non-zero id; NoTeamActivity opens when the id is 0 or the data is null. WeChat's own endpoints
 * are served by the same mock server by pointing caeexpo.wechat at caeexpo.server. mobileLogin and
 * weChatLogin set the answers, drive the screens and return the screen started next, through
 * opened(), which waits for the start and then builds it with next().
 */
package com.zu.caeexpo;

import android.app.Activity;
import android.widget.EditText;

import com.zu.caeexpo.bll.SingleInstance;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppHarness {

    @After
    public void clearWeChatRoot() {
        // Only weChatLogin sets this property; clearing it keeps later tests from inheriting it.
        System.clearProperty("caeexpo.wechat");
    }

    @Test
    public void mobileLoginSendsTheSmsCodeThenLogsInToTheTeamTab() throws Exception {
        answer("/users/sms_identifying_code", "{\"id\":1}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txt_mobile)).setText("13800000000");
        login.findViewById(R.id.btn_get_auth_code).performClick();
        // The mobile number goes in the URL query, not in a body.
        assertEquals("mobile=13800000000", request("/users/sms_identifying_code").getRequestUrl().query());
        // The toast follows the answer, which arrives on okhttp's thread, so the looper is run
        // until it shows.
        until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        Activity main = mobileLogin(login, "{\"id\":12,\"name\":\"晨跑团\"}");
        // The code typed by mobileLogin is sent with the same mobile number.
        assertEquals("mobile=13800000000&code=1234", request("/users/login").getRequestUrl().query());
        // The team lookup uses the id from the login answer.
        assertEquals("user_id=7", request("/pao/my").getRequestUrl().query());
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(12, SingleInstance.getMyTeam().getId());
        // The user is stored as well as held in SingleInstance.
        assertEquals(7, Utils.readUser().getId());
    }

    @Test
    public void weChatLoginExchangesTheCodeAndLogsInWithTheProfile() throws Exception {
        Activity main = weChatLogin("{\"id\":12,\"name\":\"晨跑团\"}");
        HttpUrl token = request("/sns/oauth2/access_token").getRequestUrl();
        assertEquals("authorization_code", token.queryParameter("grant_type"));
        // The code is produced by the WeChat entry screen, so only its presence is checked.
        assertTrue(token.queryParameter("code").length() > 0);
        // The access token and openid from the token answer feed the profile request.
        assertEquals("access_token=AT&openid=wx01", request("/sns/userinfo").getRequestUrl().query());
        HttpUrl login = request("/users/login").getRequestUrl();
        // The unionid is sent as wechat; sex 1 arrives as 男; the avatar URL keeps its own query
        // once decoded.
        assertEquals("u01", login.queryParameter("wechat"));
        assertEquals("微信用户wx01", login.queryParameter("name"));
        assertEquals("广东", login.queryParameter("province"));
        assertEquals("深圳", login.queryParameter("city"));
        assertEquals("男", login.queryParameter("gender"));
        assertEquals("http://img/wx01.png?s=1&t=2", login.queryParameter("header_pic"));
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(12, SingleInstance.getMyTeam().getId());
        assertEquals(9, SingleInstance.getUser().getId());
    }

    @Test
    public void qqLoginSendsTheQqProfileAndWithoutTeamOpensNoTeam() throws Exception {
        // QQ login sends no mobile or code; the server answers user 8 and no team.
        answer("/users/login", "{\"id\":8}");
        answer("/pao/my", "null");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_qq).performClick();
        HttpUrl url = request("/users/login").getRequestUrl();
        // Only the presence of the qq id and the name's prefix are fixed here.
        assertTrue(url.queryParameter("qq").length() > 0);
        assertTrue(url.queryParameter("name").startsWith("QQ用户"));
        assertEquals("北京", url.queryParameter("province"));
        assertEquals("男", url.queryParameter("gender"));
        assertEquals("user_id=8", request("/pao/my").getRequestUrl().query());
        // Null /pao/my data leads to NoTeamActivity.
        assertEquals(NoTeamActivity.class, opened(login).getClass());
    }

    @Test
    public void aLoginWhoseTeamHasNoIdOrNoDataOpensNoTeam() throws Exception {
        // Each team answer runs through both the mobile and the WeChat routes; every helper call
        // replaces the answers first.
        for (String myTeam : new String[]{"{\"id\":0,\"name\":\"晨跑团\"}", "null"}) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            assertEquals(NoTeamActivity.class, mobileLogin(login, myTeam).getClass());
            assertEquals(NoTeamActivity.class, weChatLogin(myTeam).getClass());
            // Neither answer leaves a team stored.
            assertNull(SingleInstance.getMyTeam());
        }
    }

    @Test
    public void anEmptyMobileOrCodeIsToldAndNotSent() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no mobile number, both buttons only show the toast.
        login.findViewById(R.id.btn_get_auth_code).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.txt_mobile)).setText("13800000000");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Requests leave on other threads, so a short wait gives a stray one time to arrive before
        // checking that no /users/ path was hit.
        Thread.sleep(300);
        assertFalse(requests.toString().contains("/users/"));
    }

    private Activity mobileLogin(LoginActivity login, String myTeam) throws Exception {
        // Answers are looked up when a request arrives, so they are set before the click.
        answer("/users/login", "{\"id\":7,\"name\":\"跑者\"}");
        answer("/pao/my", myTeam);
        ((EditText) login.findViewById(R.id.txt_mobile)).setText("13800000000");
        ((EditText) login.findViewById(R.id.txt_auth_code)).setText("1234");
        login.findViewById(R.id.btn_login).performClick();
        return opened(login);
    }

    /** Login screen -> WXEntryActivity asking WeChat -> WXEntryActivity given WeChat's answer -> next screen. */
    private Activity weChatLogin(String myTeam) throws Exception {
        // WeChat's API root is the mock server.
        System.setProperty("caeexpo.wechat", System.getProperty("caeexpo.server"));
        // raw() is used because WeChat's JSON has no res/data wrapper.
        raw("/sns/oauth2/access_token", "{\"access_token\":\"AT\",\"expires_in\":7200,\"refresh_token\":\"RT\","
                + "\"openid\":\"wx01\",\"scope\":\"snsapi_userinfo\",\"unionid\":\"u01\"}");
        raw("/sns/userinfo", "{\"openid\":\"wx01\",\"nickname\":\"微信用户wx01\",\"sex\":1,\"province\":\"广东\","
                + "\"city\":\"深圳\",\"country\":\"CN\",\"headimgurl\":\"http://img/wx01.png?s=1&t=2\",\"privilege\":[],"
                + "\"unionid\":\"u01\"}");
        answer("/users/login", "{\"id\":9,\"name\":\"微信用户wx01\"}");
        answer("/pao/my", myTeam);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_wechat).performClick();
        // The first screen is the one that asks WeChat; next(asking) is the one given WeChat's
        // answer, and it starts the following screen.
        Activity asking = next(login);
        return opened(next(asking));
    }

    private Activity opened(final Activity from) throws Exception {
        // The start comes after the network answers; peeking leaves the intent for next() to take.
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }
}
