/*
 * Lets the user create or edit a job-seeking intent record and returns its acc200 id to the
 * calling screen. When acc200 is present, loadData fetches the record from queryPublishResume and
 * showData fills the views. Picker activities return a description and a code; the description is
 * shown as the field's text and the code is stored in its tag. The save button calls buildparms,
 * which validates the fields and resolves codes, then posts to publishResume when acc200 is empty
 * or to updatePublishResume otherwise. acc200 is shared state: empty means the record has not been
 * saved yet, and a successful save fills it in from the server reply.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.bean.AA10a1;
import com.pelronor.android.ui.qzt.bean.MyResumeIntent;
import com.pelronor.android.ui.qzt.search.ResumeDetailActivity;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**求职管理-简历管理-求职意向
 * 
 *
 */
public class JobManagement_ResumeIntentActivity extends BaseActivity {

	//希望工种
	private TextView type;
	//简历类型
	private TextView jobtype;
	//期望工资
	private TextView salary;
	//期望工作地
	private TextView city;
	//从业年限
	private TextView workyear;
	//工种描述
	private EditText desc;
	//现居地址
	private EditText address;
	//预览简历
	private LinearLayout llproview;
	//填写工作经历
	private LinearLayout llworkExp;
	//审核中心
	private TextView shenhe;
	
	/**
	 * Shared loading dialog used by all three requests: onStart shows it, and each success or
	 * failure path dismisses it.
	 */
	private Dialog dialog;
	
