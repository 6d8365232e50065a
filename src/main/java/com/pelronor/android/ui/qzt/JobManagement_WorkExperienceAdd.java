/*
 * Lets the user enter or edit one work-experience record, submit it to the server, and hand the
 * record back to the calling screen. onCreate takes flag, position and workExp from the saved
 * state or the launching intent, and init fills the form from workExp. The save button posts to
 * updateJobExp when flag is 1 and to addJobExp otherwise. Both go through bulidReqParms, which
 * validates the fields and copies them into workExp. On a reply whose flag is "1", handleResult
 * returns position, flag and workExp with RESULT_OK and closes the screen. Job type and salary
 * codes come back from picker screens through onActivityResult and are kept as view tags.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.YHPickerDialog;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.bean.AA10a1;
import com.pelronor.android.ui.qzt.bean.WorkExp;
import com.pelronor.android.util.DateUtil;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工作经历添加
 * 
 *
 */
@SuppressWarnings("deprecation")
public class JobManagement_WorkExperienceAdd extends BaseActivity {


	/**
	 * 公司
	 */
	private EditText company;
	/**
	 * 开始时间
	 */
	private TextView beginTime;
	/**
	 * 结束时间
	 */
	private TextView endTime;
	/**
	 * 职业类别
	 */
	private TextView jobType;
	/**
	 * 工资水平
	 */
	private TextView salary;
	/**
	 * 工作类容
	 */
	private EditText content;
	
	/**
	 * Record being edited. bulidReqParms creates it when it is null and writes the form's text
	 * into it, and it is the object returned to the caller.
	 */
	private WorkExp workExp;
	
	/**
	 * 类型：1=修改，其他=增加
	 */
	private int flag;
	
	/**
	 * Received from the caller and returned unchanged in the result intent, so the caller can tell
	 * which entry was edited.
	 */
	private int position;
	
	/**
	 * 工作经历唯一标示
	 */
	private String acc250;

	/**
	 * Loading dialog shown by each request's onStart. Every success, parse-failure and failure
	 * path in this activity dismisses it.
	 */
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = getLoadingDialgot("数据保存中...");
		
