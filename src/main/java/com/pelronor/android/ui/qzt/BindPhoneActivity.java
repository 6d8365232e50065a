/*
 * Binds a phone number in two requests. getSmsCode sends an SMS code to a checked number and
 * returns an smsid, then BindingMobilePhone checks the typed code against that smsid. After a code
 * is sent, the get-code button is disabled while a Handler counts down once per second on the main
 * thread, and the button is enabled again at the end. The smsid and the number it was requested
 * for are kept in fields, so the second request and the final Config.Mobile update both use them.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.comm.common.PhoneVerify;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity {
	private Button btnSubmit,btnGetCode;
	private EditText etPhone,etCode;
	private Dialog dialog;
	private int seconds = 60;
	private String smsid = "";
	/**
	 * The phone number the current smsid was requested for.
	 */
	private String smsPhone = "";
	/**
	 * Each message is one countdown tick. While seconds is above 0 it decrements and updateSeconds
	 * posts the next tick, so the chain keeps itself going; at 0 it restores the button and resets
	 * seconds to 60. Example: after the code is sent the label shows 60, one second later 59, and
	 * so on down to 0 at 60 s; the button is enabled again at about 61 s.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (seconds>0) {
				seconds--;
				updateSeconds();
			}else {
				btnGetCode.setText("重新获取验证码");
				seconds=60;
				btnGetCode.setEnabled(true);
			}
		};
	};
	
	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.bindphone);
		setCustomTitleBar(R.drawable.header_back,"",0,"手机号码绑定",0,"");
		return this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = smallDialog("数据提交中...", R.color.col_white);
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onDestroy() {
		// Removes queued ticks, so the self-reposting countdown stops and does not touch the
		// button after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void findViews() {
		etCode = (EditText)findViewById(R.id.et_bind_code);
		etPhone = (EditText)findViewById(R.id.et_bind_phone);
		btnGetCode = (Button)findViewById(R.id.btn_bind_code);
		btnSubmit = (Button)findViewById(R.id.btn_bind_submit);
	}

	@Override
	protected void initListener() {
		btnGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCode();
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}
	
	private void getCode(){
		String tem=etPhone.getText().toString();
		if (TextUtils.isEmpty(tem)) {
			Config.showShortMeessageCenter("请输入手机号码",getApplicationContext());
			return;
		}
		if(!new PhoneVerify().verify(tem)){
			Config.showShortMeessageCenter("请输入的手机号码有误",getApplicationContext());
			return;
		}
		requestCode(tem);
	}
	
	/**
	 * phone is final so the callback can record it in smsPhone once the code is sent, whatever the
	 * phone field holds later.
	 */
	private void requestCode(final String phone){
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("username", Config.USERNAME);
		params.addBodyParameter("userpwd", Config.USERPWD);
		params.addQueryStringParameter("sourceinfo", "2");
		params.addQueryStringParameter("phone", phone);
		
		HttpService.getInstance(this).doPost("getSmsCode", params, new RequestCallBack<String>() {
			Dialog dialogcode;
			@Override
			public void onStart() {
				// A new dialog is created for each request here, separate from the submit dialog
				// built in onCreate.
				dialogcode = smallDialog("数据处理中...");
				dialogcode.show();
			}
			@Override
			public void onLoading(long total, long current) {}
			@Override
			public void onSuccess(String result) {
				dialogcode.dismiss();
				JSONObject obj;
				try {
					obj = new JSONArray(result).getJSONObject(0);
					if(obj.getString("flag").equals("1")){
						smsid = obj.getString("smsid");
						smsPhone = phone;
						Config.showShortMeessageCenter("验证码已发送",getApplicationContext());
						// Starts the countdown with the first label and the first tick; the
						// get-code button stays disabled until the handler reaches 0.
						updateSeconds();
						btnGetCode.setEnabled(false);
						btnSubmit.setEnabled(true);
					}else{
						showToastText(obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToastText("数据解析失败");
				}
			}
			@Override
			public void onFailure(Throwable error, String msg) {
				dialogcode.dismiss();
				showToastText(msg);
			}
			
		});
	}
	
	private void updateSeconds(){
		btnGetCode.setText(seconds + " 秒后重新获取验证码");
		handler.sendEmptyMessageDelayed(1, 1000);
	}
	
	private void submit(){
		String tem=etCode.getText().toString();
		if (TextUtils.isEmpty(tem)) {
			Config.showShortMeessageCenter("请输入验证码",getApplicationContext());
			return;
		}
		validateCode(tem);
	}
	
	private void validateCode(String code){
		
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("username", Config.USERNAME);
		params.addBodyParameter("userpwd", Config.USERPWD);
		params.addQueryStringParameter("sourceinfo", "2");
		// smsid is the value from the last successful getSmsCode reply, or the empty string if
		// none has succeeded yet.
		params.addQueryStringParameter("smsid", smsid);
		params.addQueryStringParameter("smscode", code);
		
		HttpService.getInstance(this).doPost("BindingMobilePhone", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				dialog.show();
			}
			@Override
			public void onLoading(long total, long current) {}
			@Override
			public void onSuccess(String result) {
				dialog.dismiss();
				JSONObject obj;
				try {
					obj = new JSONArray(result).getJSONObject(0);
					if("1".equals(obj.getString("flag"))){
						// Config.Mobile is the number the code was requested for.
						Config.Mobile=smsPhone;
						showToastText("手机号码绑定成功");
						closeWinLater();
					}else{
						showToastText(obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToastText("绑定失败");
				}
			}
			@Override
			public void onFailure(Throwable error, String msg) {
				dialog.dismiss();
				showToastText(msg);
			}
		});
	}
}