	//请求参数acc200
	private String acc200;
	//请求参数 aca112
	private String aca112;
	/**
	 * acc200 and aca112 come from the saved state when the activity is recreated, and from the
	 * launch extras otherwise, so the launching intent must carry extras or getExtras().getString
	 * throws.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Restoring from the saved state keeps an acc200 that save received from the server, so it
		// is not lost when the activity is recreated.
		if(savedInstanceState != null) {
			acc200 = savedInstanceState.getString("acc200");
			aca112 = savedInstanceState.getString("aca112");
		}else {
			acc200 = this.getIntent().getExtras().getString("acc200");
			aca112 = this.getIntent().getExtras().getString("aca112");
		}
		
		dialog = getLoadingDialgot(getResources().getString(R.string.loading_prompt));
		// An empty acc200 means a new record, so nothing is fetched and every field starts blank
		// except the review center.
		if(!TextUtils.isEmpty(acc200)) {
			loadData();
		}
		
		// The review center first shows the default from Config; because loadData answers
		// asynchronously, showData later replaces it with the stored value.
		shenhe.setText(Config.AAB301Desc);
		
		// The left title-bar button ends the screen through handleResult, so the caller still
		// receives acc200 with RESULT_OK.
		leftBarButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				handleResult();
			}
		});
	}
	
	/**
	 * Posts queryPublishResume with the user's credentials and acc200. The reply must be a JSON
	 * array whose first object has flag "1"; the first entry of its result array is then mapped by
	 * Gson onto MyResumeIntent and shown. Any other flag just closes the dialog and leaves the
	 * fields as they are.
	 */
	private void loadData() {
		
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", Config.getUserName(context));
		parms.addBodyParameter("userpwd", Config.getUserPassword(context));
		parms.addQueryStringParameter("sourceinfo", "2");
		parms.addQueryStringParameter("aac001", Config.getUserAcc001(context));
		
		parms.addQueryStringParameter("acc200", acc200);
		
		HttpService.getInstance(context).doPost("queryPublishResume", parms, new RequestCallBack<Object>() {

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
					// Casting the reply to String, parsing it, or reading a missing key or an
					// empty array all throw, which lands in the catch below and shows a
					// load-failed toast.
					JSONObject obj = new JSONArray((String)result).getJSONObject(0);
					if("1".equals(obj.getString("flag"))) {
						JSONObject js = obj.getJSONArray("result").getJSONObject(0);
						MyResumeIntent myin = Config.getGson().fromJson(js.toString(), MyResumeIntent.class);
						showData(myin);
					}
					// The dialog is closed on both flag outcomes, so a refused query fails without
					// any message.
					dialog.dismiss();
				} catch (Exception e) {
					dialog.dismiss();
					showToastText("数据加载失败");
				}
			}

			@Override
			public void onFailure(Throwable error, String msg) {
				// A transport failure closes the dialog and shows the library's message text.
				dialog.dismiss();
				showToastText(msg);
			}
		});
	}
	
	/**
	 * No field gets a tag here. The fields are sent by looking up their text in buildparms unless
	 * a picker sets a tag later.
	 */
	private void showData(MyResumeIntent m) {
		
		type.setText(m.getAca111());
		jobtype.setText(m.getAcc216());
		salary.setText(m.getAcb248());
		city.setText(m.getAab301());
		workyear.setText(m.getAcc217());
		desc.setText(m.getAcc22a());
		address.setText(m.getAcc202());
		shenhe.setText(m.getYab003());
	}
	
	/**
	 * Returns null as soon as a required field is empty, after a toast naming that field, so
	 * callers must check for null. The order of the checks decides which toast appears first. For
	 * each coded field, a tag set by a picker is sent directly; otherwise the code is looked up
	 * from the displayed text.
	 */
	private RequestParams buildparms() {
		
		RequestParams parms = new RequestParams();
		
		String tem = type.getText().toString();
		if(TextUtils.isEmpty(tem)) {
			showToastText("请选择工种名称");
			return null;
		}
		// The tag holds the AAA102 code from onActivityResult, so no lookup is needed for a field
		// the user picked on this screen.
		if(type.getTag() != null && !TextUtils.isEmpty(type.getTag().toString())) {
			parms.addQueryStringParameter("aca111", type.getTag().toString());
		}else {
			// The fallback builds a where clause on the ACA111 category and the exact description.
			// sqlEscapeString wraps the text in single quotes and doubles any quote inside it, so
			// O'Neil becomes 'O''Neil'. The first match's AAA102 is sent, and when nothing matches
			// an empty code is sent instead of failing.
			StringBuffer sb = new StringBuffer();
			sb.append("AAA100 = 'ACA111' and aaa103 = ");
			sb.append(DatabaseUtils.sqlEscapeString(tem));
			List<AA10a1> list = this.qureyCode(sb.toString());
			if(list != null && list.size() != 0) {
				parms.addQueryStringParameter("aca111", list.get(0).getAAA102());
			}else {
				parms.addQueryStringParameter("aca111", "");
			}
		}
		
		// Resume type uses the same tag-or-lookup rule, matched within the ACC216 category.
		tem = jobtype.getText().toString();
		if(TextUtils.isEmpty(tem)) {
			showToastText("请选择简历类型");
			return null;
		}
		if(jobtype.getTag() != null && !TextUtils.isEmpty(jobtype.getTag().toString())) {
			parms.addQueryStringParameter("acc216", jobtype.getTag().toString());
		}else {
			StringBuffer sb = new StringBuffer();
			sb.append("aaa100 = 'ACC216' and aaa103 = ");
			sb.append(DatabaseUtils.sqlEscapeString(tem));
			List<AA10a1> list = this.qureyCode(sb.toString());
			if(list != null && list.size() != 0) {
				parms.addQueryStringParameter("acc216", list.get(0).getAAA102());
			}else {
				parms.addQueryStringParameter("acc216", "");
			}
		}
		
		// Salary uses the same rule within ACB248. Text loaded by showData has no tag, so it
		// depends on the lookup finding its exact description.
		tem = salary.getText().toString();
		if(TextUtils.isEmpty(tem)) {
			showToastText("请选择工资水平");
			return null;
		}
		if(salary.getTag() != null && !TextUtils.isEmpty(salary.getTag().toString())) {
			parms.addQueryStringParameter("acb248", salary.getTag().toString());
		}else {
			StringBuffer sb = new StringBuffer();
			sb.append("aaa100 = 'ACB248' and aaa103 = ");
			sb.append(DatabaseUtils.sqlEscapeString(tem));
			List<AA10a1> list = this.qureyCode(sb.toString());
			if(list != null && list.size() != 0) {
				parms.addQueryStringParameter("acb248", list.get(0).getAAA102());
			}else {
				parms.addQueryStringParameter("acb248", "");
			}
		}
		
		// Work area uses the same rule within the AAB301 category.
		tem = city.getText().toString();
		if(TextUtils.isEmpty(tem)) {
			showToastText("请选择期望工作地区");
			return null;
		}
		if(city.getTag() != null && !TextUtils.isEmpty(city.getTag().toString())) {
			parms.addQueryStringParameter("aab301", city.getTag().toString());
		}else {
			StringBuffer sb = new StringBuffer();
			sb.append("aaa100 = 'AAB301' and aaa103 = ");
			sb.append(DatabaseUtils.sqlEscapeString(tem));
			List<AA10a1> list = this.qureyCode(sb.toString());
			if(list != null && list.size() != 0) {
				parms.addQueryStringParameter("aab301", list.get(0).getAAA102());
			}else {
				parms.addQueryStringParameter("aab301", "");
			}
		}
		
		// Years of experience use the same rule within ACC217; an unmatched description is sent as
		// an empty code.
		tem = workyear.getText().toString();
		if(TextUtils.isEmpty(tem)) {
			showToastText("请输入从业年数");
			return null;
		}
		if(workyear.getTag() != null && !TextUtils.isEmpty(workyear.getTag().toString())) {
			parms.addQueryStringParameter("acc217", workyear.getTag().toString());
		}else {
			StringBuffer sb = new StringBuffer();
			sb.append("aaa100 = 'ACC217' and aaa103 = ");
			sb.append(DatabaseUtils.sqlEscapeString(tem));
			List<AA10a1> list = this.qureyCode(sb.toString());
			if(list != null && list.size() != 0) {
				parms.addQueryStringParameter("acc217", list.get(0).getAAA102());
			}else {
				parms.addQueryStringParameter("acc217", "");
			}
		}
		
		// The description is free text and is sent exactly as typed, with no lookup.
		if(TextUtils.isEmpty(desc.getText().toString())) {
			showToastText("请输入工种描述");
			return null;
		}else {
			parms.addQueryStringParameter("acc22a", desc.getText().toString());
		}
		
		// yab003
		tem = shenhe.getText().toString();
		// The review center must not be empty. Its code comes from the tag, or else from a lookup
		// of its text within the AAB301 category.
		if(TextUtils.isEmpty(tem)) {
			showToastText("请选择审核中心");
			return null;
		}else {
			
			if(shenhe.getTag() != null && !TextUtils.isEmpty(shenhe.getTag().toString())) {
				parms.addQueryStringParameter("yab003", shenhe.getTag().toString());
			}else {
				StringBuffer sb = new StringBuffer();
				sb.append("aaa100 = 'AAB301' and AAA103= ");
				sb.append(DatabaseUtils.sqlEscapeString(tem));
				List<AA10a1> list = this.qureyCode(sb.toString());
				if(list != null && list.size() != 0) {
					parms.addQueryStringParameter("yab003", list.get(0).getAAA102());
				}else {
					parms.addQueryStringParameter("yab003", "");
				}
			}
		}
		
		if(TextUtils.isEmpty(desc.getText().toString())) {
			showToastText("请输入工种描述");
			return null;
		}else {
			parms.addQueryStringParameter("acc22a", desc.getText().toString());
		}
		
		// The current address is free text and, like the description, cannot be empty.
		if(TextUtils.isEmpty(address.getText().toString())) {
			showToastText("请输入现居地址");
			return null;
		}else {
			parms.addQueryStringParameter("acc202", address.getText().toString());
		}
		
		// Identity values are added after all checks pass. The password goes in the body and the
		// other values in the query string, matching loadData.
		parms.addQueryStringParameter("username", Config.getUserName(context));
		parms.addBodyParameter("userpwd", Config.getUserPassword(context));
		parms.addQueryStringParameter("sourceinfo", "2");
		parms.addQueryStringParameter("aac001", Config.getUserAcc001(context));
		// acc200 is empty for a record that has not been saved yet; save chooses publishResume for
		// that case.
		parms.addQueryStringParameter("acc200", acc200);
		parms.addQueryStringParameter("aca112", aca112);
		
		return parms;
	}
	
	
	
	/**
	 * Stores acc200, which save may have filled in, and aca112 so that onCreate can restore both
	 * after recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		outState.putString("acc200", acc200);
		outState.putString("aca112", aca112);
		super.onSaveInstanceState(outState);
	}

	/**
	 * requestWindowFeature must run before setContentView, because Android rejects a window
	 * feature request once content has been set.
	 */
	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.jobmanagement_resume_intent);
		setCustomTitleBar(R.drawable.header_back, "", 0, "求职意向", 0, "保存");
		return this;
	}

	/**
	 * Binds the views that showData, buildparms, the click listeners and onActivityResult all use.
	 */
	@Override
	protected void findViews() {
		type = (TextView)findViewById(R.id.job_intent_type);
		jobtype = (TextView)findViewById(R.id.job_intent_job_type);
		salary = (TextView)findViewById(R.id.job_intent_salary);
		city = (TextView)findViewById(R.id.job_intent_city);
		workyear = (TextView)findViewById(R.id.job_intent_workyear);
		desc = (EditText)findViewById(R.id.job_intent_desc);
		address = (EditText)findViewById(R.id.job_intent_address);
		llproview = (LinearLayout)findViewById(R.id.job_intent_preview);
		llworkExp = (LinearLayout)findViewById(R.id.job_intent_worxexp);
		shenhe = (TextView)findViewById(R.id.job_intent_shenhe);
	}

	@Override
	protected void initListener() {
		
		// The save button creates the record when acc200 is empty and updates it otherwise.
		rightBarButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(TextUtils.isEmpty(acc200)) {
					save();
				}else {
					update();
				}
				
			}
		});
		
		// Each picker gets a flag and an args clause plus its own request code from 1004 to 1009;
		// onActivityResult uses that code to know which field to fill.
		type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(JobManagement_ResumeIntentActivity.this, LevelWorkTypeActivity.class);
				intent.putExtra("flag", 2);
				intent.putExtra("args", "aaa100 = '0000000'");
				JobManagement_ResumeIntentActivity.this.startActivityForResult(intent, 1004);
			}
		});
		
		jobtype.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(JobManagement_ResumeIntentActivity.this, LevelResumeTypeActivity.class);
				intent.putExtra("flag", 1);
				intent.putExtra("args", "aaa100 = 'ACC216'");
				JobManagement_ResumeIntentActivity.this.startActivityForResult(intent, 1005);
			}
		});
		
		salary.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(JobManagement_ResumeIntentActivity.this, LevelSalaryTypeActivity.class);
				intent.putExtra("flag", 1);
				intent.putExtra("args", "aaa100 = 'ACB248'");
				JobManagement_ResumeIntentActivity.this.startActivityForResult(intent, 1006);
			}
		});
		
		city.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(JobManagement_ResumeIntentActivity.this, LevelCityTypeActivity.class);
				intent.putExtra("flag", 3);
				intent.putExtra("args", "aaa100 = '999999' order by ver desc");
				JobManagement_ResumeIntentActivity.this.startActivityForResult(intent, 1007);
			}
		});
		
		workyear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(JobManagement_ResumeIntentActivity.this, LevelCityTypeActivity.class);
				intent.putExtra("flag", 1);
				intent.putExtra("args", "aaa100 = 'ACC217'");
				JobManagement_ResumeIntentActivity.this.startActivityForResult(intent, 1008);
			}
		});
		
		// Preview needs a saved record. It opens ResumeDetailActivity and finishes this screen
		// without handleResult, so the caller gets the default canceled result rather than acc200.
		llproview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(TextUtils.isEmpty(acc200)) {
					showToastText("请先保存求职意向信息");
				}else {
					//跳转到预览页面
					Intent intent = new Intent(JobManagement_ResumeIntentActivity.this, ResumeDetailActivity.class);
					intent.putExtra("persion_flag", Config.PERSION_RESUMEDETAIL);
					intent.putExtra("acc200", acc200);
					startActivity(intent);
					finish();
				}
				
			}
		});
		
		// Opens the work-experience screen and finishes this one, again without setting a result.
		llworkExp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(JobManagement_ResumeIntentActivity.this, JobManagement_WorkExperienceActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		shenhe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(JobManagement_ResumeIntentActivity.this, LevelCityTypeActivity.class);
				intent.putExtra("flag", 1);
				intent.putExtra("args", "aaa102 like '51__00' and aaa100 = 'AAB301' and AAA102 != '510000'");
				JobManagement_ResumeIntentActivity.this.startActivityForResult(intent, 1009);
			}
		});
	}
	
	/**
	 * Sends the edited fields to updatePublishResume. The check compares obj.get("flag") with the
	 * String "1", so a success only counts when the flag arrives as a JSON string. On success it
	 * returns acc200 to the caller and closes; any other flag shows the server's msg.
	 */
	protected void update() {
		
		RequestParams parms = this.buildparms()	;
		
		if(parms != null) {
			
			HttpService.getInstance(context).doPost("updatePublishResume", parms, new RequestCallBack<Object>() {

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
						JSONObject obj = new JSONArray((String)result).getJSONObject(0);
						dialog.dismiss();
						if("1".equals(obj.get("flag"))) {
							
							Config.showShortMeessage("数据更新成功", getApplicationContext());
							handleResult();
							finish();
						}else {
							showToastText(obj.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						dialog.dismiss();
						showToastText("数据更新失败");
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

	/**
	 * Puts acc200 into a RESULT_OK intent and finishes. It runs on the left button, on the back
	 * key and after a successful save or update, so the caller gets an id that is empty when
	 * nothing was saved.
	 */
	private void handleResult() {
		Intent intent = new Intent();
		intent.putExtra("acc200", acc200);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Creates a new record through publishResume, with aca112 included in the request.
	 */
	protected void save() {
		
		RequestParams parms = this.buildparms();
		
		if(parms != null) {
			
			parms.addQueryStringParameter("aca112", aca112);
			HttpService.getInstance(context).doPost("publishResume", parms, new RequestCallBack<Object>() {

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
						// The dialog closes before parsing, so a malformed reply still closes it
						// and then shows the save-failed toast.
						dialog.dismiss();
						JSONObject obj = new JSONArray((String)result).getJSONObject(0);
						if("1".equals(obj.getString("flag"))) {
							
							// The new id is stored before handleResult so that the caller receives
							// it, and a later press of the save button would call update.
							acc200 = obj.getString("acc200");
							Config.showShortMeessage("数据保存成功", getApplicationContext());
							handleResult();
							finish();
						}else {
							showToastText(obj.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToastText("数据保存失败");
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

	/**
	 * The back key sets the result and finishes through handleResult before the default key
	 * handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			
			handleResult();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Pickers return the description under AAA103 and the code under AAA102. A field changes only
	 * when both are non-empty: the text shows the description and the tag keeps the code, which
	 * buildparms then prefers to a lookup. Results other than RESULT_OK are ignored, and an OK
	 * result is expected to carry a data intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(resultCode == Activity.RESULT_OK) {
			
			Bundle bundle = data.getExtras();
			if(bundle != null) {
				String des = data.getStringExtra("AAA103");
				String code = data.getStringExtra("AAA102");
				
				switch (requestCode) {
				
					case 1003:
						if(!TextUtils.isEmpty(des)) {
							TextUtils.isEmpty(code);
						}
						break;
					case 1004://希望工种
						if(!TextUtils.isEmpty(des) && !TextUtils.isEmpty(code)) {
							type.setText(des);
							type.setTag(code);
						}
						break;
					case 1005://简历类型
						if(!TextUtils.isEmpty(des) && !TextUtils.isEmpty(code)) {
							jobtype.setText(des);
							jobtype.setTag(code);
						}
						break;
					case 1006://工资水平
						if(!TextUtils.isEmpty(des) && !TextUtils.isEmpty(code)) {
							salary.setText(des);
							salary.setTag(code);
						}
						break;
					case 1007://期望工作地区
						if(!TextUtils.isEmpty(des) && !TextUtils.isEmpty(code)) {
							city.setText(des);
							city.setTag(code);
						}
						break;
					case 1008://从业年限
						if(!TextUtils.isEmpty(des) && !TextUtils.isEmpty(code)) {
							workyear.setText(des);
							workyear.setTag(code);
						}
						break;
					case 1009://审核中心
						if(!TextUtils.isEmpty(des) && !TextUtils.isEmpty(code)) {
							shenhe.setText(des);
							shenhe.setTag(code);
						}
						break;
				default:
					break;
				}
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	

}
