/*
 * Fetches one recruitment fair's details from the server and shows them on a single screen. It
 * overrides the base activity's hooks: initialize sets the layout and title bar, and findViews
 * binds the thirteen text views. onCreate builds a loading dialog. Each onResume sends a request
 * keyed by the id from the launching intent. Its callback fills the views from the first record of
 * the reply, or shows an error toast.
 */
package com.pelronor.android.ui.qzt.search;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.R;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 招聘资讯-招聘会详情
 */
public class RecruitmentMeetDetailActivity extends BaseActivity {
	private TextView title, refreshdate, theme, date, address, company_num,
			number, description, contacts, phone, publisher, organizer, company;
	/**
	 * Built once in onCreate and reused by every request; onCreate runs before onResume, so it
	 * exists when onStart shows it.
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
		// Runs each time the screen returns to the foreground, so the details are fetched again
		// every time.
		queryRecruitmentDetail();
	}

	@Override
	protected Activity initialize() {
		// The custom title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.recruitmentmeetdetail);
		// Sets only a back icon and the title text; the other slots are left empty or zero.
		setCustomTitleBar(R.drawable.img_back, "", 0, "招聘会详情", 0, "");
		return this;
	}

	@Override
	protected void findViews() {
		title = (TextView) findViewById(R.id.meet_detail_title);
		refreshdate = (TextView) findViewById(R.id.meet_detail_refreshdate);
		theme = (TextView) findViewById(R.id.meet_detail_theme);
		date = (TextView) findViewById(R.id.meet_detail_date);
		address = (TextView) findViewById(R.id.meet_detail_address);
		company_num = (TextView) findViewById(R.id.meet_detail_company_num);
		number = (TextView) findViewById(R.id.meet_detail_number);
		description = (TextView) findViewById(R.id.meet_detail_description);
		contacts = (TextView) findViewById(R.id.meet_detail_contacts);
		phone = (TextView) findViewById(R.id.meet_detail_phone);
		publisher = (TextView) findViewById(R.id.meet_detail_publisher);
		organizer = (TextView) findViewById(R.id.meet_detail_organizer);
		company = (TextView) findViewById(R.id.meet_detail_company);
	}

	@Override
	protected void initListener() {
	}

	/**
	 * 查询招聘会详细
	 */
	private void queryRecruitmentDetail() {
		RequestParams rp = new RequestParams();
		// If the launching intent lacks this extra, getStringExtra returns null and that null is
		// added.
		rp.addQueryStringParameter("acb330",
				getIntent().getStringExtra("acb330"));
		rp.addQueryStringParameter("sourceinfo", "2");
		rp.addQueryStringParameter("username", Config.USERNAME);
		// Only this value goes in the request body; the other parameters go in the query string.
		rp.addBodyParameter("userpwd", Config.USERPWD);
		HttpService.getInstance(context).doPost("recruitmentDetail",
				rp, new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						// Not cancellable, so the spinner stays until onSuccess or onFailure
						// dismisses it.
						smallDialog.show();
						smallDialog.setCanceledOnTouchOutside(false);
						smallDialog.setCancelable(false);
					}

					@Override
					public void onLoading(long total, long current) {
					}

					@Override
					public void onSuccess(Object result) {
						smallDialog.dismiss();
						try {
							// Expects a shape like [{"result":[{...}]}], and only the first record
							// is shown. A non-string result, an empty array or a missing key
							// throws into the catch below.
							JSONArray jsonArray = new JSONArray((String) result);
							JSONObject json = jsonArray.getJSONObject(0);
							JSONArray ja = (JSONArray) json.get("result");
							JSONObject jb = ja.getJSONObject(0);
							String s_title = jb.getString("acb331");// 招聘会标题
							String s_refreshdate = jb.getString("refreshdate");// 刷新日期
							String s_theme = jb.getString("acb332");// 主题
							String s_date_start = jb.getString("aae030");// 开始时间
							String s_date_end = jb.getString("aae031");// 结束时间
							String s_address = jb.getString("acb336");// 举办地址
							String s_company_num = jb.getString("acb339");// 企业数量
							String s_number = jb.getString("acb311");// 岗位数量
							String s_description = jb.getString("acb337");// 描述
							String s_contacts = jb.getString("aae004");// 联系人
							String s_phone = jb.getString("aae005");// 联系电话
							String s_publisher = jb.getString("username");// 发布人
							String s_organizer = jb.getString("aab045");// 主办方全称
							String s_company = jb.getString("acb338");// 加入企业名称

							// Views are set only after every field has been read, so a missing key
							// leaves all views unchanged.
							title.setText(s_title);
							refreshdate.setText(s_refreshdate);
							theme.setText(s_theme);
							// The two dates are joined with 至, so "A" and "B" show as "A至B".
							date.setText(s_date_start + "至" + s_date_end);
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
						// The dialog is dismissed on both the success and failure paths, so it
						// never stays on screen.
						smallDialog.dismiss();
						showToastText("查询信息出错！");
					}
				});
	}
}
