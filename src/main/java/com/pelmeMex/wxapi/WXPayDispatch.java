/*
 * Starts a WeChat payment from prepay order data. The constructor creates the API object and
 * registers the app id with it; payInit then copies the prepay fields into a PayReq and sends it.
 * Any exception while building or sending, such as a null prepayInfo, is logged and not rethrown.
 */
package com.pelmeMex.wxapi;

import android.content.Context;
import android.util.Log;

import com.pelmeMex.domain.WXPayInfo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 根据预支付订单数据发起微信支付
 */
public class WXPayDispatch {

	private final IWXAPI myWxApi;
	
	private WXPayInfo prepayInfo;
	
	final Context context;
	
	public WXPayDispatch(Context context,WXPayInfo prepayInfo){
		this.context=context;
		this.prepayInfo=prepayInfo;
		myWxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		// Registration must happen before sendReq in payInit.
		myWxApi.registerApp("YOUR_WX_APP_ID");
	}
	
	public void payInit() {
		try {
			PayReq request = new PayReq();
			request.appId          = "YOUR_WX_APP_ID";
			request.prepayId       = prepayInfo.getPrepayid();
			request.nonceStr       = prepayInfo.getNoncestr();
			request.timeStamp      = prepayInfo.getTimestamp();
			request.partnerId      = prepayInfo.getPartnerid();
			request.packageValue   = "Sign=WXPay";
			// 签名请参考官方文档
			request.sign           = prepayInfo.getSign();
			// The order number is carried in extData alongside the payment request.
			request.extData = prepayInfo.getOrderno();
			
			myWxApi.sendReq(request);
		} catch (Exception e) {
			Log.e("PAY_GET", "异常：" + e.getMessage());
		}
	}

}
