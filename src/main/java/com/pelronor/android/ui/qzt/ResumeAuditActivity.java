/*
 * Shows one resume passed in through the launching Intent and lets the user approve or reject it
 * by posting "CheckedResumeInfo" with flag "1" or "2". A successful reply disables both buttons
 * and records the outcome in audit_result. When the user leaves by the back key or the title bar's
 * left button, handResult returns the resume, the outcome and the list position with RESULT_OK,
 * but only after a successful audit. If the Intent's falg_audit value is not 1, the buttons are
 * hidden and the screen is view-only.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.bean.Resume;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumeAuditActivity extends BaseActivity {

	private Button bt_audit_proved;
	private Button bt_audit_rejected;
	private TextView tv_resume_name;
	private TextView tv_resume_gender;
	private TextView tv_resume_idNum;
	private TextView tv_resume_nation;
	private TextView tv_resume_birthday;
	private TextView tv_resume_workdate;
	private TextView tv_resume_number;
	private TextView tv_resume_phone;
	private TextView tv_resume_nowAddress;
	private TextView tv_resume_address;
	private TextView tv_resume_rname;
	private TextView tv_resume_worktype;
	private TextView tv_resume_type;
	private TextView tv_resume_expected_salary;
	private TextView tv_resume_workyear;
	private TextView tv_resume_experience;
	private TextView tv_resume_selfcomment;

	/**
	 * Set from the "data" extra and used for display, for the request's acc200 value and for the
	 * returned result.
	 */
	private Resume resume = null;

	private LinearLayout ll_button;
	private TextView tv_title;
	/**
	 * Progress dialog shown while the audit request runs and cancelled when it ends.
	 */
	private Dialog smallDialog = null;

	/**
	 * Starts at 3, meaning no change. Only setStatu moves it to 1 or 2, and handResult sends a
	 * result only when it is no longer 3.
	 */
	private int audit_result = 3;// 1审核成功2审核不通过3未做更改


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate because it writes to ll_button and the text views, which must
		// already be found by then.
		getIntentData();
		smallDialog = smallDialog("数据操作中...", R.color.col_white);

	}

	/**
	 * Read from the "position" extra and sent back unchanged alongside the audit result.
	 */
	private int position;

	private void getIntentData() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			resume = (Resume) bundle.get("data");
			// getInt returns 0 when the key is absent, so a missing flag also hides the buttons.
			int type = bundle.getInt("falg_audit");
			position = bundle.getInt("position");
			if(type!=1){
				//遮蔽
				this.ll_button.setVisibility(View.GONE);
			}
			showData(resume);
		}
	}

	/**
	 * Fills the 17 text views one to one from the resume's getters, with no null checks or
	 * formatting.
	 */
	private void showData(Resume resume) {
		tv_resume_name.setText(resume.getAac003());
		tv_resume_gender.setText(resume.getAac004());
		tv_resume_idNum.setText(resume.getAac002());
		tv_resume_nation.setText(resume.getAac005());
		tv_resume_birthday.setText(resume.getAac006());
		tv_resume_workdate.setText(resume.getAac007());
		tv_resume_number.setText(resume.getAae005());
		tv_resume_phone.setText(resume.getAcb501());
		tv_resume_nowAddress.setText(resume.getAcc202());
		tv_resume_address.setText(resume.getAac026());
		tv_resume_rname.setText(resume.getAca112());
		tv_resume_worktype.setText(resume.getAca111());
		tv_resume_type.setText(resume.getAcc216());
		tv_resume_expected_salary.setText(resume.getAcb248());
		tv_resume_workyear.setText(resume.getAcc217());
		tv_resume_experience.setText(resume.getAac091());
		tv_resume_selfcomment.setText(resume.getAac092());
	}

	@Override
	protected Activity initialize() {
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.resume_audit);
		setCustomTitleBar(R.drawable.header_back, "", 0, "求职简历审核", 0, "");
		return this;

	}

	@Override
	protected void findViews() {
		bt_audit_proved = (Button) findViewById(R.id.bt_audit_proved);

		bt_audit_rejected = (Button) findViewById(R.id.bt_audit_rejected);

		tv_resume_name = (TextView) findViewById(R.id.tv_resume_name);

		tv_resume_gender = (TextView) findViewById(R.id.tv_resume_gender);

		tv_resume_idNum = (TextView) findViewById(R.id.tv_resume_idNum);

		tv_resume_nation = (TextView) findViewById(R.id.tv_resume_nation);

		tv_resume_birthday = (TextView) findViewById(R.id.tv_resume_birthday);

		tv_resume_workdate = (TextView) findViewById(R.id.tv_resume_workdate);

		tv_resume_number = (TextView) findViewById(R.id.tv_resume_number);

		tv_resume_phone = (TextView) findViewById(R.id.tv_resume_phone);

		tv_resume_nowAddress = (TextView) findViewById(R.id.tv_resume_nowAddress);

		tv_resume_address = (TextView) findViewById(R.id.tv_resume_address);

		tv_resume_rname = (TextView) findViewById(R.id.tv_resume_rname);

		tv_resume_worktype = (TextView) findViewById(R.id.tv_resume_worktype);

		tv_resume_type = (TextView) findViewById(R.id.tv_resume_type);

		tv_resume_expected_salary = (TextView) findViewById(R.id.tv_resume_expected_salary);

		// This view's layout id ends in "workyears", which differs from the field name.
		tv_resume_workyear = (TextView) findViewById(R.id.tv_resume_workyears);

		tv_resume_experience = (TextView) findViewById(R.id.tv_resume_experience);

		tv_resume_selfcomment = (TextView) findViewById(R.id.tv_resume_selfcomment);

		this.ll_button = (LinearLayout)this.findViewById(R.id.ll_buttons);

		this.tv_title= (TextView)this.findViewById(R.id.tv_title);

	}

	@Override
	protected void initListener() {
		bt_audit_proved.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData(Flag_Pass_Request);

			}
		});
		bt_audit_rejected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData(Flag_NotPass_Request);

			}
		});

		// leftBarButton comes from the base class; routing it through handResult makes the title
		// bar's back button report the audit result the same way the back key does.
		leftBarButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handResult();

			}
		});

	}

	/**
	 * 求职简历审核（通过）标识符
	 */
	private final String Flag_Pass_Request = "1";
	/**
	 * 求职简历审核（不通过）标识符
	 */
	private final String Flag_NotPass_Request = "2";

	/**
	 * Builds the audit request from the logged-in credentials held in Config and the shown
	 * resume's acc200. Config.USERNAME is sent both as username and as ace753. The password goes
	 * in the body, every other value goes in the query string, and ace754 is sent empty.
	 */
	private RequestParams params(String flag) {
		RequestParams params = new RequestParams();
		// 个人用户名
		params.addQueryStringParameter("username", Config.USERNAME);
		// 用户密码
		params.addBodyParameter("userpwd", Config.USERPWD);
		// 审核结果
		params.addQueryStringParameter("ace751", flag);
		// 调用接口的来源
		params.addQueryStringParameter("sourceinfo", "2");
		// 简历编号
		params.addQueryStringParameter("acc200", resume.getAcc200());
		// 审核人标识符
		params.addQueryStringParameter("ace753", Config.USERNAME);
		// 审核意见
		params.addQueryStringParameter("ace754", "");
		return params;
	}

	/**
	 * flag_request is final so the callback can hand it to setStatu after a successful reply.
	 */
	private void loadData(final String flag_request) {
		HttpService.getInstance(getApplicationContext()).doPost(
				"CheckedResumeInfo", params(flag_request),
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						smallDialog.show();
					}

					@Override
					public void onLoading(long count, long current) {

					}

					@Override
					public void onSuccess(String t) {
						// Cancelled before parsing so the dialog closes whether parsing succeeds
						// or throws.
						smallDialog.cancel();
						try {
							JSONArray jsonArray = new JSONArray(t);
							JSONObject jsonObject;
							jsonObject = jsonArray.getJSONObject(0);
							// JSONObject.getInt also accepts a numeric string, so a flag of either
							// 1 or "1" counts as success. Any other value shows the failure toast,
							// and a missing key or bad JSON is caught as JSONException, which
							// shows the failure toast too.
							if (jsonObject.getInt("flag") == 1) {
								showToastText("操作成功!");
								// 当操作成功时其两个按钮变为不可按
								bt_audit_proved.setEnabled(false);
								bt_audit_rejected.setEnabled(false);
								setStatu(flag_request);

							} else {
								showToastText("操作失败！");
							}

						} catch (JSONException e) {
							e.printStackTrace();
							showToastText("操作失败！");
						}

					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						smallDialog.cancel();
						showToastText(strMsg);

					}
				});
	}

	/**
	 * 设置之前界面的状态
	 * 
	 * @param flag_request
	 */
	private void setStatu(String flag_request) {
		// For example, "2" sets audit_result to 2, and any value other than the two constants
		// leaves it unchanged.
		if (flag_request.equals(Flag_Pass_Request)) {
			audit_result = 1;
		} else if (flag_request.equals(Flag_NotPass_Request)) {
			audit_result = 2;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is intercepted here; handResult finishes the activity, and
		// super.onKeyDown still runs for the same event afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void handResult() {
		// With no successful audit, no result is set, so the caller receives the default cancelled
		// result.
		if (audit_result != 3) {
			Intent intent = new Intent();
			intent.putExtra("data", resume);
			intent.putExtra("audit_result", audit_result);
			intent.putExtra("position", position);
			setResult(RESULT_OK, intent);
		}
		// Finishes in every case, after any result is set, because setResult must be called before
		// finish for the result to reach the caller.
		ResumeAuditActivity.this.finish();
	}

}
