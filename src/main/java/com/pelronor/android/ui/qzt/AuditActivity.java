/*
 * Audit management menu made of six rows, each opening a separate audit screen. initialize sets
 * the custom title bar and the layout, findViews binds the six rows, and initListener gives each
 * row a click handler that starts its activity. onCreate adds nothing beyond the base class.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.pelronor.android.base.BaseActivity;

public class AuditActivity extends BaseActivity {

	/**
	 * Each row is bound in findViews and must be non-null before initListener attaches its
	 * handler.
	 */
	private LinearLayout ll_name_audit,ll_license_audit,ll_recruitinfo_audit,ll_jobfair_audit,ll_training_audit,ll_resume_audit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.audit_activity);
		setCustomTitleBar(R.drawable.header_back, "", 0, "审核管理", 0, "");
		return this;
	}
	
	@Override
	protected void findViews() {
		ll_name_audit = (LinearLayout) findViewById(R.id.ll_name_audit);
    	ll_license_audit = (LinearLayout) findViewById(R.id.ll_license_audit);
    	ll_recruitinfo_audit = (LinearLayout) findViewById(R.id.ll_recruitinfo_audit);
    	ll_jobfair_audit = (LinearLayout) findViewById(R.id.ll_jobfair_audit);
    	ll_training_audit = (LinearLayout) findViewById(R.id.ll_training_audit);
    	ll_resume_audit = (LinearLayout) findViewById(R.id.ll_resume_audit);

	}
	
	@Override
	protected void initListener() {
		ll_name_audit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AuditActivity.this, AuditPerson.class); 
			    startActivity(intent); 
			}
		});
		ll_license_audit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AuditActivity.this, AuditLicence.class); 
			    startActivity(intent); 
			}
		});
		ll_recruitinfo_audit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AuditActivity.this, AuditUnitJob.class); 
			    startActivity(intent); 
			}
		});
		ll_jobfair_audit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AuditActivity.this, AuditJobFair.class); 
			    startActivity(intent); 
			}
		});
		ll_training_audit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AuditActivity.this, AuditTrain.class); 
			    startActivity(intent); 
			}
		});
		ll_resume_audit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AuditActivity.this, AuditResume.class); 
			    startActivity(intent); 
			}
		});

	}



	
}
