/*
 * Serves as a menu of six entries, each opening another screen. Four of them, the resume,
 * interview, job application and downloaded resume entries, first call validateAAC001. When
 * Config.AAC001 is empty, validateAAC001 sends the user to the base information screen instead.
 * The base information and job collection entries always open directly.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.ui.comm.common.Config;

public class JobManagementActivity extends BaseActivity {
	private LinearLayout jobmanagement_baseinfo;
	private LinearLayout jobmanagement_myresume;
	private RelativeLayout jobmanagement_jobapplication;
	private RelativeLayout jobmanagement_jobcollection;
	private RelativeLayout jobmanagement_collected;
	private RelativeLayout jobmanagement_auditinvite;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.jobmanagement);
		setCustomTitleBar(R.drawable.header_back, "", 0, "个人中心", 0, "");
		return this;
	}

	@Override
	protected void findViews() {
		jobmanagement_baseinfo = (LinearLayout) findViewById(R.id.jobmanagement_baseinfo);
		jobmanagement_myresume = (LinearLayout) findViewById(R.id.jobmanagement_myresume);
		jobmanagement_jobapplication = (RelativeLayout) findViewById(R.id.jobmanagement_jobapplication);
		jobmanagement_collected = (RelativeLayout) findViewById(R.id.jobmanagement_collected);
		jobmanagement_jobcollection = (RelativeLayout) findViewById(R.id.jobmanagement_jobcollection);
		jobmanagement_auditinvite = (RelativeLayout) findViewById(R.id.jobmanagement_auditinvite);
		
	}

	@Override
	protected void initListener() {
		//基本信息
		jobmanagement_baseinfo.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Opened without a check; this is also the screen that validateAAC001 redirects
				// to.
				intent.setClass(JobManagementActivity.this, JobManagement_BaseInfoActivity.class);
				startActivity(intent);
			}
		});
		//我的简历
		jobmanagement_myresume.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (validateAAC001()) {
					Intent intent = new Intent();
					intent.setClass(JobManagementActivity.this, JobManagement_MyResumeActivity.class);
					startActivity(intent);
				}
				
			}
		});
		//审核邀请
		jobmanagement_auditinvite.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (validateAAC001()) {
					Intent intent = new Intent();
					intent.setClass(JobManagementActivity.this, JobManagement_Interview.class);
					startActivity(intent);
				}
				
			}
		});
		//职位申请
		jobmanagement_jobapplication.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (validateAAC001()) {
					Intent intent = new Intent();
					intent.setClass(JobManagementActivity.this, JobManagement_JobApplicationActivity.class);
					startActivity(intent);
				}
				
			}
		});
		//已下载简历
		jobmanagement_collected.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (validateAAC001()) {
					Intent intent = new Intent();
					intent.setClass(JobManagementActivity.this, JobManagement_MyresumeDownload.class);
					startActivity(intent);
				}
			}
		});
		//职位收藏
		jobmanagement_jobcollection.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Job collection opens without the AAC001 check, even when Config.AAC001 is empty.
				Intent intent = new Intent();
				intent.setClass(JobManagementActivity.this, JobManagement_JobCollectActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Gate for the entries that need Config.AAC001. Returns true when it is set. When it is null
	 * or empty, it opens the base information screen, shows a prompt and returns false, so the
	 * caller starts nothing else.
	 */
	private boolean validateAAC001() {
		if (TextUtils.isEmpty(Config.AAC001)) {
			Intent intent = new Intent(this, JobManagement_BaseInfoActivity.class);
			startActivity(intent);
			Config.showShortMeessage("请先完善个人基本信息", context);
			return false;
		}
		return true;
	}
}
