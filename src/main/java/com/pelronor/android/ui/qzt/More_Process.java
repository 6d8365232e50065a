/*
 * Shows the "档案托管流程管理" page as a WebViewBase screen set up like More_About, but with the type
 * value "datg".
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class More_Process extends WebViewBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 抽象父类主要是实现父类模版
	 */
	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 显示自定义标题
		// Uses the more_about layout; only the title and type set it apart from More_About.
		setContentView(R.layout.more_about);
		setCustomTitleBar(R.drawable.header_back, "", 0, "档案托管流程管理", 0, "");// 设置自定义的标题栏
		type = "datg";
		return this;
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void initListener() {
	}
}
