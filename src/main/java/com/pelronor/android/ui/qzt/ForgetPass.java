/*
 * Runs the forgotten-password screen, where the user recovers an account either by email or by an
 * SMS code sent to a phone, switching between the two panels with a pair of tab labels. The email
 * path checks the fields and posts FindPwdByEmail once. The phone path takes two steps. getCode
 * checks the fields and requestCode posts PhoneSmsCode, then stores the returned phonesmsid and
 * starts a one-second countdown on the handler. findFromPhone later posts that id with the typed
 * code to PhoneRegestPwd. All three requests share one progress dialog and write the typed
 * username into Config.USERNAME before sending.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.comm.common.PhoneVerify;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 * 
 */
public class ForgetPass extends BaseActivity implements View.OnClickListener {
	private EditText etEmailEmail;
	private EditText etEmailName;
	private Button btnEmailSubmit;

	/**
	 * Inputs and buttons of the phone panel; btnPhGetCode also serves as the countdown display
	 * while a code is outstanding.
	 */
	private EditText etPhCode;
	private EditText etPhName;
	private EditText etPhMobile;
	private Button btnPhGetCode;
	private Button btnPhSubmit;

	/**
	 * The two panels toggled by showPhoneView and showEmailView; after either call exactly one of
	 * them is visible.
	 */
	private LinearLayout llEmail;
	private LinearLayout llPhone;

