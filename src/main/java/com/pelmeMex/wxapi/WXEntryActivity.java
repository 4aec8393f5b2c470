/*
 * Receives the WeChat SDK's results for requests this app made, such as login authorization or
 * sharing. onCreate creates the API object and passes it the launching intent, which makes the SDK
 * call onReq or onResp on this activity. onResp logs the error code; on success with response type
 * 1 it reads the authorization code and passes it to getAccessToken. Every outcome then dismisses
 * the application's progress indicator and closes the activity.
 */
package com.pelmeMex.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.util.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private static final String TAG = "WXEntryActivity";
	IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The API must exist before handleIntent, since that call dispatches the result into
		// onResp synchronously on this instance.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	//微信返回处理结果时，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		Logger.d(TAG,resp.errCode+",resp.errStr:===>" +( resp.errStr != null ? resp.errStr : ""));

		// Every branch dismisses progress and finishes; only ERR_OK with type 1 does more work.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
            //发送或分享成功
			//类型1为登录授权回调
			if(resp.getType()==1){
				try {
					// Throws ClassCastException if the response is not a SendAuth.Resp; that is
					// caught and logged, and the activity still finishes below.
					SendAuth.Resp sendresp = (SendAuth.Resp) resp;
					final String code = sendresp.code;
					//通过code获取access_token
					getAccessToken(code);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
			HuabaoApplication.dismissProgress();
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
            //用户取消
			HuabaoApplication.dismissProgress();
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
            //用户拒绝授权
			HuabaoApplication.dismissProgress();
			finish();
			break;
		default:
			HuabaoApplication.dismissProgress();
			finish();
			break;
		}
	}

	/**
	 * 获取授权
	 */
	private void getAccessToken(String code){
		String path = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
				+ "YOUR_WX_APP_ID"
				+ "&secret="
				+ "YOUR_WX_APP_SECRET"
				+ "&code="
				+ code
				+ "&grant_type=authorization_code";
	}
}
