/*
 * Form for adding or editing one education record, opened for request 1003 with flag 2 (add) or
 * flag 1 (edit, with the record and its list position). The mode and record come from the intent,
 * or from saved state after recreation, and onSaveInstanceState writes the same three values back.
 * The title bar button runs buildParms, which validates the four fields and copies them into edu,
 * then posts addEduExp or updateEduExp. On flag "1", handResult returns edu, position and flag
 * with RESULT_OK and finishes, so the caller can patch its list.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.YHPickerDialog;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.bean.EducationExp;
import com.pelronor.android.util.DateUtil;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * @description :教育经历增加页面
 */
public class JobManagement_EduBackgroundAdd extends BaseActivity{
	private EditText etShool;
	private TextView tvStartTime;
	private TextView tvEndTime;
	private EditText etSubject;
	private Dialog dialogSave;//保存dialog
	private int flag;//1修改2增加
	/**
	 * Null in add mode until buildParms creates it; in edit mode it is the record that was passed
	 * in.
	 */
	private EducationExp edu;
	/**
	 * Only meaningful in edit mode; add mode leaves it at 0, and the list screen does not read it
	 * for flag 2.
	 */
	private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes precedence over the intent, so a recreated screen keeps the mode and
		// record it had before recreation.
		if (savedInstanceState!=null) {
			flag=savedInstanceState.getInt("flag");
			position=savedInstanceState.getInt("position");
			edu=(EducationExp)savedInstanceState.getSerializable("edu");
		}else {
			Bundle bundle=getIntent().getExtras();
			if (bundle!=null) {
				flag=bundle.getInt("flag");
				// Only edit mode reads position and edu; add mode keeps them at 0 and null.
				if (flag==1) {
					position=bundle.getInt("position");
					edu=(EducationExp)bundle.getSerializable("edu");
				}
			}
		}
		// init runs after flag and edu are known, because both the title text and initData depend
		// on them.
		init();
	}
	
	private void init(){
		dialogSave=getLoadingDialgot("数据保存中");
		if (flag==1) {
			title.setText("教育经历修改");
		}else {
			title.setText("教育经历增加");
		}
		initData();
	}
	private void initData(){
		// In add mode there is no record, so the fields stay blank.
		if (edu!=null) {
			etShool.setText(edu.getAcc261());
			etSubject.setText(edu.getAcc262());
			tvStartTime.setText(edu.getAae030());
			tvEndTime.setText(edu.getAae031());
		}
	}
	/**
	 * Add path. On flag "1" the acc260 returned by the server is stored in edu, which the list
	 * screen later sends back to delete the record. After buildParms returns params, edu is
	 * non-null, so handResult runs on every success.
	 */
	private void save(){
		RequestParams parms=buildParms();
		if (parms!=null) {
			HttpService.getInstance(context).doPost("addEduExp", parms, new RequestCallBack<Object>() {

				@Override
				public void onStart(){
					dialogSave.show();
				}
				@Override
				public void onLoading(long total, long current) {

				}

				@Override
				public void onSuccess(Object result) {
					try {
						dialogSave.dismiss();
						// A non-String result or malformed JSON falls to the catch, which leaves
						// the screen open with a toast.
						JSONObject obj=new JSONArray((String) result).getJSONObject(0);
						if ("1".equals(obj.getString("flag"))) {
							String acc260=obj.getString("acc260");
							if (edu!=null) {
								edu.setAcc260(acc260);
								handResult();
							}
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
					dialogSave.dismiss();
					showToastText(msg);
				}
			});
		}

	}

	/**
	 * Edit path: sends the form together with the record's existing acc260 and, on success,
	 * returns the same edu carrying the new field values.
	 */
	private void update(){
		RequestParams parms=buildParms();
		if (parms!=null) {
			HttpService.getInstance(context).doPost("updateEduExp", parms, new RequestCallBack<Object>() {

				@Override
				public void onStart(){
					dialogSave.show();
				}
				@Override
				public void onLoading(long total, long current) {
				}

				@Override
				public void onSuccess(Object result) {
					try {
						dialogSave.dismiss();
						JSONObject obj=new JSONArray((String) result).getJSONObject(0);
						if ("1".equals(obj.getString("flag"))) {
							handResult();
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
					dialogSave.dismiss();
					showToastText(msg);
				}
			});
		}
	}
	/**
	 * The list screen's onActivityResult uses flag to choose between updating the row at position
	 * and appending the record.
	 */
	private void handResult(){
		if (edu!=null) {
			Intent intent=new Intent();
			intent.putExtra("edu", edu);
			intent.putExtra("position", position);
			intent.putExtra("flag", flag);
			setResult(RESULT_OK,intent);
			finish();
		}
	}
	/**
	 * Validates school, subject, start and end in that order. It stops at the first empty field
	 * with a toast and returns null, so callers skip the request. Each value is written into edu
	 * as it passes, so a failure on a later field leaves the earlier ones already set. Example: a
	 * filled school and an empty subject set acc261 and return null.
	 */
	private RequestParams buildParms(){
		RequestParams parms=new RequestParams();
		if (edu==null) {
			edu=new EducationExp();
		}
		String tem=etShool.getText().toString();
		if (TextUtils.isEmpty(tem)) {
			showToastText("请输入学校名称");
			return null;
		}
		parms.addQueryStringParameter("acc261", tem);
		edu.setAcc261(tem);
		tem=etSubject.getText().toString();
		if (TextUtils.isEmpty(tem)) {
			showToastText("请选择所学专业");
			return null;
		}
		parms.addQueryStringParameter("acc262", tem);
		edu.setAcc262(tem);
		tem=tvStartTime.getText().toString();
		if (TextUtils.isEmpty(tem)) {
			showToastText("请选择开始时间");
			return null;
		}
		parms.addQueryStringParameter("aae030", tem);
		edu.setAae030(tem);
		tem=tvEndTime.getText().toString();
		if (TextUtils.isEmpty(tem)) {
			showToastText("请选择结束时间");
			return null;
		}
		parms.addQueryStringParameter("aae031", tem);
		edu.setAae031(tem);
		parms.addQueryStringParameter("username", Config.getUserName(context));
		parms.addBodyParameter("userpwd", Config.getUserPassword(context));
		parms.addQueryStringParameter("sourceinfo", "2");
		parms.addQueryStringParameter("aac001", Config.getUserAcc001(context));
		// In edit mode this acc260 identifies the record on the server; in add mode edu was just
		// created, so it sends whatever a new EducationExp holds.
		parms.addQueryStringParameter("acc260", edu.getAcc260());
		return parms;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the three values that onCreate reads back, so the mode and record survive
		// recreation.
		outState.putSerializable("edu", edu);
		outState.putInt("position", position);
		outState.putInt("flag", flag);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.jobmanagement_edubackground_add);
		setCustomTitleBar(R.drawable.header_back, "", 0, "", 0, "保存");
		return this;
	}

	@Override
	protected void findViews() {
		etShool=(EditText) findViewById(R.id.job_edu_school);
		tvStartTime=(TextView) findViewById(R.id.job_edu_starttime);
		tvEndTime=(TextView) findViewById(R.id.job_edu_endtime);
		etSubject=(EditText) findViewById(R.id.job_edu_suject);
	}

	private void showEndDialog(){
		YHPickerDialog dialog=new YHPickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				Calendar calendar = Calendar.getInstance();
				// DatePicker and Calendar both count months from 0, so year 2012, monthOfYear 5
				// and day 1 format as 2012-06-01.
				calendar.set(year, monthOfYear, dayOfMonth);
				String _date = DateUtil.datetimeToString(calendar.getTime(), "yyyy-MM-dd");
				tvEndTime.setText(_date);
			}
		}, true, true, true);
		dialog.show();
	}
	@Override
	protected void initListener() {
		rightBarButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// flag 1 updates; any other value, including 0 from a missing extra, takes the add
				// path.
				if (flag==1) {
					update();
				}else {
					save();
				}
			}
		});
		tvStartTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Activity.showDialog hands this bundle to the dialog callbacks, carrying the date
				// format, the start-time view id and its class name; the end date instead goes
				// through showEndDialog.
				Bundle bundle=new Bundle();
				bundle.putString("format", "yyyy-MM-dd");
				bundle.putInt("resIndex", R.id.job_edu_starttime);
				bundle.putString("class", "TextView");
				showDialog(DATE_DIALOG,bundle);
			}
		});
		tvEndTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showEndDialog();
			}
		});
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK&&requestCode==1003){
			Bundle bundle=data.getExtras();
			if (bundle!=null) {
				String des=data.getStringExtra("AAA103");
				String code=data.getStringExtra("AAA102");
				if (!TextUtils.isEmpty(des)) {
					TextUtils.isEmpty(code);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	

}
