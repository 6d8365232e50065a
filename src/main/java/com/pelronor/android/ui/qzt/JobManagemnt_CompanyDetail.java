/*
 * Shows one company's details, fetched from the server using the aab001 id passed in the intent.
 * onCreate calls loadData only when that id is non-empty. The companyInfo reply is a JSON array
 * whose first object holds flag and a result array, and the first entry of result is mapped onto
 * ComInfo with Gson. showDat then fills the text views, using placeholder text where the website,
 * address or description is empty.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.bean.ComInfo;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公司详情
 */
public class JobManagemnt_CompanyDetail extends BaseActivity {

	/**
	 * 公司名字
	 */
	private TextView name;
	/**
	 * 公司性质
	 */
	private TextView type;
	/**
	 * 公司规模
	 */
	private TextView persion;
	/**
	 * 行 业
	 */
	private TextView xtype;
	/**
	 * 公司网址
	 */
	private TextView net;
	/**
	 * 地 址
	 */
	private TextView address;

	/**
	 * 公司简介
	 */
	private TextView desc;

	/**
	 * Loading dialog shown in onStart and dismissed on both success and failure.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = getLoadingDialgot("数据加载中...");
		Bundle bundle = getIntent().getExtras();
		// With no extras or no id, no request is made and the views keep their layout content.
		if (bundle != null) {
			String aab001 = bundle.getString("aab001");
			if (!TextUtils.isEmpty(aab001)) {
				loadData(aab001);
			}
		}
	}

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.jobmanagment_compay_detail);
		setCustomTitleBar(R.drawable.header_back, "", 0, "公司详情", 0, "");

		return this;
	}

	@Override
	protected void findViews() {
		name = (TextView) findViewById(R.id.job_company_title);
		type = (TextView) findViewById(R.id.job_company_type);
		persion = (TextView) findViewById(R.id.job_company_person);
		xtype = (TextView) findViewById(R.id.job_company_x);
		net = (TextView) findViewById(R.id.job_company_net);
		address = (TextView) findViewById(R.id.job_company_address);
		desc = (TextView) findViewById(R.id.job_company_desc);
	}

	@Override
	protected void initListener() {

	}

	private void loadData(String aab001) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("aab001", aab001);
		HttpService.getInstance(context).doPost("companyInfo", params,
				new RequestCallBack<Object>() {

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
							// Dismissing first means the dialog is closed even if the parsing
							// below throws.
							dialog.dismiss();
							String rs = (String) result;
							JSONObject obj = new JSONArray(rs).getJSONObject(0);
							if ("1".equals(obj.getString("flag"))) {
								JSONArray resultArray = obj
										.getJSONArray("result");
								// Only the first entry of result is used. An empty array throws
								// and falls through to the toast in the catch.
								ComInfo comInfo = Config
										.getGson()
										.fromJson(
												resultArray.getJSONObject(0)
														.toString(),
												ComInfo.class);
								showDat(comInfo);
							} else {
								showToastText(obj.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToastText("数据加载失败");
						}
					}

					@Override
					public void onFailure(Throwable error, String msg) {
						dialog.dismiss();
						showToastText(msg);
					}
				});
	}

	/**
	 * Name, type, size and industry are set as they are. The other three fall back to placeholder
	 * text when empty.
	 */
	private void showDat(ComInfo comInfo) {

		name.setText(comInfo.getAab004());
		type.setText(comInfo.getAab022());
		persion.setText(comInfo.getAab056());
		xtype.setText(comInfo.getAab019());
		if (TextUtils.isEmpty(comInfo.getAae392())) {
			net.setText("暂无网址");
		} else {
			net.setText(comInfo.getAae392());
		}
		if (TextUtils.isEmpty(comInfo.getAae006())) {
			address.setText("暂无地址信息");
		} else {
			address.setText(comInfo.getAae006());
		}
		if (TextUtils.isEmpty(comInfo.getAab092())) {
			// The description, and its placeholder, is prefixed with three spaces to indent its
			// first line.
			desc.setText("   暂无描述信息");
		} else {
			desc.setText("   " + comInfo.getAab092());
		}
	}

}
