/*
 * Account settings screen that shows the bound email and phone, two review statuses and the app
 * version, and sends each row to a bind, auth, password, message-setting or update flow. What it
 * displays comes from static fields of Config. It reads those fields on every resume and writes
 * them when unbinding or logging out, so other screens see the changes. Server calls go through
 * HttpService.doPost and report back through RequestCallBack instances.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.UpdateManager;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity {
	private TextView tvPhone;
	private TextView tvEmail;
	private TextView tvUnitRs;
	private TextView tvPerRs;
	private TextView tvVersion ;
	private RelativeLayout password_modify;
	private RelativeLayout message_setting;
	private RelativeLayout reset_passwd;
	private RelativeLayout ll_bind_phone;
	private RelativeLayout ll_bind_email;
	private RelativeLayout ll_check_update;
	private RelativeLayout ll_name_auth;
	private RelativeLayout ll_license_auth;
	private LinearLayout user_cancel;
	/**
	 * Progress dialog created once in onCreate and shared by every unbind request.
	 */
	private Dialog smallDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		smallDialog = smallDialog("操作中...");
		// tvVersion has to be bound by findViews before this line runs.
		tvVersion.setText(getAppVersionName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume so values set by the bind screens appear on return; an empty
		// value leaves the text the view already shows.
		if (!TextUtils.isEmpty(Config.Email)) {
			tvEmail.setText(Config.Email);
		}

		if (!TextUtils.isEmpty(Config.Mobile)) {
			tvPhone.setText(Config.Mobile);
		}
		// Status codes map as 1 approved, 2 rejected, 3 under review; any other value, including
		// empty, leaves the text unchanged.
		if ("1".equals(Config.YAE090)) {
			tvUnitRs.setText("审核通过");
		} else if ("2".equals(Config.YAE090)) {
			tvUnitRs.setText("审核不通过");
		} else if ("3".equals(Config.YAE090)) {
			tvUnitRs.setText("审核中");
		}

		if ("1".equals(Config.YAE094)) {
			tvPerRs.setText("审核通过");
		} else if ("2".equals(Config.YAE094)) {
			tvPerRs.setText("审核不通过");
		} else if ("3".equals(Config.YAE094)) {
			tvPerRs.setText("审核中");
		}
	}

	@Override
	protected Activity initialize() {
		// The custom title feature has to be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.usercenter);
		setCustomTitleBar(R.drawable.img_back, "", 0, "账户管理", 0, "");
		return this;
	}

	@Override
	protected void findViews() {
		password_modify = (RelativeLayout) findViewById(R.id.password_modify);
		message_setting = (RelativeLayout) findViewById(R.id.message_setting);
		reset_passwd = (RelativeLayout) findViewById(R.id.reset_passwd);
		ll_bind_phone = (RelativeLayout) findViewById(R.id.ll_bind_phone);
		ll_bind_email = (RelativeLayout) findViewById(R.id.ll_bind_email);
		ll_check_update = (RelativeLayout) findViewById(R.id.check_update);
		ll_name_auth = (RelativeLayout) findViewById(R.id.ll_name_auth);
		ll_license_auth = (RelativeLayout) findViewById(R.id.ll_license_auth);
		user_cancel = (LinearLayout) findViewById(R.id.user_cancel);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvEmail = (TextView) findViewById(R.id.tv_email);
		tvUnitRs = (TextView) findViewById(R.id.tv_license);
		tvPerRs = (TextView) findViewById(R.id.tv_name);
		tvVersion = (TextView) findViewById(R.id.tv_versoion);
	}

	@Override
	protected void initListener() {
		user_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Session fields are cleared only when both username and password are set; in
				// either case the screen closes.
				if (!TextUtils.isEmpty(Config.USERNAME) && !TextUtils.isEmpty(Config.USERPWD)  ) {
					Config.clearUserInfo(context);
					Config.USERNAME = "";
					Config.USERPWD = "";
					Config.AAB001 = "";
					Config.AAC001 = "";
					Config.IDENTITY = "";
					Config.Email = "";
					Config.Mobile = "";
					Config.YAE094 = "";
					Config.YAE090 = "";
				}
				finish();
			}
		});
		ll_check_update.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				update();
			}
		});

		ll_name_auth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this, PersonalAuthActivity.class);
				startActivity(intent);
			}
		});
		ll_license_auth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Licence auth needs the unit id AAB001; without it the user is offered the unit
				// base-info form instead.
				if(TextUtils.isEmpty(Config.AAB001)){
					skip2Unit();
				}else{
					Intent intent = new Intent(UserCenterActivity.this,LicenseAuthActivity.class);
					startActivity(intent);
				}
			}
		});

		reset_passwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		ll_bind_email.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When an email is already bound, the right button unbinds it; otherwise the
				// binding screen opens. The phone row below works the same way with the tag phone.
				if (!TextUtils.isEmpty(Config.Email)) {
					showCustomDialog("提示", "已绑定邮箱：" + Config.Email, "取消",
							"解除绑定", new DialogButtonClickListener() {

								@Override
								public void rightButtonClick(Dialog dialog, View v) {
									dialog.dismiss();
									removeBindInfo("email");
								}

								@Override
								public void leftButtonClick(Dialog dialog, View v) {
									dialog.dismiss();
								}
							});

				} else {
					Intent intent = new Intent(UserCenterActivity.this,BindEmailActivity.class);
					startActivity(intent);
				}
			}
		});
		ll_bind_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(Config.Mobile)) {
					showCustomDialog("提示", "已绑定手机号码：" + Config.Mobile, "取消",
							"解除绑定", new DialogButtonClickListener() {

								@Override
								public void rightButtonClick(Dialog dialog, View v) {
									dialog.dismiss();
									removeBindInfo("phone");
								}

								@Override
								public void leftButtonClick(Dialog dialog, View v) {
									dialog.dismiss();
								}
							});

				} else {
					Intent intent = new Intent(UserCenterActivity.this,BindPhoneActivity.class);
					startActivity(intent);
				}
			}
		});

		password_modify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this,PasswordModifyActivity.class);
				startActivity(intent);
			}
		});

		message_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this,MessageSetting.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Right button closes the prompt and opens the unit base-info form; left button only closes
	 * it.
	 */
	private void skip2Unit() {
		showCustomDialogDefault("您还未填写单位基本信息，请填写!", new DialogButtonClickListener() {

			@Override
			public void rightButtonClick(Dialog dialog, View v) {
				dialog.dismiss();
				Intent intent = new Intent(UserCenterActivity.this,UnitBaseinfoAddActivity.class);
				startActivity(intent);
			}

			@Override
			public void leftButtonClick(Dialog dialog, View v) {
				dialog.dismiss();
			}

		});
	}

	/**
	 * 解除绑定手机或邮箱
	 */
	private void removeBindInfo(final String tag) {

		// The password goes in the request body and the other fields go in the query string; tag
		// is sent as symbol, and only email or phone are passed in by this screen.
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", Config.USERNAME);
		parms.addBodyParameter("userpwd", Config.USERPWD);
		parms.addQueryStringParameter("sourceinfo", "2");
		parms.addQueryStringParameter("symbol", tag);

		HttpService.getInstance(this).doPost("RemoveBindingPhone", parms,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						smallDialog.show();
					}

					@Override
					public void onLoading(long total, long current) {

					}

					@Override
					public void onSuccess(String result) {
						smallDialog.dismiss();
						try {
							// Expects a JSON array whose first object carries flag and, on
							// failure, msg; flag 1 means success, and a malformed body ends in the
							// generic failure toast.
							JSONObject obj = new JSONArray(result).getJSONObject(0);
							if ("1".equals(obj.getString("flag"))) {
								showToastText("解除绑定成功");
								// Any tag other than email is treated as phone.
								if (tag.equals("email")) {
									tvEmail.setText("");
									Config.Email = "";
								} else {
									tvPhone.setText("");
									Config.Mobile = "";
								}

							} else {
								showToastText(obj.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToastText("解除绑定失败");
						}
					}

					@Override
					public void onFailure(Throwable error, String msg) {
						smallDialog.dismiss();
						showToastText(msg);
					}
				});
	}
	/**
	 * Asks the server for the latest version and hands off to UpdateManager when it differs from
	 * the installed one.
	 */
	public void update() {
		RequestParams rp = new RequestParams();
		HttpService.getInstance(context).doPost("versionCheck", rp,
				new RequestCallBack<Object>() {
					// Per-request progress dialog, created in onStart and dismissed in every
					// outcome.
					Dialog dialog;

					@Override
					public void onStart() {
						dialog = smallDialog("版本更新检测中...");
						dialog.show();
					}

					@Override
					public void onLoading(long total, long current) {

					}

					@Override
					public void onSuccess(Object result) {
						dialog.dismiss();
						try {
							// Expects a JSON array whose first object holds flag and a result
							// array; only flag 1 is acted on, and any other flag ends quietly
							// after the dialog closes.
							JSONObject json = new JSONArray((String) result).getJSONObject(0);
							String flag = json.getString("flag");
							if ("1".equals(flag)) {
								JSONObject jb = ((JSONArray) json.get("result")).getJSONObject(0);
								String apkVersion = jb.getString("bbh");
								String apkUrl = jb.getString("xzlj");
								String msg = jb.getString("tsxx");
								String qzsj = jb.getString("qzsj");
								String csVersion = getAppVersionName();
								// Plain string inequality, not an ordering: any difference,
								// including a server version older than the installed one, brings
								// up the update prompt.
								if (!csVersion.equals(apkVersion)) {
									// qzsj other than 0 is passed as true; for example qzsj 1
									// gives true and 0 gives false.
									UpdateManager um = new UpdateManager(UserCenterActivity.this,msg,apkUrl,!"0".equals(qzsj));
									um.checkUpdateInfo(new UpdateManager.UpdateCallBack() {

										@Override
										public void callBack() {

										}
									});
								} else {
									showToastText("当前已是最新版本");

								}
							}
						} catch (Exception e) {
							// Reached on JSON errors and on the casts above failing, for example
							// when result is not an array.
							e.printStackTrace();
							dialog.dismiss();
							showToastText("检查更新错误!",UserCenterActivity.this);
						}
					}

					@Override
					public void onFailure(Throwable error, String msg) {
						dialog.dismiss();
						showToastText(msg, UserCenterActivity.this);
					}
				});

	}
	

}