	/**
	 * Tab labels; the selected color marks which panel is showing, the other is set to gray.
	 */
	private TextView tvEmail;
	private TextView tvPhone;
	/**
	 * One progress dialog reused by every request: shown in onStart, dismissed in both onSuccess
	 * and onFailure.
	 */
	Dialog dialog;

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.forget_password);
		setCustomTitleBar(R.drawable.img_back, "", 0, "忘记密码", 0, "");
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = smallDialog("验证中...", R.color.col_white);
	}

	@Override
	protected void onDestroy() {
		// Drops queued countdown ticks so handleMessage no longer runs and touches btnPhGetCode
		// after the screen is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void findViews() {
		etEmailEmail = (EditText) findViewById(R.id.et_for_email_emial);
		etEmailName = (EditText) findViewById(R.id.et_for_email_name);
		btnEmailSubmit = (Button) findViewById(R.id.btn_forget_emai_submit);

		etPhCode = (EditText) findViewById(R.id.et_for_mobile_code);
		etPhName = (EditText) findViewById(R.id.et_for_mobile_name);
		etPhMobile = (EditText) findViewById(R.id.et_for_mobile_num);
		btnPhGetCode = (Button) findViewById(R.id.btn_forget_getcode);
		btnPhSubmit = (Button) findViewById(R.id.btn_forget_phone_submit);

		llEmail = (LinearLayout) findViewById(R.id.ll_forget_email);
		llPhone = (LinearLayout) findViewById(R.id.ll_forget_phone);

		tvEmail = (TextView) findViewById(R.id.tv_forget_email);
		tvPhone = (TextView) findViewById(R.id.tv_forget_phone);
	}

	@Override
	protected void initListener() {
		tvEmail.setOnClickListener(this);
		tvPhone.setOnClickListener(this);
		btnEmailSubmit.setOnClickListener(this);
		btnPhGetCode.setOnClickListener(this);
		btnPhSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forget_phone:
			showPhoneView();
			break;
		case R.id.tv_forget_email:
			showEmailView();
			break;
		case R.id.btn_forget_getcode:
			getCode();
			break;
		case R.id.btn_forget_phone_submit:// 通过手机找回密码
			findFromPhone();
			break;
		case R.id.btn_forget_emai_submit:// 通过邮箱找回密码
			findFromEmail();
			break;
		default:
			break;
		}
	}

	/**
	 * 切换到手机界面
	 */
	private void showPhoneView() {
		llPhone.setVisibility(View.VISIBLE);
		llEmail.setVisibility(View.GONE);

		tvEmail.setTextColor(getResources().getColor(R.color.col_gray));
		tvPhone.setTextColor(getResources().getColor(
				R.color.col_audit_bar_txt_selected));
	}

	/**
	 * 切换到邮箱界面
	 */
	private void showEmailView() {
		llEmail.setVisibility(View.VISIBLE);
		llPhone.setVisibility(View.GONE);

		tvPhone.setTextColor(getResources().getColor(R.color.col_gray));
		tvEmail.setTextColor(getResources()
				.getColor(R.color.col_audit_bar_txt_selected));
	}

	/**
	 * 通过邮箱找回密码
	 */
	private void findFromEmail() {
		// Checks run in order (username, then empty email, then email format), so one click shows
		// at most one message and sends nothing until all pass.
		if (TextUtils.isEmpty(etEmailName.getText().toString())) {
			Config.showShortMeessageCenter("请输入用户名", getApplicationContext());
		} else {
			String tem = etEmailEmail.getText().toString();
			if (TextUtils.isEmpty(tem)) {
				Config.showShortMeessageCenter("请输入邮箱", getApplicationContext());
			} else if (!Config.checkEmail(tem)) {
				Config.showShortMeessageCenter("请输入的邮箱有误",
						getApplicationContext());
			} else {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("email",
						etEmailEmail.getText().toString());
				params.addQueryStringParameter("username",
						etEmailName.getText().toString());
				// Set before the request goes out, so it holds the typed name whether or not the
				// server accepts it.
				Config.USERNAME = etEmailName.getText().toString();
				HttpService.getInstance(this).doPost("FindPwdByEmail", params,
						new RequestCallBack<String>() {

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
								try {
									// The reply is a JSON array whose first object has flag "1" on
									// success, or msg with the reason otherwise. A malformed reply
									// is logged and shown, and leaves the screen as it is.
									JSONArray reObj = new JSONArray(result);
									JSONObject obj = reObj.getJSONObject(0);
									if ("1".equals(obj.getString("flag"))) {
										Config.showShortMeessageCenter("初始密码已经发送到您的邮箱，请登录邮箱查看",
												getApplicationContext());
										// On success the screen closes; on a server refusal it
										// stays open and shows the server's msg.
										finish();
									} else {
										showToastText(obj.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									showToastText("数据解析失败");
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
	}

	/**
	 * 手机短信获取验证码
	 */
	private void getCode() {
		// Same order as the email path: username first, then empty phone, then the PhoneVerify
		// format check in requestCode's caller.
		if (TextUtils.isEmpty(etPhName.getText().toString())) {
			Config.showShortMeessageCenter("请输入用户名", getApplicationContext());
		} else {
			String tem = etPhMobile.getText().toString();
			if (TextUtils.isEmpty(tem)) {
				Config.showShortMeessageCenter("请输入手机号码",
						getApplicationContext());
			} else {
				PhoneVerify phoneVerify = new PhoneVerify();
				if (!phoneVerify.verify(tem)) {
					Config.showShortMeessageCenter("请输入的手机号码有误",
							getApplicationContext());
				} else {
					requestCode(tem, etPhName.getText().toString());
				}
			}
		}
	}

	/**
	 * 请求验证码的方法 并使用倒计时
	 */
	private void requestCode(String phone, String username) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", username);
		params.addQueryStringParameter("phone", phone);
		// Written before the reply arrives, as in the other two requests.
		Config.USERNAME = username;
		HttpService.getInstance(this).doPost("PhoneSmsCode", params,
				new RequestCallBack<String>() {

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
						try {
							JSONArray reObj = new JSONArray(result);
							JSONObject obj = reObj.getJSONObject(0);
							if (obj.getString("flag").equals("1")) {
								// This id is sent back later by findFromPhone as phonesmsid,
								// pairing the typed code with this send.
								smsid = obj.getString("phonesmsid");
								Config.showShortMeessageCenter("验证码已发送",
										getApplicationContext());
								// Starts the countdown, then locks the get-code button; only the
								// handler's final tick re-enables it.
								updateSeconds();
								btnPhGetCode.setEnabled(false);
								btnPhSubmit.setEnabled(true);
							} else {
								showToastText(obj.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToastText("数据解析失败");
						}
					}

					@Override
					public void onFailure(Throwable error, String msg) {
						dialog.dismiss();
						showToastText(msg);
					}
				});
	}

	/**
	 * Countdown value shown on btnPhGetCode; it starts at 60 and is put back to 60 when the
	 * countdown ends, ready for the next request.
	 */
	private int seconds = 60;
	/**
	 * Stays empty until a PhoneSmsCode request succeeds; findFromPhone sends whatever it holds at
	 * that moment.
	 */
	private String smsid = "";
	// 定义倒计时
	private Handler handler = new Handler() {

		// Each tick lowers seconds and reschedules via updateSeconds. Example: the label shows 60,
		// then 59 … 0, one second apart; the tick after 0 takes the else branch, so the button
		// unlocks about 61 seconds after the code was sent.
		public void handleMessage(Message msg) {
			if (seconds > 0) {
				seconds--;
				updateSeconds();
			} else {
				btnPhGetCode.setText("重新获取验证码");
				seconds = 60;
				btnPhGetCode.setEnabled(true);
			}
		};
	};

	/**
	 * Shows the current count and queues the next tick one second later; every tick while seconds
	 * > 0 calls this again, so one message chain drives the countdown.
	 */
	private void updateSeconds() {
		btnPhGetCode.setText(new StringBuilder().append(seconds).append(" 秒后重新获取验证码").toString());
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	/**
	 * 通过手机找回密码
	 */
	private void findFromPhone() {
		// Only the code field is checked here; username and phone are read from the fields as they
		// are now, not as they were when the code was requested.
		if (TextUtils.isEmpty(etPhCode.getText().toString())) {
			Config.showShortMeessageCenter("请输入验证码", getApplicationContext());
		} else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("username",
					etPhName.getText().toString());
			params.addQueryStringParameter("phone", etPhMobile.getText()
					.toString());
			params.addQueryStringParameter("phonesmsid", smsid);
			params.addQueryStringParameter("smscode", etPhCode.getText()
					.toString());
			Config.USERNAME = etPhName.getText().toString();
			HttpService.getInstance(this).doPost("PhoneRegestPwd", params,
					new RequestCallBack<String>() {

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
							try {
								JSONArray reObj = new JSONArray(result);
								JSONObject obj = reObj.getJSONObject(0);
								if ("1".equals(obj.getString("flag"))) {
									Config.showShortMeessageCenter(
											"初始密码已经发送到您的手机，请注意查收", getApplicationContext());
									finish();
								} else {
									showToastText(obj.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showToastText("数据解析失败");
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
}
