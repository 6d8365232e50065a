/*
 * Collects the details of a job fair, checks that the required fields are filled, and posts them
 * to the "recruitmentEditOrInsert" service together with the unit's credentials and optional map
 * coordinates. The area and review-centre fields are filled by launching LevelCityTypeActivity for
 * a result. onActivityResult matches request codes 1007 and 1008 from initListener, puts the
 * returned description on the field and keeps the code in its tag. When sending, those two fields
 * supply getDecodeText from SelectInputViewForQZT instead of their visible text. The right title
 * button starts validation and upload.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.comm.common.SelectInputViewForQZT;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnitManagement_RecruitAddActivity extends BaseMapCoordinate {
	/**
	 * Each view is named after the request parameter it feeds, so views map one to one onto the
	 * query parameters in addRecruitment.
	 */
	private EditText  acb331,acb332,acb336,aab045,aae004,aae005,aae159,acb339,acb311,acb337,acb338;
	/**
	 * aab301 and yab003 must be SelectInputViewForQZT instances in the layout, because
	 * addRecruitment casts them to read their decoded value.
	 */
	private TextView aae030,aae031,aab301,yab003;
	private Dialog smallDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once and reused by every submission.
		smallDialog = smallDialog();
	}

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// initMapManager is inherited and runs before the layout is set; the latitude and logitude
		// values used in addRecruitment are also inherited fields.
		initMapManager();
		setContentView(R.layout.recruitaddedit);
		setCustomTitleBar(R.drawable.img_back, "", 0, "招聘会新增", 0, "发布");
		
		return this;
	}

	@Override
	protected void findViews() {
		acb331 = (EditText) findViewById(R.id.acb331);
		acb332 = (EditText) findViewById(R.id.acb332);
		acb336 = (EditText) findViewById(R.id.acb336);
		aae030 = (TextView) findViewById(R.id.aae030);
		aae031 = (TextView) findViewById(R.id.aae031);
		acb339 = (EditText) findViewById(R.id.acb339);
		acb311 = (EditText) findViewById(R.id.acb311);
		acb337 = (EditText) findViewById(R.id.acb337);
		aab045 = (EditText) findViewById(R.id.aab045);
		aae004 = (EditText) findViewById(R.id.aae004);
		aae005 = (EditText) findViewById(R.id.aae005);
		aae159 = (EditText) findViewById(R.id.aae159);
		acb338 = (EditText) findViewById(R.id.acb338);
		aab301 = (TextView) findViewById(R.id.aab301);
		yab003 = (TextView) findViewById(R.id.yab003);
	}

	@Override
	protected void initListener() {
		rightBarButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addRecruitment();
			}
		});
		
		aab301.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnitManagement_RecruitAddActivity.this, LevelCityTypeActivity.class);
				// Request code 1007 routes the picked value back to aab301 in onActivityResult;
				// the flag and filter string are passed to the picker unchanged.
				intent.putExtra("flag", 2);
				intent.putExtra("args", "aaa100 = '999999' order by ver desc");
				startActivityForResult(intent, 1007);
			}
		});
		
		yab003.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnitManagement_RecruitAddActivity.this, LevelCityTypeActivity.class);
				// Request code 1008 routes the picked value back to yab003.
				intent.putExtra("flag", 1);
				intent.putExtra("args", "aaa102 like '51__00' and aaa100 = 'AAB301' and aaa102 != '510000'");
				startActivityForResult(intent, 1008);
			}
		});
	}
	
	private void addRecruitment() {
		// Checks run in form order and stop at the first empty field, so each tap shows only one
		// message. acb339, acb311, acb338 and aae159 are not checked and may be sent empty.
		if ("".equals(acb331.getText().toString()) || acb331.getText() == null) {
			showToastText("招聘名称必须输入！");
			return;
		}
		if ("".equals(acb332.getText().toString()) || acb332.getText() == null) {
			showToastText("招聘主题必须输入！");
			return;
		}
		if ("".equals(aab301.getText().toString()) || aab301.getText() == null) {
			showToastText("招聘会地区必须输入！");
			return;
		}
		if ("".equals(acb336.getText().toString()) || acb336.getText() == null) {
			showToastText("举办地点必须输入！");
			return;
		}
		if ("".equals(yab003.getText().toString()) || yab003.getText() == null) {
			showToastText("审核中心必须输入！");
			return;
		}
		if ("".equals(aae030.getText().toString()) || aae030.getText() == null) {
			showToastText("开始时间必须输入！");
			return;
		}
		if ("".equals(aae031.getText().toString()) || aae031.getText() == null) {
			showToastText("结束时间必须输入！");
			return;
		}
		if ("".equals(acb337.getText().toString()) || acb337.getText() == null) {
			showToastText("招聘描述必须输入！");
			return;
		}
		if ("".equals(aab045.getText().toString()) || aab045.getText() == null) {
			showToastText("主办单位必须输入！");
			return;
		}
		if ("".equals(aae004.getText().toString()) || aae004.getText() == null) {
			showToastText("联系人必须输入！");
			return;
		}
		if ("".equals(aae005.getText().toString()) || aae005.getText() == null) {
			showToastText("联系电话必须输入！");
			return;
		}
		
		RequestParams rp = new RequestParams();
		// acb330 comes from the launching intent; getStringExtra yields null when the intent lacks
		// that extra.
		rp.addQueryStringParameter("acb330", getIntent().getStringExtra("acb330"));
		rp.addQueryStringParameter("sourceinfo", "2");
		rp.addQueryStringParameter("username", Config.USERNAME);
		// The password goes in the body, while every other value goes in the query string.
		rp.addBodyParameter("password", Config.USERPWD);
		rp.addQueryStringParameter("name", getIntent().getStringExtra(""));
		rp.addQueryStringParameter("acb331", acb331.getText().toString());
		rp.addQueryStringParameter("acb332", acb332.getText().toString());
		rp.addQueryStringParameter("acb336", acb336.getText().toString());
		rp.addQueryStringParameter("aae030", aae030.getText().toString());
		rp.addQueryStringParameter("aae031", aae031.getText().toString());
		rp.addQueryStringParameter("acb339", acb339.getText().toString());
		rp.addQueryStringParameter("acb311", acb311.getText().toString());
		rp.addQueryStringParameter("acb337", acb337.getText().toString());
		rp.addQueryStringParameter("aab045", aab045.getText().toString());
		rp.addQueryStringParameter("aae004", aae004.getText().toString());
		rp.addQueryStringParameter("aae005", aae005.getText().toString());
		rp.addQueryStringParameter("acb338", acb338.getText().toString());
		rp.addQueryStringParameter("aae159", aae159.getText().toString());
		// For the two picked fields, the decoded values are sent rather than the displayed
		// descriptions.
		rp.addQueryStringParameter("aab301", ((SelectInputViewForQZT)aab301).getDecodeText());
		rp.addQueryStringParameter("yab003", ((SelectInputViewForQZT)yab003).getDecodeText());
		// Coordinates are sent only when both are non-zero; if either is exactly 0.0, both go
		// empty. Example: latitude 30.6 with logitude 0.0 sends lat="" and lng="".
		if (latitude == 0.0 || logitude == 0.0) {
			rp.addQueryStringParameter("lat", "");
			rp.addQueryStringParameter("lng", "");
		} else {
			rp.addQueryStringParameter("lat", String.valueOf(latitude));
			rp.addQueryStringParameter("lng", String.valueOf(logitude));
		}
		
		
		HttpService.getInstance(context).doPost("recruitmentEditOrInsert", rp, new RequestCallBack<Object>() {

			@Override
			public void onStart() {
				// The dialog cannot be cancelled, so the form cannot be left mid-request; both
				// callbacks dismiss it.
				smallDialog.show();
		        smallDialog.setCanceledOnTouchOutside(false);
		        smallDialog.setCancelable(false);
			}

			@Override
			public void onLoading(long total, long current) {}

			@Override
			public void onSuccess(Object result) {
				smallDialog.dismiss();
				
				try {
					// Success means "flag" equals "1" in the first object of the returned JSON
					// array. Any other value is reported as failure, and a body that cannot be
					// parsed is reported as an error.
					JSONArray jsonArray = new JSONArray((String) result);
					JSONObject json = jsonArray.getJSONObject(0);
					String flag = json.getString("flag");
					if ("1".equals(flag)) {
						showToastText("发布招聘会成功！\n信息审核通过后显示",UnitManagement_RecruitAddActivity.this);
					} else {
						showToastText("发布招聘会失败！");
					}
				} catch (Exception e) {
					showToastText("发布招聘会出错！");
				}
			}

			@Override
			public void onFailure(Throwable error, String msg) {
				smallDialog.dismiss();
				// Network failures show the same text as a parse error; the library's message is
				// not shown.
				showToastText("发布招聘会出错！");
			}
			
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the fields unchanged.
		if (resultCode == Activity.RESULT_OK) {

			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// The picker returns AAA103 as the display text and AAA102 as the code; both must
				// be non-empty for the field to change.
				String des = data.getStringExtra("AAA103");
				String code = data.getStringExtra("AAA102");
				
				switch (requestCode) {
		       	case 1007:     		

		    		if (!TextUtils.isEmpty(des) && !TextUtils.isEmpty(code)) {
		    			aab301.setText(des);
		    			aab301.setTag(code);
		    		}
		    		
		    		break;
		    		
		       	case 1008:     		

		    		if (!TextUtils.isEmpty(des) && !TextUtils.isEmpty(code)) {
		    			yab003.setText(des);
		    			yab003.setTag(code);
		    		}
		    		
		    		break;
		    		
		    	default:
		    			break;
		       	}	
			} 
	    }
		// The result is also forwarded to the superclass, whatever the result code.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
