/*
 * Minimal ConditonSelectBase activity that only shows the selection_header layout; its view lookup
 * and listener hooks are empty.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity extends ConditonSelectBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Activity initialize() {
		setContentView(R.layout.selection_header);
		return this;
	}
	
	@Override
	protected void findViews() {

	}

	@Override
	protected void initListener() {

	}
}
