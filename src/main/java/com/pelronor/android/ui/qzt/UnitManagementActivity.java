/*
 * Shows the current unit's profile and serves as a menu into six related screens. On create it
 * builds a loading dialog, then posts a query to the "companyRecruit" service using the login
 * values held in Config. The first result object of the reply fills five TextViews. Each of the
 * six RelativeLayout rows bound in findViews gets a click listener in initListener that starts its
 * own activity. The view fields must be bound before the query's callback writes to them, and
 * smallDialog must exist before the request starts because onStart shows it.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnitManagementActivity extends BaseActivity {
	//单位信息
	private TextView unitmanagement_unitinfo_name, unitmanagement_unitinfo_size,
			unitmanagement_unitinfo_property, unitmanagement_unitinfo_capital,
			unitmanagement_unitinfo_addr;
	
	/**
	 * Rows in the layout that act as buttons; initListener gives each one a listener that opens
	 * one screen.
	 */
	private RelativeLayout unitmanagement_offerlist, unitmanagement_auditionlist,
			unitmanagement_resumecollection, unitmanagement_recruitment,
			unitmanagement_train, unitmanagement_baseinfo;
	/**
	 * Shared by the request callbacks: onStart shows it, and the success and failure paths dismiss
	 * it. It stays null until onCreate assigns it.
	 */
	private Dialog smallDialog = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built before queryUnitInfo runs, because the request's onStart calls show() on it.
		smallDialog = smallDialog();
		// The query is sent once per creation rather than in onResume, so coming back from a child
		// screen keeps the values already loaded.
		queryUnitInfo();
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * The custom title feature is requested before setContentView, because Android only accepts
	 * window feature requests before content is set.
	 */
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.unitmanagement);
		/**
		 * leftBtnResid:左侧图片 leftBtnText:左侧按钮显示文本 leftColor：左侧按钮显示文本颜色
		 * resId：&init(String title,String rightBtnText)中title表示中间显示的标题，此处可设置成0或null
		 * */
		setCustomTitleBar(R.drawable.img_back, "", 0, "单位中心", 0, "");
		return this;
	}

	@Override
	protected void findViews() {
		unitmanagement_offerlist = (RelativeLayout) findViewById(R.id.unitmanagement_offerlist);
		unitmanagement_auditionlist = (RelativeLayout) findViewById(R.id.unitmanagement_auditionlist);
		unitmanagement_resumecollection = (RelativeLayout) findViewById(R.id.unitmanagement_resumecollection);
		unitmanagement_recruitment = (RelativeLayout) findViewById(R.id.unitmanagement_recruitment);
		unitmanagement_train = (RelativeLayout) findViewById(R.id.unitmanagement_train);
		unitmanagement_baseinfo = (RelativeLayout) findViewById(R.id.unitmanagement_baseinfo);
		unitmanagement_unitinfo_name = (TextView) findViewById(R.id.unitmanagement_unitinfo_name);
		unitmanagement_unitinfo_size = (TextView) findViewById(R.id.unitmanagement_unitinfo_size);
		unitmanagement_unitinfo_property = (TextView) findViewById(R.id.unitmanagement_unitinfo_property);
		unitmanagement_unitinfo_capital = (TextView) findViewById(R.id.unitmanagement_unitinfo_capital);
		unitmanagement_unitinfo_addr = (TextView) findViewById(R.id.unitmanagement_unitinfo_addr);
	}

	/**
	 * Each listener builds an explicit Intent naming one screen class and adds no extras to it.
	 */
	protected void initListener() {
		unitmanagement_offerlist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(UnitManagementActivity.this, UnitManagement_OfflistActivity.class);
				startActivity(intent);
			}
		});
		unitmanagement_auditionlist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(UnitManagementActivity.this, UnitManagement_AuditionlistActivity.class);
				startActivity(intent);
			}
		});
		unitmanagement_resumecollection.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(UnitManagementActivity.this, UnitManagement_ResumecollectionActivity.class);
				startActivity(intent);
			}
		});
		unitmanagement_recruitment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(UnitManagementActivity.this, UnitManagement_RecruitmentActivity.class);
				startActivity(intent);
			}
		});
		unitmanagement_train.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(UnitManagementActivity.this, UnitManagement_TrainActivity.class);
				startActivity(intent);
			}
		});
		unitmanagement_baseinfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(UnitManagementActivity.this, UnitManagement_BaseinfoActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Sends the unit id, username and a fixed sourceinfo of "2" as query parameters, and the
	 * password as a body parameter. The reply is read as a JSON array whose first object holds a
	 * "result" array.
	 */
	private void queryUnitInfo() {
		RequestParams rp = new RequestParams();
		// 1. 定义请求参数
		rp.addQueryStringParameter("aab001", Config.AAB001);
		rp.addQueryStringParameter("username", Config.USERNAME);
		rp.addBodyParameter("userpwd", Config.USERPWD);
		rp.addQueryStringParameter("sourceinfo", "2");
		// 2. 开始请求数据
		HttpService.getInstance(context).doPost("companyRecruit", rp,
				new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						smallDialog.show();
						smallDialog.setCanceledOnTouchOutside(false);

					}

					@Override
					public void onLoading(long total, long current) {
					}

					@Override
					public void onSuccess(Object result) {
						smallDialog.dismiss();
						String result_string = (String) result;
						try {
							// Expects text such as [{"result":[{"aab004":...}]}] and reads only
							// the first entry of each array. A missing key, an empty array or
							// malformed text throws into the catch below, which shows the
							// not-found toast instead of filling the views.
							JSONArray jarr = new JSONArray(result_string);
							JSONArray jarrData = jarr.getJSONObject(0).getJSONArray(
									"result");
							JSONObject jb = jarrData.getJSONObject(0);
							String aab004=jb.getString("aab004");
							String aab020=jb.getString("aab020");
							String aab049=jb.getString("aab049");
							String aae006=jb.getString("aae006");
							String aab056=jb.getString("aab056");
							unitmanagement_unitinfo_name.setText(aab004);
							unitmanagement_unitinfo_size.setText(aab056);
							unitmanagement_unitinfo_property.setText(aab020);
							// Appends the 万 unit to the capital, so a value of "500" is shown as
							// "500万".
							unitmanagement_unitinfo_capital.setText(aab049+"万");
							unitmanagement_unitinfo_addr.setText(aae006);						
							smallDialog.dismiss();
						} catch (Exception e) {
							showToastText("没有查询到单位信息！",
									UnitManagementActivity.this);
						}
					}

					@Override
					public void onFailure(Throwable error, String msg) {
						smallDialog.dismiss();
						// Shows the message handed over by the HTTP layer unchanged.
						showToastText(msg, UnitManagementActivity.this);
					}
				});
	}
}
