/*
 * Presents the "更多" menu, where each row opens another screen or clears the image cache. Listeners
 * are attached in initListener to the rows found in findViews. The feedback row forwards the
 * userName extra this activity was started with. The cache row runs CacheThread so the file
 * deletion stays off the UI thread while a loading dialog is shown.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.ui.comm.common.FileHelper;

public class MoreActivity extends BaseActivity {
	private RelativeLayout file_hosting_process;
	private RelativeLayout labor_contract_model;
	private RelativeLayout employment_service_agencies;
	private RelativeLayout about_us;
	private RelativeLayout feedback;
	private RelativeLayout clearCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 抽象父类主要是实现父类模版
	 */
	@Override
	protected Activity initialize() {
		// 首先添加风格样式
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.more_activity);
		setCustomTitleBar(R.drawable.header_back, "", 0, "更多", 0, "");
		return this;
	}

	@Override
	protected void findViews() {
		file_hosting_process = (RelativeLayout) this
				.findViewById(R.id.file_hosting_process);
		labor_contract_model = (RelativeLayout) this
				.findViewById(R.id.labor_contract_model);
		employment_service_agencies = (RelativeLayout) this
				.findViewById(R.id.employment_service_agencies);
		about_us = (RelativeLayout) this.findViewById(R.id.about_us);
		feedback = (RelativeLayout) this.findViewById(R.id.feedback);
		clearCache = (RelativeLayout) this.findViewById(R.id.clearCache);
	}

	@Override
	protected void initListener() {
		file_hosting_process.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this,
						More_Process.class);
				MoreActivity.this.startActivity(intent);
			}
		});
		labor_contract_model.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this,
						More_Agreement.class);
				MoreActivity.this.startActivity(intent);
			}
		});
		employment_service_agencies.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this,
						More_Service_Org.class);
				MoreActivity.this.startActivity(intent);
			}
		});
		about_us.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this, More_About.class);
				MoreActivity.this.startActivity(intent);
			}
		});
		feedback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this,
						MeaningActivity.class);
				// Passes on the userName extra this activity received; if the extra was absent,
				// null is put.
				intent.putExtra("userName",getIntent().getStringExtra("userName"));
				MoreActivity.this.startActivity(intent);
			}
		});
		clearCache.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An AsyncTask instance can run only once, so each click builds a new CacheThread.
				new CacheThread().execute();
			}
		});
	}
	
	/**
	 * Shows the dialog in onPreExecute on the UI thread and deletes the stored and compressed
	 * images in doInBackground. It then dismisses the dialog and shows a toast in onPostExecute.
	 * As an inner class it can call the activity's dialog and toast helpers.
	 */
	class CacheThread extends AsyncTask<Void, Void, String>{

		/**
		 * Created in onPreExecute and read in onPostExecute, both on the UI thread, so it is
		 * always set before it is dismissed.
		 */
		Dialog dialogCelar;
		
		@Override
		protected void onPreExecute() {
			dialogCelar=getLoadingDialgot("缓存清除中...");
			dialogCelar.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			FileHelper.deleteImages();
			FileHelper.deleteCompressImages();
			// The result is unused; onPostExecute only needs the signal that deletion finished.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			dialogCelar.dismiss();
			showToastText("缓存清除成功");
		}
	}
}
