/*
 * Starts a WeChat login and also receives the WeChat SDK's callbacks. When tag is -99, onCreate
 * sends an authorization request. The answer arrives in onResp, which closes on share results. On
 * success it chains four asynchronous steps: it swaps the code for an access token, fetches the
 * user's profile, logs in to the app's server with it, and looks up the user's team to choose the
 * next screen. Most failed steps show an error and finish the activity.
 */
package com.zu.caeexpo.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zu.caeexpo.BaseActivity;
import com.zu.caeexpo.Utils;
import com.zu.caeexpo.bll.Http;
import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.bll.entity.LoginResult;
import com.zu.caeexpo.bll.entity.MyResult;
import com.zu.caeexpo.bll.entity.Result;
import com.zu.caeexpo.common.OkHttpClientManager;

import java.io.IOException;

import okhttp3.Request;

/**
 * -99-获取微信用户信息
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI iwxapi;
	
	/**
	 * Set to 1 when the team lookup replies; onCreate reads a local variable of the same name
	 * instead.
	 */
	int tag;

    public static void startActivity(Context context,int tag){
    	Intent in = new Intent(context,WXEntryActivity.class);
    	in.putExtra("tag", tag);
    	context.startActivity(in);
    }
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iwxapi = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",false);
		if(!iwxapi.isWXAppInstalled()){
			Utils.showError("您未安装微信");
			finish();
		}else{
			// Passes any SDK response carried by the launching intent to onReq or onResp.
			iwxapi.handleIntent(getIntent(), this);
			int tag=getIntent().getIntExtra("tag", 0);
			// Only tag -99 sends an authorization request; other tags just handle the intent.
			if (tag==-99) {
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "ea3dcb5fce45ba3e3fdefd3d08786a21";
				// A false return means the request was not sent, so the activity shows an error
				// and closes.
				boolean succ = iwxapi.sendReq(req);
				if(!succ){
					Utils.showError("获取微信授权失败");
					finish();
				}
			}
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Share results need no further work, so the activity just closes.
		if(resp instanceof SendMessageToWX.Resp){
			finish();
		}else{
			Bundle bd = new Bundle();
			// errCode 0 is success. Any other code passes the login action string to
			// startActivity.
			switch (resp.errCode) {
			case 0:
				// The response is copied into a bundle and rebuilt as a SendAuth.Resp, whose token
				// field holds the code passed to the token exchange.
				resp.toBundle(bd);
				SendAuth.Resp rs = new SendAuth.Resp(bd);
				String code = rs.token;
				getAccessToken(code);
				break;
			default:
				startActivity("com.zu.caeexpo.ACTION_LOGIN");
				break;
			}
		}
	}

	private void getAccessToken(String code) {
		OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {

			@Override
			public void onFailure(Request request, IOException e) {
				Utils.showNetError();
				finish();
			}

			@Override
			public void onResponse(String response) {
				try {
					WXInterface.AccessToken at = Utils.fromJson(response, WXInterface.AccessToken.class);
					// An errcode of 0 moves on to fetching the profile; any other value shows the
					// server's errmsg and closes.
					if(at.getErrcode()==0){
						getWXUserInfo(at.getAccess_token(), at.getOpenid());						
					}else{
						Utils.showError(at.getErrmsg());
						finish();
					}
				} catch (Throwable e) {
					Utils.showUnknownError();
					finish();
				}				
			}};
		WXInterface.accessToken(code, callback);
	}
	
	private void getWXUserInfo(String accessToken,String openId){
		OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {

			@Override
			public void onFailure(Request request, IOException e) {
				Utils.showNetError();
				finish();
			}

			@Override
			public void onResponse(String response) {
				try {
					WXInterface.WXUserInfo info = Utils.fromJson(response, WXInterface.WXUserInfo.class);
					if(info.getErrcode() == 0){
						wechatLogin(info);
					}else{
						Utils.showError(info.getErrmsg());
						finish();
					}
				} catch (Throwable e) {
					Utils.showUnknownError();
					finish();
				}				
			}};
		WXInterface.userInfo(accessToken, openId, callback);
	}
	
	private void wechatLogin(WXInterface.WXUserInfo info){
		// Only 1 maps to "男"; every other value, including 0, maps to "女".
		final String sex = info.getSex()==1 ? "男" : "女";
		OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {
			public void onFailure(Request request, IOException e) {
				Utils.showNetError();
				finish();
			}

			@Override
			public void onResponse(String response) {
				try {
					LoginResult result = Utils.fromJson(response,
							LoginResult.class);
					// A non-success result shows the server's reason as a short toast without
					// closing the activity.
					if (result.getRes() == Result.SUCCESS) {
						// The user is stored before the team lookup, and that lookup uses the id
						// the server returned.
						SingleInstance.setUser(result.getData());
						joinTeam(result.getData().getId());
					} else {
						showShortToast(result.getError_reason());
					}
				} catch (Exception e) {
					Utils.showServerError();
					finish();
				}
			}
		};
		Http.userLoginByWechat(info.getUnionid(), info.getNickname()
				, info.getProvince(), info.getCity()
				, sex, info.getHeadimgurl(), callback);
	}
	
	private void joinTeam(int userId){
		HttpResult<MyResult> httpResult = new HttpResult<MyResult>() {
			@Override
			public void onFromJson(MyResult myResult) {
				tag = 1;
				// A team counts only when the data is present and its id is above 0; otherwise the
				// no-team action is used.
				if(myResult.getData()!=null && myResult.getData().getId() > 0){
					SingleInstance.setMyTeam(myResult.getData());
					startActivity("com.zu.caeexpo.ACTION_MAIN_TEAM");
				}else{
					startActivity("com.zu.caeexpo.ACTION_NO_TEAM");
				}
			}};
		Http.my(userId, buildStringCallback(httpResult, MyResult.class));
	}
	
}
