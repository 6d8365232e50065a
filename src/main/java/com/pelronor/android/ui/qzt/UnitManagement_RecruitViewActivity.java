/*
 * Shows the details of one job fair, picked by the acb330 string extra of the launching intent,
 * and offers ways to edit or delete it. Each onResume posts a recruitmentDetail request through
 * HttpService. Its callback parses a JSON array whose first element holds a result array, and
 * copies fields of that array's first object into the text views. The right title-bar button
 * passes the same acb330 to the edit screen. The delete row builds a confirmation dialog whose
 * positive button posts recruitmentDelete, and both requests use the single smallDialog as a
 * non-cancelable progress indicator.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.YHAlertDialog;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnitManagement_RecruitViewActivity extends BaseActivity {

	private TextView title = null;//标题
	private TextView refreshdate = null;//最后刷新时间
	private TextView theme = null;//主题
	private TextView date =  null;//日期
	private TextView address = null;//地址
	private TextView company_num = null;//招聘单位数量
	private TextView number = null;//招聘数量
	private TextView description = null;//描述
	private TextView contacts = null;//联系人
	private TextView phone = null;//联系电话
	private TextView publisher =  null;//发布人
	private TextView organizer = null;//主办方
	private TextView company = null;//合作单位
	private LinearLayout delete = null;//删除
	
	/**
	 * Created once in onCreate, which Android runs before onResume, so it exists when the first
	 * query's onStart shows it. The onSuccess and onFailure callbacks of both requests dismiss it.
	 */
	private Dialog smallDialog = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smallDialog = smallDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying here rather than in onCreate reloads the details each time the screen comes
		// back to the foreground, for example after the edit screen finishes, so saved changes
		// appear without restarting this activity.
		queryRecruitmentDetail();
	}
	
	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.recruitmentmeet);
		setCustomTitleBar(R.drawable.img_back, "", 0, "招聘会详情", 0, "修改");
        return this;
	}

	@Override
	protected void findViews() {
		title = (TextView)findViewById(R.id.title);
		refreshdate = (TextView)findViewById(R.id.refreshdate);
		theme = (TextView)findViewById(R.id.theme);
		date = (TextView)findViewById(R.id.date);
		address = (TextView)findViewById(R.id.address);
		company_num = (TextView)findViewById(R.id.company_num);
		number = (TextView)findViewById(R.id.number);
		description = (TextView)findViewById(R.id.description);
		contacts = (TextView)findViewById(R.id.contacts);
		phone = (TextView)findViewById(R.id.phone);
		publisher = (TextView)findViewById(R.id.publisher);
		organizer = (TextView)findViewById(R.id.organizer);
		company = (TextView)findViewById(R.id.company);
		delete = (LinearLayout)findViewById(R.id.delete);
	}

	@Override
	protected void initListener() {
		rightBarButton.setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View view) {
				// 跳转到招聘会修改页面
				Intent intent = new Intent(UnitManagement_RecruitViewActivity.this, UnitManagement_RecruitEditActivity.class);
				// Forwards the key unchanged. If the launching intent had no acb330 extra,
				// getStringExtra yields null and null is forwarded.
				intent.putExtra("acb330", getIntent().getStringExtra("acb330"));
				startActivity(intent);
			}
		});
		
		delete.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				final YHAlertDialog alert = new YHAlertDialog(UnitManagement_RecruitViewActivity.this);
				alert.setTitle("提示");
				alert.setMessage("确认删除该招聘会吗？");
				alert.setPositiveButton("是", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// delete() only builds the request and registers callbacks. The result
						// reaches the user later as a toast from those callbacks, not here.
						delete();
						alert.dismiss();
					}
				});
				alert.setNegativeButton("否", new OnClickListener() {
					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});
			}
		});	
	}
	
	//查询招聘会详情
	private void queryRecruitmentDetail(){
		RequestParams rp = new RequestParams();
		// The record key comes from the launching intent. username travels as a query parameter,
		// while userpwd below is added as a body parameter.
		rp.addQueryStringParameter("acb330", getIntent().getStringExtra("acb330"));
		rp.addQueryStringParameter("sourceinfo", "2");
		rp.addQueryStringParameter("username", Config.USERNAME);
		rp.addBodyParameter("userpwd", Config.USERPWD);
		
		HttpService.getInstance(context).doPost("recruitmentDetail", rp, new RequestCallBack<Object>() {
			@Override
			public void onStart() {
				//请求开始时的回调函数
				smallDialog.show();
				smallDialog.setCanceledOnTouchOutside(false);
				// Made non-cancelable so back presses and outside touches cannot close the
				// progress dialog while the request is pending. Only onSuccess or onFailure closes
				// it.
				smallDialog.setCancelable(false);
			}
			@Override
			public void onLoading(long total, long current) {
				//请求发生中的回调函数
			}
			@Override
			public void onSuccess(Object result) {
				// Dismissed before parsing, so the dialog is also closed when a parse error falls
				// into the catch below.
				smallDialog.dismiss();
				//请求成功后的回调函数
				try {
					// The expected shape is [{"result":[{"acb331":...,...}]}], and only element 0
					// of result is read. An empty array, a missing key, or a result that is not a
					// String throws and lands in the catch.
					JSONArray jsonArray = new JSONArray((String)result);
					JSONObject json = jsonArray.getJSONObject(0);
					
					JSONArray ja = (JSONArray)json.get("result");
					
					JSONObject jb = ja.getJSONObject(0);
					String s_title = jb.getString("acb331");//标题
					String s_refreshdate = jb.getString("refreshdate");//最后刷新时间
					String s_theme = jb.getString("acb332");//主题
					String s_date_start = jb.getString("aae030");//开始日期
					String s_date_end = jb.getString("aae031");//结束日期
					String s_address = jb.getString("acb336");//地址
					String s_company_num = jb.getString("acb339");//招聘单位数量
					String s_number = jb.getString("acb311");//招聘数量
					String s_description = jb.getString("acb337");//描述
					String s_contacts = jb.getString("aae004");//联系人
					String s_phone = jb.getString("aae005");//联系电话
					String s_publisher =  jb.getString("username");//发布人
					String s_organizer = jb.getString("aab045");//主办方
					String s_company = jb.getString("acb338");//合作单位
					
					// Every field is read before any view is set, so a single missing key leaves
					// all views showing their previous text.
					title.setText(s_title);
					refreshdate.setText(s_refreshdate);
					theme.setText(s_theme);
					// Start and end are joined with 至, so start A and end B display as A至B.
					date.setText(s_date_start+"至"+s_date_end);
					address.setText(s_address);
					company_num.setText(s_company_num);
					number.setText(s_number);
					description.setText(s_description);
					contacts.setText(s_contacts);
					phone.setText(s_phone);
					publisher.setText(s_publisher);
					organizer.setText(s_organizer);
					company.setText(s_company);
				} catch (Exception e) {
					showToastText("查询信息出错！");
				}
			}
			
			@Override
			public void onFailure(Throwable error, String msg) {
				//请求失败后的回调函数
				smallDialog.dismiss();
				showToastText("查询信息出错！");
			}
		});
	}
	
	//删除招聘信息
	 private void delete(){		 
		RequestParams rp = new RequestParams();
		// Unlike the detail query, deletion also sends Config.AAB001 with the record key.
		rp.addQueryStringParameter("acb330", getIntent().getStringExtra("acb330"));
		rp.addQueryStringParameter("aab001", Config.AAB001);
		rp.addQueryStringParameter("username", Config.USERNAME);
		rp.addBodyParameter("userpwd", Config.USERPWD);
		rp.addQueryStringParameter("sourceinfo", "2");
		HttpService.getInstance(context).doPost("recruitmentDelete", rp,new RequestCallBack<Object>() {
			@Override
			public void onStart() {
				//请求开始时的回调函数
				smallDialog.show();
				smallDialog.setCanceledOnTouchOutside(false);
				smallDialog.setCancelable(false);
			}
			@Override
			public void onLoading(long total, long current) {
				//请求发生中的回调函数
			}
			@Override
			public void onSuccess(Object result) {
				smallDialog.dismiss();
				//请求成功后的回调函数
				try {
					JSONArray jsonArray = new JSONArray((String)result);
					JSONObject json = jsonArray.getJSONObject(0);
					// Only a flag string equal to "1" counts as success. Any other value gives the
					// failure toast, and a missing flag key throws into the catch.
					String flag = json.getString("flag");
					if("1".equals(flag)){
						showToastText("删除招聘会信息成功！",UnitManagement_RecruitViewActivity.this);
					}else{
						showToastText("删除招聘会信息失败！",UnitManagement_RecruitViewActivity.this);
					}
				} catch (Exception e) {
					showToastText("删除招聘会信息出错！",UnitManagement_RecruitViewActivity.this);					
				}
			}
			
			@Override
			public void onFailure(Throwable error, String msg) {
				//请求失败后的回调函数
				smallDialog.dismiss();
				showToastText("删除招聘会信息出错！",UnitManagement_RecruitViewActivity.this);
			}
		});
	 }
}
