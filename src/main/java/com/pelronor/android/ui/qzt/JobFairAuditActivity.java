/*
 * Shows one job fair passed in through the launching Intent and lets the user approve or reject it
 * through the CheckedRecruitment action. getIntentData reads the JobFair, its list position and
 * the audit flag, hides the button bar unless the flag is 1, and fills the text views. Each button
 * calls loadData with its own request flag, which the callback captures to decide the outcome. A
 * confirmed audit sets audit_result to 1 or 2 and disables both buttons. handResult, reached from
 * the title bar button or the back key, hands the fair, the outcome and the position back to the
 * caller and finishes.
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
import com.pelronor.android.ui.qzt.bean.JobFair;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *     审核招聘会
 */
public class JobFairAuditActivity extends BaseActivity {
    private TextView tv_fair_name,tv_fair_theme,tv_fair_intro,tv_host_dept,tv_manage_dept,tv_admin_div,tv_fair_address,
                     tv_dept_nums,tv_stand_num,tv_start_date,tv_end_date,tv_fair_contact,tv_contact_num,tv_fair_username,tv_title;
    
    private Button bt_audit_proved,bt_audit_rejected;
    private JobFair jobFair = null;
    private Dialog smallDialog = null;
    private LinearLayout ll_button;
    /**
     * 3 is the untouched state; handResult returns data only after it becomes 1 (approved) or 2
     * (rejected).
     */
    private int audit_result = 3;//1--通过，2--未通过，3---什么也没有做
    private int position;
	private final String Flag_Pass_Request = "1";
	private final String Flag_NotPass_Request = "2";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getIntentData uses ll_button and the text views, so findViews must have bound them
		// before this call.
		getIntentData();
		smallDialog = smallDialog("数据操作中...",R.color.col_white);
	}
	/**
	 * 获取跳转数据
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Read with get and cast, so the extra must hold a JobFair or the cast throws
			// ClassCastException.
			jobFair = (JobFair) bundle.get("data");
			int type = bundle.getInt("falg_audit");
			position = bundle.getInt("position");
			// The bar is only ever hidden here, never made visible, so when the flag is 1 it keeps
			// the layout's own visibility. A missing falg_audit key reads as 0 and hides it.
			if (type != 1) {
				ll_button.setVisibility(ll_button.GONE);
			}
			showData(jobFair);
		}
	}
	/**
	 * 显示内容
	 */
	private void showData(JobFair jobFair) {
		tv_fair_name.setText(jobFair.getAcb331());
		tv_fair_theme.setText(jobFair.getAcb332());
		tv_fair_intro.setText(jobFair.getAcb337());
		tv_host_dept.setText(jobFair.getAab045());
		tv_manage_dept.setText(jobFair.getAcb338());
		tv_admin_div.setText(jobFair.getAab301());
		tv_fair_address.setText(jobFair.getAcb336());
		tv_dept_nums.setText(jobFair.getAcb339());
		tv_stand_num.setText(jobFair.getAcb311());
		tv_start_date.setText(jobFair.getAae030());
		tv_end_date.setText(jobFair.getAae031());
		tv_fair_contact.setText(jobFair.getAae004());
		tv_contact_num.setText(jobFair.getAae005());
		tv_fair_username.setText(jobFair.getUsername());
	}
	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.job_fair_audit);
		setCustomTitleBar(R.drawable.header_back, "", 0, "招聘会审核", 0, "");
		return this;
	}

	@Override
	protected void findViews() {
		bt_audit_proved = (Button) findViewById(R.id.bt_audit_proved);
		bt_audit_rejected = (Button) findViewById(R.id.bt_audit_rejected);
		tv_fair_name = (TextView) findViewById(R.id.tv_fair_name);
		tv_fair_theme = (TextView) findViewById(R.id.tv_fair_theme);
		tv_fair_intro = (TextView) findViewById(R.id.tv_fair_intro);
		tv_host_dept = (TextView) findViewById(R.id.tv_host_dept);
		tv_manage_dept = (TextView) findViewById(R.id.tv_manage_dept);
		tv_admin_div = (TextView) findViewById(R.id.tv_admin_div);
		tv_fair_address = (TextView) findViewById(R.id.tv_fair_address);
		tv_dept_nums = (TextView) findViewById(R.id.tv_dept_nums);
		tv_stand_num = (TextView) findViewById(R.id.tv_stand_num);
		tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		tv_fair_contact = (TextView) findViewById(R.id.tv_fair_contact);
		tv_contact_num = (TextView) findViewById(R.id.tv_contact_num);
		tv_fair_username = (TextView) findViewById(R.id.tv_fair_username);
		ll_button = (LinearLayout) findViewById(R.id.ll_buttons);
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	protected void initListener() {
		bt_audit_proved.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(Flag_Pass_Request);
			}
		});

		bt_audit_rejected.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(Flag_NotPass_Request);
			}
		});
		
		leftBarButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// 返回数据
				handResult() ;		
			}
		});
	}

	/**
	 * 封装请求的参数
	 */
	private RequestParams params(String flag) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", Config.USERNAME);
		// The password is sent in the body; the other fields, including the fair's acb330 value,
		// go in the query string.
		params.addBodyParameter("userpwd", Config.USERPWD);
		params.addQueryStringParameter("acb330", jobFair.getAcb330());
		params.addQueryStringParameter("flag", flag);
		params.addQueryStringParameter("sourceinfo", "2");
		return params;
	}
	/**
	 * 加载数据，进行请求
	 */
	private void loadData(final String flag_request) {
		HttpService.getInstance(getApplicationContext()).doPost(
				"CheckedRecruitment", params(flag_request),
				new RequestCallBack<String>() {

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
							// Success needs a JSON array whose first object carries flag 1, e.g.
							// [{"flag":1}]. [{"flag":0}] shows a failure toast, and an empty or
							// malformed reply throws JSONException, which is caught and shown the
							// same way.
							JSONArray array = new JSONArray(response);
							int flag = array.getJSONObject(0).getInt("flag");
							if (flag == 1) {
								showToastText("操作成功!");
								bt_audit_proved.setEnabled(false);
								bt_audit_rejected.setEnabled(false);
								if (flag_request.equals(Flag_Pass_Request)) {
									audit_result = 1;
								} else if (flag_request.equals(Flag_NotPass_Request)) {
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
						// Cancels the progress dialog on failure too, then shows the error message
						// supplied by the callback.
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handResult() ;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 跳转返回，返回上一页面数据
	 */
	private void handResult() {
		// If no audit was confirmed, setResult is skipped and the caller receives the default
		// cancelled result with no data.
		if (audit_result != 3) {
			Intent intent = new Intent();
			intent.putExtra("data", jobFair);
			intent.putExtra("audit_result", audit_result);
			intent.putExtra("position", position);
			JobFairAuditActivity.this.setResult(RESULT_OK, intent);
		}
		finish();
	}
	

}
