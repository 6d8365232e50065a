/*
 * Lets the user bind an email address: a button click checks the typed text, posts it with the
 * account values from Config to the BindingEmail service, and acts on the JSON reply. One progress
 * dialog, which a touch outside cannot cancel, is shown when the request starts and dismissed in
 * both the success and failure callbacks. When the reply's first object has flag "1", the address
 * is stored in Config.Email and the screen closes; otherwise the server's msg is shown.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindEmailActivity extends BaseActivity {
	private Button btnSubmit;
	private EditText etEmail;
	Dialog dialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once here and reused by every submit, because the request callbacks show and
		// dismiss this same instance.
		dialog = smallDialog("数据提交中...", R.color.col_white);
		dialog.setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.bind_email);
		setCustomTitleBar(R.drawable.header_back,"",0,"邮箱绑定",0,"");
		return this;
	}

	@Override
	protected void findViews() {
		etEmail = (EditText)findViewById(R.id.et_bind_emial);
		btnSubmit = (Button)findViewById(R.id.btn_bind_submit);
	}

	@Override
	protected void initListener() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit(){
		String tem=etEmail.getText().toString();
		// Empty input and input rejected by Config.checkEmail each stop here with a centered
		// message, and nothing is sent.
		if (TextUtils.isEmpty(tem)) {
			Config.showShortMeessageCenter("请输入邮箱",getApplicationContext());
			return;
		}
		if(!Config.checkEmail(tem)){
			Config.showShortMeessageCenter("请输入的邮箱有误",getApplicationContext());
			return;
		}
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("username", Config.USERNAME);
		params.addBodyParameter("userpwd", Config.USERPWD);
		params.addQueryStringParameter("sourceinfo", "2");
		params.addQueryStringParameter("email", tem);
		
		HttpService.getInstance(this).doPost("BindingEmail", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				dialog.show();
			}

			@Override
			public void onLoading(long total, long current) {

			}

			@Override
			public void onSuccess(String result) {
				dialog.dismiss();
				JSONObject obj;
				try {
					// The reply is read as a JSON array whose first element carries flag and msg.
					// An empty array, non-JSON text or a missing key throws JSONException and ends
					// in the generic failure toast.
					obj = new JSONArray(result).getJSONObject(0);
					if("1".equals(obj.getString("flag"))){
						Config.Email=etEmail.getText().toString();
						showToastText("邮箱绑定成功");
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
