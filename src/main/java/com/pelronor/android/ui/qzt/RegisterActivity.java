/*
 * Collects a new user's name, email, mobile number and password, checks them on the device, and
 * then registers them with the server through the HttpService "register" post. When the name field
 * loses focus and holds text, a "checkLoginId" post asks the server whether that name is free, and
 * toasts the server's message if it is not. The register button runs a chain of local checks that
 * stops at the first empty or invalid field, and the request is sent only when every check passes.
 * On a success flag of "1", the credentials are saved through Config and the home screen opens one
 * second later.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.comm.common.PhoneVerify;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click listener, and onClick routes by view id; in the code shown, only the
 * register button is given this listener.
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText etUsername;
	private EditText etMobile;
	private EditText etPass;
	private EditText etPassConfim;
	private EditText etEmail;

	private Button register;

	/**
	 * Loading dialog built in onCreate and shown while the register request runs; the name check
	 * never shows it.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built after super.onCreate so the dialog exists before any request callback calls show
		// or dismiss on it.
		dialog = getLoadingDialgot("数据验证中...");
	}

	@Override
	protected Activity initialize() {
		// A window feature must be requested before setContentView, or Android rejects the
		// request.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.register);
		setCustomTitleBar(R.drawable.img_back, "", 0, "用户注册", 0, "");
		return this;
	}

	@Override
	protected void findViews() {
		register = (Button) findViewById(R.id.regis_btn_register);
		etUsername = (EditText) findViewById(R.id.regis_et_username);
		etEmail = (EditText) findViewById(R.id.regis_et_email);
		etMobile = (EditText) findViewById(R.id.regis_et_mobile);
		etPass = (EditText) findViewById(R.id.regis_et_pass);
		etPassConfim = (EditText) findViewById(R.id.regis_et_pass_confirm);
		register.setOnClickListener(this);
	}

	@Override
	protected void initListener() {
		// Checks the name with the server as soon as the field loses focus, so a taken name is
		// reported before the user submits; an empty field sends no request.
		this.etUsername
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							String userName = etUsername.getText().toString();
							if (!TextUtils.isEmpty(userName)) {
								// 判断该用户名是否已经注册
								userNamValidate(userName);
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_img_back:
			this.finish();
			break;
		case R.id.regis_btn_register:
			registerValidate();
			break;

		default:
			break;
		}

	}

	/**
	 * Checks the fields in form order: name, email, mobile, password, confirmation. Each failing
	 * branch shows a single toast and sends nothing. For example, a filled name with an empty
	 * email shows only the email hint, even if the passwords also differ.
	 */
	private void registerValidate() {
		String userName = etUsername.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			showToastText(getResources().getString(R.string.please_input_username));
		} else {

			String email = etEmail.getText().toString();

			if (TextUtils.isEmpty(email)) {
				showToastText(getResources().getString(R.string.user_emial_hint));
			} else if (!Config.checkEmail(email)) {
				showToastText("您输入的邮箱不合法");
			} else {
				String mobile = etMobile.getText().toString();
				if (TextUtils.isEmpty(mobile)) {
					showToastText(getResources().getString(R.string.user_mobile_hint));
				} else if (!(new PhoneVerify().verify(mobile))) {
					showToastText("您输入的电话号码不合法");
				} else {
					String pass = etPass.getText().toString();
					if (TextUtils.isEmpty(pass)) {
						showToastText(getResources().getString(R.string.user_password_hint));
					} else {
						String passConfirm = etPassConfim.getText().toString();
						if (TextUtils.isEmpty(passConfirm)) {
							showToastText(getResources().getString(R.string.user_comfirm_pass_hint));
						} else if (!pass.equals(passConfirm)) {
							showToastText("您两次输入的密码不一致");
						} else {
							// The confirmation is passed as the password, which is the same value
							// because it equals pass at this point.
							register(userName, email, mobile, passConfirm);
						}
					}
				}
			}

		}

	}

	/**
	 * 注册到服务器
	 * 
	 * @param userName
	 * @param email
	 * @param mobile
	 * @param pass
	 */
	private void register(final String userName, final String email,
			final String mobile, final String pass) {
		// Name, phone, email and the two SMS fields go in the query string, and both password
		// fields go in the body; the SMS values are sent empty.
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", userName);
		parms.addBodyParameter("userpwd", pass);
		parms.addBodyParameter("userpwdtwo", pass);
		parms.addQueryStringParameter("phone", mobile);
		parms.addQueryStringParameter("email", email);
		parms.addQueryStringParameter("smsid", "");
		parms.addQueryStringParameter("smscode", "");
		// Written to the shared Config fields before the reply arrives, so they keep these values
		// even when registration fails.
		Config.USERNAME = userName;
		Config.USERPWD = pass;

		HttpService.getInstance(context).doPost("register", parms,
				new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						dialog.show();
					}

					@Override
					public void onLoading(long count, long current) {

					}

					@Override
					public void onSuccess(Object t) {
						try {
							// Dismissed first so the dialog closes on every path, including when
							// the parsing below throws.
							dialog.dismiss();
							// The reply is read as a JSON array whose first object holds flag and
							// msg; a failed cast, a parse error or a missing key falls to the
							// catch and shows a generic failure toast.
							String rs = (String) t;

							org.json.JSONArray jsonArray = new org.json.JSONArray(
									rs);
							JSONObject obj = (JSONObject) jsonArray.get(0);
							String flag = obj.getString("flag");
							String msg = obj.getString("msg");

							if ("1".equals(flag)) {
								// 注册成功
								Config.saveUserName(userName,
										RegisterActivity.context);
								Config.saveUserPwd(pass, RegisterActivity.context);
								// After the name and password, empty strings are saved for these
								// two keys and then Config.clear runs, in the order written.
								Config.saveUserAac001("",
										RegisterActivity.context);
								Config.saveUserAbb001("",
										RegisterActivity.context);
								Config.clear();
								Toast.makeText(getApplicationContext(), "注册成功",
										Toast.LENGTH_SHORT).show();
								// 延迟一秒后进入首页
								final Timer timer = new Timer();
								// The TimerTask runs on the Timer's own thread 1000 ms after the
								// toast; it opens HomeActivity, closes this screen and cancels the
								// timer so that thread ends.
								timer.schedule(new TimerTask() {
									public void run() {
										Intent intent = new Intent(
												RegisterActivity.this,
												HomeActivity.class);
										startActivity(intent);
										finish();
										timer.cancel();
									}
								}, 1000);
							} else {
								showToastText(msg);
							}
						} catch (Exception e) {
							showToastText("注册失败");
						}

					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// Dismissed before the library's message is toasted, so the dialog does
						// not stay up after a failed request.
						dialog.dismiss();
						showToastText(strMsg);
					}
				});

	}

	/**
	 * 判断该用户名是否已经注册
	 * 
	 * @param userName
	 */
	private void userNamValidate(final String userName) {

		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", userName);
		parms.addQueryStringParameter("smscode", "");
		// The name check also overwrites Config.USERNAME with the name being checked.
		Config.USERNAME = userName;

		HttpService.getInstance(context).doPost("checkLoginId", parms,
				new RequestCallBack<Object>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long count, long current) {

					}

					@Override
					public void onSuccess(Object t) {
						try {
							String rs = (String) t;

							org.json.JSONArray jsonArray = new org.json.JSONArray(
									rs);
							JSONObject obj = (JSONObject) jsonArray.get(0);
							String flag = obj.getString("flag");

							// Any flag other than "1" means the name is unavailable, and the
							// server's msg is shown; a flag of "1" shows nothing.
							if (!"1".equals(flag)) {
								// 用户名被占用
								String msg = obj.getString("msg");
								showToastText(msg);
							}
						} catch (Exception e) {

						}

					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						showToastText(strMsg);
					}
				});

	}

}