		// After a restore, acc250 is rebuilt from the saved workExp rather than saved on its own.
		// A null workExp leaves it null.
		if(savedInstanceState != null){
			this.position = savedInstanceState.getInt("position");
			this.flag = savedInstanceState.getInt("flag");
			this.workExp = (WorkExp) savedInstanceState.get("workExp");
			acc250 = workExp != null ? workExp.getAcc250() : null;
		}else{
			Bundle bundle = getIntent().getExtras();
			if(bundle != null){
				flag = bundle.getInt("flag");
				// position and workExp are read only when flag is not 2. workExp must then be
				// present, because getAcc250 is called on it directly.
				if(flag != 2){
					 position = bundle.getInt("position");
					 workExp = (WorkExp) bundle.get("workExp");
					 acc250 = workExp.getAcc250();
				}
			}
		}
		// init writes to the title and the form views, so those must already be found when it
		// runs.
		init();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("position", position);
		outState.putInt("flag", flag);
		// workExp is stored as a Serializable, which matches the cast back to WorkExp in onCreate.
		outState.putSerializable("workExp", workExp);
		super.onSaveInstanceState(outState);
	}
	
	private void init() {
		if(flag == 1){
			title.setText("工作经历修改");
		}else{
		    title.setText("工作经历增加");
		}
		if(workExp != null){
			initData(workExp.getAab004(), workExp.getAae030(), workExp.getAae031(), workExp.getAca111(), workExp.getAcb248(), workExp.getAcc251());
		}
	}

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.jobmanagement_workexperience_add);
		setCustomTitleBar(R.drawable.header_back, "", 0, "", 0, "保存");
		
		return this;
	}

	/**
	 * 返回结果并关闭页面
	 */
	private void handleResult() {
		// Nothing is returned while workExp is null. After bulidReqParms runs it is never null, so
		// a successful save always reaches setResult.
		if(workExp != null){
			Intent intent = new Intent();
			intent.putExtra("position", position);
			intent.putExtra("flag", flag);
			intent.putExtra("workExp", workExp);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void findViews() {
       company = (EditText)findViewById(R.id.job_work_company);
       beginTime = (TextView)findViewById(R.id.job_work_begintime);
       endTime = (TextView)findViewById(R.id.job_work_endtime);
       jobType = (TextView)findViewById(R.id.job_work_jobtype);
       salary = (TextView)findViewById(R.id.job_work_salary);
       content = (EditText)findViewById(R.id.job_work_content);
	}

	
	/**
	 * 数据初始化
	 * @param companyName 公司名称
	 * @param btime 开始时间
	 * @param etime 结束时间
	 * @param jobtype 职业类别
	 * @param salary 工资水平
	 * @param content 工作类容
	 */
	private void initData(String companyName, String btime, String etime,String jobtype, String salary,String content) {
		   company.setText(companyName);
	       beginTime.setText(btime);
	       endTime.setText(etime);
	       jobType.setText(jobtype);
	       this.salary.setText(salary);
	       this.content.setText(content);
	}

	/**
	 * 数据保存
	 */
	private void saveWorkExp() {
		// A null result means a required field was empty. The toast has already been shown, so no
		// request is sent.
		RequestParams parms = bulidReqParms();
		if(parms != null){
			HttpService.getInstance(context).doPost("addJobExp", parms, new RequestCallBack<Object>() {
	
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
						String rs = (String) result;
						// The reply is a JSON array whose first object carries flag and msg and,
						// for a new record, the acc250 id.
						JSONObject obj = (JSONObject) new JSONArray(rs).get(0);
						String flag = obj.getString("flag");
						String msg = obj.getString("msg");
						dialog.dismiss();
						if(flag.equals("1")){
							// The id assigned by the server is stored both in the field and in
							// workExp, so the caller receives it with the record.
							acc250 = obj.getString("acc250");
							if(workExp == null){
								workExp = new WorkExp();
							}
							workExp.setAcc250(acc250);
							handleResult();
						}else{
							showToastText(msg);
						}
					} catch (Exception e) {
						// Any cast or parse failure, such as a missing key, lands here. The dialog
						// is dismissed again because the exception can occur before the dismiss
						// inside the try.
						e.printStackTrace();
						dialog.dismiss();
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
	 * Follows the same flow as saveWorkExp but posts to updateJobExp. The existing acc250 is kept,
	 * since only flag and msg are read from the reply.
	 */
	private void upateWorkExp(){
		RequestParams parms = bulidReqParms();
		if(parms != null){
			HttpService.getInstance(context).doPost("updateJobExp", parms, new RequestCallBack<Object>() {
	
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
						String rs = (String) result;
						JSONObject obj = (JSONObject) new JSONArray(rs).get(0);
						String flag = obj.getString("flag");
						String msg = obj.getString("msg");
						dialog.dismiss();
						if(flag.equals("1")){
							handleResult();
						}else{
							showToastText(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						dialog.dismiss();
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
	 * Checks the fields in form order: company, begin time, end time, job type, salary, then
	 * content. It stops at the first empty one with a toast and returns null. Each field that
	 * passes is copied into workExp before the next one is checked, so a failed check can still
	 * leave earlier fields updated in workExp.
	 */
	private RequestParams bulidReqParms() {
		RequestParams parms = new RequestParams();
		if(workExp == null){
			workExp = new WorkExp();
		}
		String text1 = company.getText().toString();
		if(TextUtils.isEmpty(text1)){
			showToastText("请输入公司名称");
			parms = null;
		}else{
			parms.addQueryStringParameter("aab004",company.getText().toString());
			workExp.setAab004(company.getText().toString());
			String text2 = beginTime.getText().toString();
			if(TextUtils.isEmpty(text2)){
				showToastText("请选择开始时间");
				parms = null;
			}else{
				parms.addQueryStringParameter("aae030", text2);
				workExp.setAae030(text2);
				String text3 = endTime.getText().toString();
				if(TextUtils.isEmpty(text3)){
					showToastText("请选择结束时间");
					parms = null;
				}else{
					parms.addQueryStringParameter("aae031", text3);
					workExp.setAae031(text3);
					String text4 = jobType.getText().toString();
					if(TextUtils.isEmpty(text4)){
						showToastText("请选择职业类别");
						parms = null;
					}else{
						// A tag set by onActivityResult holds the code chosen in the picker.
						// Without a tag, as for a record loaded for editing, the code is looked up
						// by matching the displayed text against aaa103 in rows where AAA100 is
						// ACA111.
						if(jobType.getTag() != null && !TextUtils.isEmpty(jobType.getTag().toString())){
							parms.addQueryStringParameter("aca111", jobType.getTag().toString());
						}else{
							StringBuffer sb = new StringBuffer();
							sb.append("AAA100 = 'ACA111' and aaa103 = '");
							sb.append(text4).append("'");
							List<AA10a1> list = qureyCode(sb.toString());
							// A null lookup result sends an empty code. Otherwise the AAA102 value
							// of the first match is used.
							if(list != null){
								parms.addQueryStringParameter("aca111", list.get(0).getAAA102());
							}else{
								parms.addQueryStringParameter("aca111", "");
							}
						}
						// workExp keeps the display text rather than the code, so init can show it
						// again when the record is reopened.
						workExp.setAca111(text4);
						String text5 = salary.getText().toString();
						if(TextUtils.isEmpty(text5)){
							showToastText("请选择工资水平");
							parms = null;
						}else{
							// Uses the same tag-or-lookup rule as job type, but searches rows
							// where aaa100 is ACB248.
							if(salary.getTag() != null && !TextUtils.isEmpty(salary.getTag().toString())){
								parms.addQueryStringParameter("acb248", salary.getTag().toString());
							}else{
								StringBuffer sb = new StringBuffer();
								sb.append("aaa100 = 'ACB248' and aaa103 = '");
								sb.append(text5).append("'");
								List<AA10a1> list = qureyCode(sb.toString());
								if(list != null){
									parms.addQueryStringParameter("acb248", list.get(0).getAAA102());
								}else{
									parms.addQueryStringParameter("acb248", "");
								}
							}
							workExp.setAcb248(text5);
							if(TextUtils.isEmpty(content.getText().toString())){
								showToastText("请输入工作类容");
								parms = null;
							}else{
								parms.addQueryStringParameter("acc251", content.getText().toString());
								workExp.setAcc251(content.getText().toString());
								// Account fields are added only once every input has passed. The
								// password goes in as a body parameter, while the rest go in the
								// query string.
								parms.addQueryStringParameter("username", Config.getUserName(context));
								parms.addBodyParameter("userpwd", Config.getUserPassword(context));
								parms.addQueryStringParameter("sourceinfo", "2");
								parms.addQueryStringParameter("aac001", Config.getUserAcc001(context));
								// For a new record acc250 is normally still null here. For an edit
								// it is the id taken from workExp.
								parms.addQueryStringParameter("acc250", acc250);
							}
								
						}
					}
				}
			}
		}
		return parms;
	}

	@Override
	protected void initListener() {

		beginTime.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The begin date is picked through the base activity's DATE_DIALOG, which is given
				// the output format and the id of the TextView to fill.
				Bundle bundle = new Bundle();
				bundle.putString("format", "yyyy-MM-dd");
				bundle.putInt("resIndex", R.id.job_work_begintime);
				bundle.putString("class", "TextView");
				showDialog(DATE_DIALOG, bundle);
			}
		});
		endTime.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				showEndDialog();
			}
		});

		// A flag of 1 means edit. Any other value, including 2, creates a new record.
		rightBarButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                if(flag == 1){
                	upateWorkExp();
                }else{
                	saveWorkExp();
                }
			}
		});
		
		jobType.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 1004 is matched in onActivityResult to fill jobType.
				Intent intent = new Intent(JobManagement_WorkExperienceAdd.this, LevelWorkTypeActivity.class);
				intent.putExtra("flag", 2);
				intent.putExtra("args", "aaa100 = '0000000'");
				startActivityForResult(intent, 1004);
			}
		});
		
		salary.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 1006 is matched in onActivityResult to fill salary.
				Intent intent = new Intent(JobManagement_WorkExperienceAdd.this, LevelSalaryTypeActivity.class);
				intent.putExtra("flag", 1);
				intent.putExtra("args", "aaa100 = 'ACB248' and AAA102 != 0");
				startActivityForResult(intent, 1006);
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both pickers return AAA103 as the display text and AAA102 as the code. The view changes
		// only when both are non-empty, so the text and the tag stay in step.
		if(resultCode == RESULT_OK){
			Bundle bundle = data.getExtras();
			if(bundle != null){
				String des = data.getStringExtra("AAA103");
				String code = data.getStringExtra("AAA102");
				switch (requestCode) {
				case 1004: // 职业类别
					   if(!TextUtils.isEmpty(des) && !TextUtils.isEmpty(code)){
							jobType.setText(des);
							jobType.setTag(code);
					   }
					break;

				case 1006: // 工资水平
					if(!TextUtils.isEmpty(des) && !TextUtils.isEmpty(code)){
						salary.setText(des);
						salary.setTag(code);
				    }
					break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 选择结束时间
	 */
	private void showEndDialog(){
		
		new YHPickerDialog(this, new OnDateSetListener() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				Calendar calendar = Calendar.getInstance();
				// monthOfYear is zero-based, as Calendar.set expects, so it is passed through
				// unchanged. The current time of day stays on the calendar but is dropped by the
				// date-only format.
				calendar.set(year, monthOfYear, dayOfMonth);
				String date = DateUtil.datetimeToString(calendar.getTime(), "yyyy-MM-dd");
				endTime.setText(date);
			}
		}, true, true, true).show();
		
	}
}
