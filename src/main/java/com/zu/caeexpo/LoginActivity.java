/*
 * Login screen with three routes: mobile number plus SMS code, WeChat, and QQ. Mobile and QQ login
 * end in the same handler, which stores the returned user in SingleInstance, fetches that user's
 * team, and opens either the main team screen or the no-team screen. Requests go through Http with
 * callbacks built from HttpResult handlers, whose onFromJson receives the reply read as the given
 * class. QQ login takes two steps: authorisation yields an openid, and then the QQ profile is read
 * and sent along with it.
 */
package com.zu.caeexpo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zu.caeexpo.bll.Http;
import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.bll.entity.LoginResult;
import com.zu.caeexpo.bll.entity.MyResult;
import com.zu.caeexpo.bll.entity.SMSIdentiyingCodeResult;
import com.zu.caeexpo.wxapi.WXEntryActivity;

import org.json.JSONObject;

/**
 * 登录：手机号+短信验证码、微信、QQ，登录后按是否有跑团进入主界面或无跑团界面
 */
public class LoginActivity extends TopActivity {

    EditText txtMobile;
    EditText txtAuthCode;
    /**
     * Created on the first QQ login and reused by later ones.
     */
    Tencent tencent;

    /**
     * Only confirms that the code was sent; the user then types the code into txtAuthCode.
     */
    HttpResult<SMSIdentiyingCodeResult> smsResult = new HttpResult<SMSIdentiyingCodeResult>() {
        @Override
        public void onFromJson(SMSIdentiyingCodeResult result) {
            showShortToast("验证码已发送");
        }
    };

    /**
     * Shared by mobile and QQ login, so both paths go on the same way: store the user, then look
     * up the team by the user's id.
     */
    HttpResult<LoginResult> loginResult = new HttpResult<LoginResult>() {
        @Override
        public void onFromJson(LoginResult result) {
            SingleInstance.setUser(result.getData());
            joinTeam(result.getData().getId());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initializeControls();
        topTitle.setText(getString(R.string.title_login));
        // INVISIBLE rather than GONE, so the button cannot be tapped but still keeps its place in
        // the top bar.
        btnBack.setVisibility(View.INVISIBLE);

        txtMobile = (EditText) findViewById(R.id.txt_mobile);
        txtAuthCode = (EditText) findViewById(R.id.txt_auth_code);

        findViewById(R.id.btn_get_auth_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After trimming, only an empty value is rejected; any other text is sent as it
                // is.
                String mobile = txtMobile.getText().toString().trim();
                if (mobile.length() == 0) {
                    showShortToast(getString(R.string.msg_input_mobile));
                } else {
                    Http.getSMSAuthCode(mobile, buildStringCallback(smsResult, SMSIdentiyingCodeResult.class));
                }
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = txtMobile.getText().toString().trim();
                String code = txtAuthCode.getText().toString().trim();
                // The mobile number is checked before the code, so when both are empty only the
                // mobile prompt shows.
                if (mobile.length() == 0) {
                    showShortToast(getString(R.string.msg_input_mobile));
                } else if (code.length() == 0) {
                    showShortToast(getString(R.string.msg_input_auth_code));
                } else {
                    Http.userLoginByMobile(mobile, code, buildStringCallback(loginResult, LoginResult.class));
                }
            }
        });
        findViewById(R.id.btn_login_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXEntryActivity.startActivity(LoginActivity.this, -99);
            }
        });
        findViewById(R.id.btn_login_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qqLogin();
            }
        });
    }

    /**
     * QQ授权后取QQ用户资料，再以openid登录
     */
    private void qqLogin() {
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", CAEEXPO.getContext());
        }
        // On success the response is a JSONObject, and its openid is passed on. optString yields
        // "" when the key is missing, so a blank openid would still go ahead.
        tencent.login(this, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                getQQUserInfo(((JSONObject) response).optString("openid"));
            }

            @Override
            public void onError(UiError e) {
                // Errors show as a long toast, while a cancel closes the flow without any message.
                Utils.showError(e.errorMessage);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void getQQUserInfo(final String openId) {
        // Uses the token that the finished login left in tencent, so this must run only after
        // login completes.
        UserInfo userInfo = new UserInfo(this, tencent.getQQToken());
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject info = (JSONObject) response;
                // Profile keys that are absent are read by optString as "", so they are sent as
                // empty strings rather than null.
                Http.userLoginByQQ(openId, info.optString("nickname"),
                        info.optString("province"), info.optString("city"),
                        info.optString("gender"), info.optString("figureurl_qq_2"),
                        buildStringCallback(loginResult, LoginResult.class));
            }

            @Override
            public void onError(UiError e) {
                Utils.showError(e.errorMessage);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Asks the server for the user's own record through Http.my and routes on whether it holds a
     * team. For example, data with id 7 stores the team and opens ACTION_MAIN_TEAM, while null
     * data or id 0 opens ACTION_NO_TEAM.
     */
    private void joinTeam(int userId) {
        HttpResult<MyResult> httpResult = new HttpResult<MyResult>() {
            @Override
            public void onFromJson(MyResult myResult) {
                // A team counts only when data is non-null with id above 0.
                if (myResult.getData() != null && myResult.getData().getId() > 0) {
                    // The team is stored before the screen switch, matching MainActivity.joinTeam,
                    // which also sets it before starting ACTION_MAIN_TEAM.
                    SingleInstance.setMyTeam(myResult.getData());
                    startActivity("com.zu.caeexpo.ACTION_MAIN_TEAM");
                } else {
                    startActivity("com.zu.caeexpo.ACTION_NO_TEAM");
                }
            }
        };
        Http.my(userId, buildStringCallback(httpResult, MyResult.class));
    }
}
