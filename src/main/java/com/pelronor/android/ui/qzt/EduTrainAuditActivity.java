/*
 * Shows one training record taken from the launching intent and lets the user approve or reject it
 * by posting to the CheckedTrain service. audit_result records the outcome of the last successful
 * request. handResult returns that outcome to the caller, together with the record and its list
 * position, when the user leaves by the title bar button or the back key. After a success both
 * buttons are disabled, so no further request can be started from them.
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

import com.pelronor.android.ui.qzt.R;
import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.bean.JobTrain;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;

public class EduTrainAuditActivity extends BaseActivity {

	private Button bt_audit_proved, bt_audit_rejected;
	private TextView tv_train_address, tv_train_content,  tv_train_name, tv_train_number, tv_train_time,
			tv_train_info, tv_title;
	private JobTrain jobTrain;
	private	LinearLayout ll_button;
	private Dialog smallDialog = null;
	/**
	 * 3 means no successful audit yet; a success sets 1 for pass or 2 for reject, following which
	 * request flag was sent.
	 */
	private int audit_result = 3;
	private final String Flag_Pass_Request = "1";
	private final String Flag_NotPass_Request = "2";
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		smallDialog = smallDialog();

	}

	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle!=null){
			jobTrain = (JobTrain) bundle.get("data");
			// getInt yields 0 for a missing key, so only an explicit 1 keeps the approve and
			// reject buttons visible.
			int type = bundle.getInt("falg_audit");
			// Returned unchanged in the result intent alongside the record.
			position=bundle.getInt("position");
			if(type!=1){
				ll_button.setVisibility(View.GONE);
			}
			showData(jobTrain);
		}
	}

	private void showData(JobTrain jobTrain) {
		tv_train_address.setText(jobTrain.getYcb342());
		tv_train_content.setText(jobTrain.getYcb343());
		tv_train_info.setText(jobTrain.getYcb347());
		tv_train_name.setText(jobTrain.getYcb341());
		tv_train_number.setText(jobTrain.getYcb345());
		tv_train_time.setText(jobTrain.getYcb344());
	}

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.edu_train_audit);
		setCustomTitleBar(R.drawable.header_back, "", 0, "培训活动审核", 0, "");
		return this;
	}

	@Override
	protected void findViews() {
		bt_audit_proved = (Button) findViewById(R.id.bt_audit_proved);
		bt_audit_rejected = (Button) findViewById(R.id.bt_audit_rejected);
		tv_train_address = (TextView) findViewById(R.id.tv_train_address);
		tv_train_content= (TextView) findViewById(R.id.tv_train_content);
		tv_train_name = (TextView) findViewById(R.id.tv_train_name);
		tv_train_number = (TextView) findViewById(R.id.tv_train_number);
		tv_train_time = (TextView) findViewById(R.id.tv_train_time);
		tv_train_info = (TextView) findViewById(R.id.tv_train_info);
		ll_button = (LinearLayout) findViewById(R.id.ll_buttons);
		tv_title = (TextView) findViewById(R.id.tv_title);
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
		leftBarButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handResult();
				
			}
		});
	}

	private RequestParams params(String flag) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", Config.USERNAME);
		// The password goes in the request body, while the other fields go in the query string.
		params.addBodyParameter("userpwd", Config.USERPWD);
		params.addQueryStringParameter("acb340",jobTrain.getAcb340());
		params.addQueryStringParameter("flag",flag);
		params.addQueryStringParameter("sourceinfo", "2");
		return params;
	}

	private void loadData(final String flag_request) {
		HttpService.getInstance(getApplicationContext()).doPost("CheckedTrain", params(flag_request),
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
						smallDialog.cancel();
						JSONArray jsonArray;
						try {
							jsonArray = new JSONArray(result);
							// Only the flag of the first object in the returned array decides the
							// outcome: 1 is success, and any other value or a parse error shows
							// the failure toast.
							int flag = jsonArray.getJSONObject(0).getInt("flag");
							if (flag == 1) {
								showToastText("操作成功!");
								// Disabling both buttons stops a second request from this screen
								// once one has succeeded.
								bt_audit_proved.setEnabled(false);
								bt_audit_rejected.setEnabled(false);
								if(flag_request.equals(Flag_Pass_Request)){
									audit_result = 1;
								}else if(flag_request.equals(Flag_NotPass_Request)){
									audit_result = 2;
								}
							} else{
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
						// Transport failures show the callback's message text and leave
						// audit_result unchanged.
						showToastText(msg);
					}
				});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Calls handResult before the default key handling, so the audit outcome is set as the
		// result when leaving by the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void handResult() {
		// Without a successful audit no result is set, so the caller receives RESULT_CANCELED; the
		// screen closes either way.
		if(audit_result!=3){
			Intent intent = new Intent();
			intent.putExtra("data", jobTrain);
			intent.putExtra("audit_result", audit_result);
			intent.putExtra("position", position);
			setResult(RESULT_OK, intent);
		}
		finish();
	}
}
