/*
 * Shows one job posting passed in through the launching Intent and, when the caller asks for it,
 * lets the user approve or reject it on the server. getIntentData reads the UnitJobInfo, its list
 * position and the audit flag, fills the text views, and shows or hides the button bar. Each audit
 * button stores its request flag in FLAG and calls loadData, which posts to the CheckedJob action.
 * A successful reply records the outcome in audit_result. handResult, run from the title bar
 * button or the hardware back key, returns the posting, the outcome and the position to the caller
 * before finishing.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.bean.UnitJobInfo;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 单位招聘信息审核
 */

public class JobAuditActivity extends BaseActivity {

	private TextView tv_title;
	private TextView tv_job_address, tv_job_deptname, tv_job_edu, tv_job_email,
			tv_job_jobname, tv_job_remark, tv_job_require, tv_job_salary,
			tv_job_worktime, tv_recruit_number, tv_recruit_type;
	private Button bt_audit_pass, bt_audit_notpass;
	private LinearLayout ll_button;
	/**
	 * Flag of the last audit button pressed. It is static, so every instance of this activity
	 * shares it, and onSuccess reads it again to decide which outcome to record.
	 */
	private static String FLAG = null;
	private int type; // 为1时显示审核按钮
	private final String Flag_Pass_Request = "1";
	private final String Flag_NotPass_Request = "2";
	private Dialog smallDialog = null;
	private UnitJobInfo unitJobInfo = null;
	/**
	 * Stays 3 until the server confirms an audit; handResult sets a result only after it has
	 * changed to 1 or 2.
	 */
	private int audit_result = 3;// 1--通过，2--未通过，3---什么也没有做
	/**
	 * Index of this posting in the caller's list, passed back unchanged in the result.
	 */
	private int position;// 标识点击的控件的位置

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.job_audit);
		setCustomTitleBar(R.drawable.header_back, "", 0, "单位招聘信息审核", 0, "");
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses ll_button and the text views, so findViews must already have bound them. With no
		// extras nothing is shown and unitJobInfo stays null.
		getIntentData();
		smallDialog = smallDialog("数据操作中...", R.color.col_white);
	}

	/**
	 * 获取跳转传递过来的数据
	 */
	@SuppressWarnings("static-access")
    private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			unitJobInfo = (UnitJobInfo) bundle.getSerializable("data");
			position = bundle.getInt("position");
			// The key is spelled falg_audit, and the sender must use the same spelling. A missing
			// key reads as 0 and hides the buttons.
			type = bundle.getInt("falg_audit");
			if (type == 1) {
				ll_button.setVisibility(ll_button.VISIBLE);
			} else {
				ll_button.setVisibility(ll_button.GONE);
			}
			showData(unitJobInfo);
		}
	}

	/**
	 * 显示数据
	 */
	private void showData(UnitJobInfo unitJobInfo) {
		tv_job_address.setText(unitJobInfo.getAcb202());
		tv_job_deptname.setText(unitJobInfo.getAab004());
		tv_job_edu.setText(unitJobInfo.getAac011());
		tv_job_email.setText(unitJobInfo.getAae159());
		tv_job_jobname.setText(unitJobInfo.getAca112());
		tv_job_remark.setText(unitJobInfo.getAae013());
		// The requirement field is always cleared rather than filled from unitJobInfo.
		tv_job_require.setText("");
		tv_job_salary.setText(unitJobInfo.getAcb248());
		tv_job_worktime.setText(unitJobInfo.getAcc217());
		tv_recruit_number.setText(unitJobInfo.getAcb240());
	}

	@Override
	protected void findViews() {
		ll_button = (LinearLayout) findViewById(R.id.ll_buttons);
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_audit_pass = (Button) findViewById(R.id.btn_audit_pass);
		bt_audit_notpass = (Button) findViewById(R.id.btn_audit_notpass);

		tv_job_address = (TextView) findViewById(R.id.tv_job_address);
		tv_job_deptname = (TextView) findViewById(R.id.tv_job_deptname);
		tv_job_jobname = (TextView) findViewById(R.id.tv_job_jobname);
		tv_recruit_type = (TextView) findViewById(R.id.tv_recruit_type);
		tv_recruit_number = (TextView) findViewById(R.id.tv_recruit_number);
		tv_job_salary = (TextView) findViewById(R.id.tv_job_salary);
		tv_job_edu = (TextView) findViewById(R.id.tv_job_edu);
		tv_job_worktime = (TextView) findViewById(R.id.tv_job_worktime);
		tv_job_address = (TextView) findViewById(R.id.tv_job_address);
		tv_job_email = (TextView) findViewById(R.id.tv_job_email);

		tv_job_require = (TextView) findViewById(R.id.tv_job_require);
		tv_job_remark = (TextView) findViewById(R.id.tv_job_remark);
	}

	@Override
	protected void initListener() {
		bt_audit_pass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FLAG = Flag_Pass_Request;
				loadData();
			}
		});

		bt_audit_notpass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FLAG = Flag_NotPass_Request;
				loadData();
			}
		});

		leftBarButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handResult();
			}
		});
	}

	/**
	 * 发送请求的参数
	 */
	private RequestParams params(String flag) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", Config.USERNAME);
		// The password goes in the request body, while every other field goes in the query string.
		params.addBodyParameter("userpwd", Config.USERPWD);
		params.addQueryStringParameter("flag", flag);

		params.addQueryStringParameter("sourceinfo", "2");
		// Sends the posting's acb200 value, so params needs unitJobInfo to be non-null.
		params.addQueryStringParameter("acb200", unitJobInfo.getAcb200());
		params.addQueryStringParameter("ace753", Config.USERNAME);
		params.addQueryStringParameter("ace754", "");
		return params;
	}

	/**
	 * 加载数据，进行请求
	 */
	private void loadData() {
		HttpService.getInstance(getApplicationContext()).doPost("CheckedJob",
				params(FLAG), new RequestCallBack<String>() {

					@Override
					public void onStart() {
						smallDialog.show();
					}

					@Override
					public void onLoading(long total, long current) {
					}

					@Override
					public void onSuccess(String response) {
						smallDialog.cancel();
						try {
							// The reply must be a JSON array whose first object has an integer
							// flag; e.g. [{"flag":1}] counts as success. An empty array, a missing
							// flag or non-JSON text throws JSONException and is shown as a
							// failure.
							JSONArray array = new JSONArray(response);
							int flag = array.getJSONObject(0).getInt("flag");
							if (flag == 1) {
								showToastText("操作成功!");
								// Both buttons are disabled after a confirmed audit, so the
								// posting cannot be audited twice from this screen.
								bt_audit_pass.setEnabled(false);
								bt_audit_notpass.setEnabled(false);
								if (FLAG.equals(Flag_Pass_Request)) {
									audit_result = 1;
								} else if (FLAG.equals(Flag_NotPass_Request)) {
									audit_result = 2;
								}
							} else {
								showToastText("操作失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToastText("操作失败！");
						}
					}

					@Override
					public void onFailure(Throwable error, String msg) {
						smallDialog.cancel();
						showToastText(msg);
					}
				});
	}

	/**
	 * 跳转返回，返回上一页面数据
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any back key press reports the result first; handResult calls finish before the key
		// event is passed on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 保存结果并退出
	 */
	private void handResult() {
		// Without a confirmed audit no result is set, so the caller gets the default cancelled
		// result with no data.
		if (audit_result != 3) {
			Intent intent = new Intent();
			intent.putExtra("data", unitJobInfo);
			intent.putExtra("audit_result", audit_result);
			intent.putExtra("position", position);
			JobAuditActivity.this.setResult(RESULT_OK, intent);
		}
		finish();
	}
}
