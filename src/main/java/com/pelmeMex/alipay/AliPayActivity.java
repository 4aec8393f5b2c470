/*
 * Runs one Alipay payment and then closes. onCreate stores the "payInfo" extra and calls check,
 * which posts SDK_CHECK_FLAG from a background thread. The handler then calls alipay, which runs
 * PayTask.pay on another thread and posts the raw result string as SDK_PAY_FLAG. The handler reads
 * the status, sets PayActivity.paySuccessful on "9000", shows a toast for the outcome and
 * finishes. instance always refers to the most recently created activity.
 */
package com.pelmeMex.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.pelmeMex.ui.PayActivity;
import com.pelmeMex.util.Logger;

public class AliPayActivity extends Activity{

	public static AliPayActivity instance = null;
	public String payInfo;

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		payInfo = getIntent().getStringExtra("payInfo");
		check();
	}

	/**
	 * Created during construction without a Looper argument, so it binds to the main thread;
	 * handleMessage can therefore show toasts and call finish.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					// msg.obj is the raw result string returned by PayTask.pay.
					AliPayResult payResult = new AliPayResult((String) msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					payResult.getResult();

					String resultStatus = payResult.getResultStatus();

					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						// This class only ever sets the static flag to true and never resets it.
						PayActivity.paySuccessful = true;
						Toast.makeText(AliPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "6001")) {
							Toast.makeText(AliPayActivity.this, "支付宝支付已取消", Toast.LENGTH_SHORT).show();
						} else if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(AliPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
						}else {
						// 其他值判断为支付失败
							Toast.makeText(AliPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						}
					}
					// Runs for every status, so the activity closes after any result, success or
					// not.
					finish();
					break;
				}
				case SDK_CHECK_FLAG: {
					alipay(payInfo);
					break;
				}
				default:
					break;
				}
			}
		};

	public void alipay(final String info) {

		Logger.d("alipay params", info);

		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(AliPayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(info, false);
				Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付接口
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	public void check() {
		Runnable checkRunnable = new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                mHandler.sendMessage(msg);
				
			}
		};
		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}
}
