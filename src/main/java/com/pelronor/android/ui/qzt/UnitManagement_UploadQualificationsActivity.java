/*
 * Activity that requests the custom-title window feature and otherwise leaves creation, view
 * lookup and listener setup empty; it sets no layout and shows no content of its own.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.pelronor.android.base.BaseActivity;

/**
 * 上传资质活动
 *
 */
public class UnitManagement_UploadQualificationsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		return this;
	}


	@Override
	protected void findViews() {
		
	}

	@Override
	protected void initListener() {
		
	}



}
