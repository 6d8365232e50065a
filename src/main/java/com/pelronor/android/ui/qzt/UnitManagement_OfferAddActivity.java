/*
 * Shows the entry screen for adding a job post, built from the shared detail layout, as a menu of
 * five section rows. Each row opens UnitManagement_OfferAddInfoActivity with a pageNum extra from
 * 0 to 4. That screen uses the number as the index of its starting form page, so the row order
 * must match its page order: base info, qualification, salary, contact, other.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelronor.android.base.BaseActivity;

public class UnitManagement_OfferAddActivity extends BaseActivity {

	/**
	 * Section rows of the shared layout, bound in findViews and each given a click listener in
	 * initListener.
	 */
	private LinearLayout unitmanagement_offermanage_baseinfo;
	private LinearLayout unitmanagement_offermanage_qualification;
	private LinearLayout unitmanagement_offermanage_salary;
	private LinearLayout unitmanagement_offermanage_addr;
	private LinearLayout unitmanagement_offermanage_other;
	/**
	 * Delete button of the shared detail layout, kept only so onCreate can hide it on this add
	 * screen.
	 */
	private Button delete;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come after super.onCreate, because delete is only assigned in findViews and is null
		// before that. This screen shares the detail layout, so its delete button is hidden here.
		delete.setVisibility(View.GONE);
	}

	@Override
	protected Activity initialize() {
		// The window feature must be requested before setContentView, because Android rejects
		// feature requests once content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.unitmanagement_offermanage_detail);

		setCustomTitleBar(R.drawable.img_back, "", 0, "岗位新增", 0, "");

		return this;
	}

	@Override
	protected void findViews() {
		unitmanagement_offermanage_baseinfo = (LinearLayout) findViewById(R.id.unitmanagement_offermanage_baseinfo);
		unitmanagement_offermanage_qualification = (LinearLayout) findViewById(R.id.unitmanagement_offermanage_qualification);
		unitmanagement_offermanage_salary = (LinearLayout) findViewById(R.id.unitmanagement_offermanage_salary);
		unitmanagement_offermanage_addr = (LinearLayout) findViewById(R.id.unitmanagement_offermanage_addr);
		unitmanagement_offermanage_other = (LinearLayout) findViewById(R.id.unitmanagement_offermanage_other);
		delete = (Button) findViewById(R.id.delete);
	}

	@Override
	protected void initListener() {
		// The rows map to pages as baseinfo 0, qualification 1, salary 2, addr 3 and other 4. The
		// form screen reads the value with getIntExtra and a default of 0.
		unitmanagement_offermanage_baseinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnitManagement_OfferAddActivity.this,UnitManagement_OfferAddInfoActivity.class);
				intent.putExtra("pageNum", 0);
				startActivity(intent);
			}
		});

		unitmanagement_offermanage_qualification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnitManagement_OfferAddActivity.this,UnitManagement_OfferAddInfoActivity.class);
				intent.putExtra("pageNum", 1);
				startActivity(intent);
			}
		});
		unitmanagement_offermanage_salary.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnitManagement_OfferAddActivity.this,UnitManagement_OfferAddInfoActivity.class);
				intent.putExtra("pageNum", 2);
				startActivity(intent);
			}
		});
		unitmanagement_offermanage_addr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnitManagement_OfferAddActivity.this,UnitManagement_OfferAddInfoActivity.class);
				intent.putExtra("pageNum", 3);
				startActivity(intent);
			}
		});
		unitmanagement_offermanage_other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnitManagement_OfferAddActivity.this,UnitManagement_OfferAddInfoActivity.class);
				intent.putExtra("pageNum", 4);
				startActivity(intent);
			}
		});
	}
}
