/*
 * Shares a team's page as a web link to a WeChat chat and then closes, with no screen of its own.
 * startActivity packs the team's id, name and description into the intent. onCreate reads them
 * back and sends the share request at once.
 */
package com.zu.caeexpo.wxapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.zu.caeexpo.BaseActivity;
import com.zu.caeexpo.CAEEXPO;
import com.zu.caeexpo.R;
import com.zu.caeexpo.Utils;
import com.zu.caeexpo.bll.entity.TeamInformation;

public class SendToWXActivity extends BaseActivity {

	int teamId;
	String teamName;
	String teamDesc;

	/**
	 * NEW_TASK lets callers start this from a context that is not an activity.
	 */
	public static void startActivity(TeamInformation team,Context context){
		Intent in = new Intent(context, SendToWXActivity.class);
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		in.putExtra("teamId", team.getId());
		in.putExtra("teamName", team.getName());
		in.putExtra("teamDesc", team.getDesc());
		context.startActivity(in);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		// A missing id defaults to 0, and that 0 is used to build the share URL.
		this.teamId = in.getIntExtra("teamId", 0);
		this.teamName = in.getStringExtra("teamName");
		this.teamDesc = in.getStringExtra("teamDesc");
		shareToWeChat();
	}


	private void shareToWeChat() {
		IWXAPI api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",false);
		// When WeChat is missing, only the error is shown; finish is called on the send path
		// alone.
		if (!api.isWXAppInstalled()) {
			Utils.showError("您未安装微信");
		} else {
			WXWebpageObject wo = new WXWebpageObject();
			wo.webpageUrl = CAEEXPO.getTeamShareUrl(teamId);
			WXMediaMessage msg = new WXMediaMessage(wo);
			msg.title = teamName;
			// When there is no description, the team name is used twice, as both title and
			// description.
			msg.description = teamDesc == null ? teamName : teamDesc;
			Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
			msg.thumbData = Util.bmpToByteArray(b, true);
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction is the team id followed by the current milliseconds; for example, id
			// "12" at time 1000 gives "121000".
			req.transaction = buildTransaction(String.valueOf(teamId));
			req.message = msg;
			// WXSceneSession sends the link to a single chat.
			req.scene = SendMessageToWX.Req.WXSceneSession;

			api.sendReq(req);

			finish();
		}
	}

	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

}
