/*
 * Shows the details of one interview invitation passed in through the launching Intent. onCreate
 * puts extra "ycc232" into personInfo and parses extra "ycc233" into a map. That text is a set of
 * lines shaped "label：value" with a full-width colon, and the known labels fill the time, contact,
 * phone, address and content views. When the text has no such colon, it is shown whole as the
 * content. queryInterviewInfo posts to the "interviewDetail" service with the invitation id from
 * extra "acc230".
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnitManagement_AuditViewActivity extends BaseActivity{
	private TextView personInfo,time,interviewer,phone,address,content;
	/**
	 * Shown by the request's onStart and dismissed when the reply or failure arrives.
	 */
	private Dialog smallDialog = null;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		smallDialog=smallDialog();
		// The views are used right after super.onCreate, so findViews must have bound them by
		// then.
		personInfo.setText(getIntent().getStringExtra("ycc232"));
		String detailStr=getIntent().getStringExtra("ycc233");
		// Only the full-width colon counts as a separator; text that uses only ASCII colons goes
		// to the else branch and is shown as one block.
		if (detailStr.contains("：")) {
			Map<String, String> detaiMap = new HashMap<String, String>();
			// Splits on CRLF and skips pieces without the colon, such as the empty first piece of
			// text that starts with \r\n. Example: "联系电话：12345" gives key "联系电话" and value
			// "12345". Because indexOf finds the first colon, any later "：" stays inside the
			// value.
			for (String s: detailStr.split("\r\n")) {
				if (s.contains("：")) {
					String key = s.substring(0,s.indexOf("："));
					String value = s.substring(s.indexOf("：")+1,s.length());
					// If a label appears twice, the later line's value replaces the earlier one.
					detaiMap.put(key, value);
				}
			}
			// 面试时间
			time.setText(detaiMap.get("面试时间"));
			// 联系人
			interviewer.setText(detaiMap.get("联系人"));
			// 联系电话
			phone.setText(detaiMap.get("联系电话"));
			// 面试地点
			address.setText(detaiMap.get("面试地点"));
			// 邀请内容
			content.setText(detaiMap.get("邀请内容"));
			
		}else{
		// 面试内容
		content.setText(detailStr);
		}
		
	}
	
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.unitmanagement_auditview);
		/**
		 * leftBtnResid:左侧图片 leftBtnText:左侧按钮显示文本 leftColor：左侧按钮显示文本颜色
		 * resId：&init(String title,String rightBtnText)中title表示中间显示的标题，此处可设置成0或null
		 * */
		setCustomTitleBar(R.drawable.img_back, "", 0, "面试邀请详情", 0, "");
		return this;
	}
	@Override
	protected void findViews() {
		personInfo = (TextView) findViewById(R.id.personInfo);
		time = (TextView) findViewById(R.id.time);
		interviewer = (TextView) findViewById(R.id.interviewer);
		phone = (TextView) findViewById(R.id.phone);
		address = (TextView) findViewById(R.id.address);
		content = (TextView) findViewById(R.id.content);
	}

	protected void initListener() {
		rightBarButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});		
	}
	/**
	 * Sends the unit id, username, the invitation id and sourceinfo "2" as query parameters, with
	 * the password in the body. onStart makes the dialog uncancellable until a reply arrives.
	 */
	private void queryInterviewInfo() {
		RequestParams rp = new RequestParams();
		// 1. 定义请求参数
		rp.addQueryStringParameter("aab001", Config.AAB001);
		rp.addQueryStringParameter("username", Config.USERNAME);
		rp.addBodyParameter("userpwd", Config.USERPWD);
		rp.addQueryStringParameter("acc230", getIntent().getStringExtra("acc230"));
		rp.addQueryStringParameter("sourceinfo", "2");
		// 2. 开始请求数据
		HttpService.getInstance(context).doPost("interviewDetail", rp,
				new RequestCallBack<Object>() {

					@Override
					public void onStart() {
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
						String result_string = (String) result;
						try {
							// Reads fields from the first object of the first entry's "result"
							// array. A parse error or missing key ends in the catch, which shows
							// an error toast.
							JSONArray jarr = new JSONArray(result_string);
							JSONArray jarrData = jarr.getJSONObject(0).getJSONArray(
									"result");
							JSONObject jb = jarrData.getJSONObject(0);
							String acc200=jb.getString("acc200");
							String ycc232=jb.getString("ycc232");
							String ycc233=jb.getString("ycc233");
							String acb200=jb.getString("acb200");
							String operationdate=jb.getString("operationdate");
							String acc230=jb.getString("acc230");
						} catch (Exception e) {
							showToastText("查询单位信息出错！",
									UnitManagement_AuditViewActivity.this);
						}
					}

					@Override
					public void onFailure(Throwable error, String msg) {
						smallDialog.dismiss();
					}
				});
	}
}
