/*
 * Lets the user edit a resume's name and publish flag, open the editors for each resume section,
 * preview the resume, and save the name and flag to the server. The resume id acc200 and the name
 * aca112 come from the launching intent, or from the saved state after the activity is recreated;
 * index is carried the same way. The intention editor is started for a result so that a non-empty
 * acc200 it returns replaces the current one. Both preview and save need a non-empty acc200.
 * Saving builds its parameters with bulidParms, posts them as "updateResumeName", and closes the
 * screen when the reply's flag is "1".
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.search.ResumeDetailActivity;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobManagement_MyResume_ManageActivity extends BaseActivity {

	private RelativeLayout jobmanagement_resumemanage_baseinfo = null;
	private RelativeLayout jobmanagement_resumemanage_intent = null;
	private RelativeLayout jobmanagement_resumemanage_workexp = null;
	private RelativeLayout jobmanagement_resumemanage_edubackground = null;
	private RelativeLayout jobmanagement_resumemanage_lauguage = null;
	private RelativeLayout jobmanagement_resumemanage_certificate = null;
	private EditText resumeName;
	private Button btnProview;
	private RadioButton radioPublish,radioNotPublish;
	private String acc200,aca112;
	private int index;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null saved state means the activity is being recreated, so it takes priority over
		// the intent extras and keeps values such as an acc200 set later by the intention editor.
		if(savedInstanceState!=null){
			acc200 = savedInstanceState.getString("acc200");
			aca112 = savedInstanceState.getString("aca112");
			index = savedInstanceState.getInt("index");
		}else{
			Bundle bundle = getIntent().getExtras();
			if(bundle!=null){
				acc200 = bundle.getString("acc200");
				aca112 = bundle.getString("aca112");
				index = bundle.getInt("index");
				String tem = bundle.getString("ace752");
				// ace752 "1" is public, as saveResumeName sends it
				if(!TextUtils.isEmpty(tem)&& tem.equals("1")){
					radioPublish.setChecked(true);
				}else{
					radioNotPublish.setChecked(true);
				}
			}
		}
		// Created once here, then shown and dismissed by the save request's callbacks.
		dialog = getLoadingDialgot(getResources().getString(R.string.loading_prompt));
		initData();
	}
	
	/**
	 * Only a non-empty aca112 is written to the field, so the layout's own text stays when no name
	 * was passed.
	 */
	private void initData(){
		if(!TextUtils.isEmpty(aca112)){
			resumeName.setText(aca112);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("acc200", acc200);
		outState.putString("aca112", aca112);
		outState.putInt("index", index);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.jobmanagement_resumemanagement);
		setCustomTitleBar(R.drawable.header_back, "", 0, "简历编辑", 0, "保存");
		return this;
	}

	@Override
	protected void findViews() {
		jobmanagement_resumemanage_baseinfo = (RelativeLayout) findViewById(R.id.linear_perbase);
		jobmanagement_resumemanage_intent = (RelativeLayout) findViewById(R.id.linear_intent);
		jobmanagement_resumemanage_workexp = (RelativeLayout) findViewById(R.id.linear_workexp);
		jobmanagement_resumemanage_edubackground = (RelativeLayout) findViewById(R.id.linear_edu);
		jobmanagement_resumemanage_lauguage = (RelativeLayout) findViewById(R.id.linear_laguage);
		jobmanagement_resumemanage_certificate = (RelativeLayout) findViewById(R.id.linear_ce);
		resumeName = (EditText) findViewById(R.id.job_resmue_name);
		btnProview = (Button) findViewById(R.id.btn_proview);
		radioPublish = (RadioButton) findViewById(R.id.job_resume_radio_publish);
		radioNotPublish = (RadioButton) findViewById(R.id.job_resume_radio_notpublish);
	}

	@Override
	protected void initListener() {
		jobmanagement_resumemanage_baseinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JobManagement_MyResume_ManageActivity.this, JobManagement_BaseInfoActivity.class);
				startActivity(intent);
			}
		});

		// The intention editor needs a name, so an empty field stops here with a toast. Request
		// code 1003 is matched again in onActivityResult.
		jobmanagement_resumemanage_intent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = resumeName.getText().toString();
				if (TextUtils.isEmpty(str)) {
					showToastText("请输入简历名称");
				} else {
					Intent intent = new Intent(JobManagement_MyResume_ManageActivity.this, JobManagement_ResumeIntentActivity.class);
					intent.putExtra("acc200", acc200);
					intent.putExtra("aca112", str);
					startActivityForResult(intent, 1003);
				}
			}
		});

		jobmanagement_resumemanage_workexp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JobManagement_MyResume_ManageActivity.this, JobManagement_WorkExperienceActivity.class);
				startActivity(intent);
			}
		});

		jobmanagement_resumemanage_edubackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JobManagement_MyResume_ManageActivity.this, JobManagement_EduBackgroundActivity.class);
				startActivity(intent);
			}
		});

		jobmanagement_resumemanage_lauguage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JobManagement_MyResume_ManageActivity.this, JobManagement_LauguageActivity.class);
				startActivity(intent);
			}
		});

		jobmanagement_resumemanage_certificate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JobManagement_MyResume_ManageActivity.this, JobManagement_CertificateActivity.class);
				startActivity(intent);
			}
		});
		
		rightBarButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveResumeName();
			}
		});
		
		btnProview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Preview is possible only once acc200 is known, either from launch extras or
				 // from a 1003 result.
				 if(TextUtils.isEmpty(acc200)){
					showToastText("请完成求职意向相关信息");
				}else{
					Intent intent = new Intent(JobManagement_MyResume_ManageActivity.this,ResumeDetailActivity.class);
					intent.putExtra("persion_flag", Config.PERSION_RESUMEDETAIL);
					intent.putExtra("acc200", acc200);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Returns null after showing a toast when the name or acc200 is empty, so callers must check
	 * for null. The name is checked first, so an empty name with no acc200 shows only the name
	 * prompt. The password is sent as a body parameter and the rest go in the query string. ace752
	 * is "0" only when the not-public radio is checked and "1" otherwise, so a state with neither
	 * radio checked also sends "1".
	 */
	private RequestParams bulidParms(){
		RequestParams parms = null;
		String name = resumeName.getText().toString();
		if(TextUtils.isEmpty(name)){
			showToastText("请输入简历名称");
		}else{
			if(TextUtils.isEmpty(acc200)){
				showToastText("请完善求职意向内容");
			}else{
				parms = new RequestParams();
				parms.addQueryStringParameter("username", Config.getUserName(context));
				parms.addBodyParameter("userpwd", Config.getUserPassword(context));
				parms.addQueryStringParameter("sourceinfo", "2");
				parms.addQueryStringParameter("aac001", Config.getUserAcc001(context));
				parms.addQueryStringParameter("aca112", name);
				parms.addQueryStringParameter("acc200", acc200);
				if(radioNotPublish.isChecked()){
					parms.addQueryStringParameter("ace752", "0");
				}else{
					parms.addQueryStringParameter("ace752", "1");
				}
			}
		}
		return parms;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request 1003 is used. An empty or absent acc200 in it keeps
		// the old value, so returning from the editor never clears a known id.
		if(resultCode==RESULT_OK&&requestCode==1003){
			Bundle bundle = data.getExtras();
			if(bundle!=null){
				String tem = bundle.getString("acc200");
				if(!TextUtils.isEmpty(tem)){
					acc200 = tem;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	protected void saveResumeName() {
		RequestParams pamrs = bulidParms();
		// A null from bulidParms means its toast has already been shown, so nothing is posted.
		if(pamrs!=null){
			HttpService.getInstance(context).doPost("updateResumeName", pamrs, new RequestCallBack<Object>() {

				@Override
				public void onStart() {
					dialog.show();
				}

				@Override
				public void onLoading(long total, long current) {
				}

				@Override
				public void onSuccess(Object result) {
					try {
						dialog.dismiss();
						// The reply is read as a JSON array whose first object holds flag and msg.
						// Flag "1" shows a toast and finishes the activity; any other flag shows
						// the server's msg and stays open. A non-string result or bad JSON lands
						// in the catch and shows a save-failure toast.
						JSONArray rs = new JSONArray((String) result);
						JSONObject obj = rs.getJSONObject(0);
						if ("1".equals(obj.getString("flag"))) {
							Config.showShortMeessage("简历保存成功", getApplicationContext());
							finish();
						} else {
							showToastText(obj.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToastText("简历保存失败");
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
