/*
 * Receives WeChat's callback after a payment. onCreate and onNewIntent pass the incoming intent to
 * the WeChat API, which calls onResp with the result. onResp maps the result code to a toast and
 * an analytics event, and on success it also hides the pay view. The activity finishes after any
 * response.
 */
package com.torvovo.rpgbagh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.torvovo.rpgbagh.MKXPActivity;
import com.torvovo.rpgbagh.TD;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI iwxapi;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This uses MKXPActivity's static activity and app ID, so both must be set before WeChat
		// returns here.
		iwxapi = WXAPIFactory.createWXAPI(MKXPActivity.mActivity, MKXPActivity.wxAppId);
		iwxapi.handleIntent(getIntent(), this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
	}

	// 第三方应用发送到微信的请求处理后的响应结果，回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			// Code 0 is success and -2 is a cancel by the user; every other code is reported as a
			// failure.
			if( resp.errCode == 0 ){
				Toast.makeText(this, "支付成功！", Toast.LENGTH_SHORT).show();
				MKXPActivity.hidePayView();
				TD.onEvent("微信支付成功", "支付成功", "time");
			}else if(resp.errCode==-2){
				TD.onEvent("微信支付取消", "支付取消", "time");
				Toast.makeText(this, "您已取消支付！", Toast.LENGTH_SHORT).show();
			}else{
				TD.onEvent("微信支付失败", "支付失败", "time");
				Toast.makeText(this, "参数错误！", Toast.LENGTH_SHORT).show();
			}
		}
		// finish runs for every response, including responses that are not payments.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current when this instance is reused for a new WeChat
		// callback.
		setIntent(intent);
		iwxapi.handleIntent(intent, this);
	}
}
