/*
 * Loads one existing recruitment record, identified by the "acb330" intent extra, into an edit
 * form and posts the edited values back. onCreate builds a progress dialog and starts the
 * "recruitmentDetail" request, whose response fills the form and the inherited latitude/logitude
 * fields. Tapping aab301 or yab003 opens LevelCityTypeActivity, and onActivityResult writes the
 * chosen text and code back into that view. The title bar's right button runs editRecruitment,
 * which checks the required fields and posts everything to "recruitmentEditOrInsert". Both
 * requests share smallDialog and the coordinate fields.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.comm.common.SelectInputViewForQZT;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述：修改招聘信息
 */
public class UnitManagement_RecruitEditActivity extends BaseMapCoordinate {

	/**
	 * Declared as a plain TextView, but editRecruitment casts it to SelectInputViewForQZT, so the
	 * layout must supply that type or submitting throws ClassCastException.
	 */
	private TextView aab301;//招聘会城市
	private EditText acb331,//招聘名称
					acb332,//招聘会主题
					acb336,//举办地点
					aae159,//电子邮箱
					acb337,//招聘会描述
					acb339,//赞助单位
					acb311,//协办单位
					aab045,//主办单位
					aae004,//联系人
					aae005,//联系电话
					acb338;//注意事项
	/**
	 * The two dates are filled only from the query response in this class. yab003 is also cast to
	 * SelectInputViewForQZT on submit and is set from the picker under request code 1008.
	 */
	private TextView aae030,//开始时间
					aae031,//结束时间
					yab003;//审核中心

	/**
	 * Both requests use this one progress dialog: they show it in onStart and dismiss it in
	 * onSuccess and onFailure.
	 */
	private Dialog smallDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// It must be assigned before queryRecruitment runs, because that request's onStart calls
		// show() on it.
		smallDialog=smallDialog();
		queryRecruitment();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		initMapManager();
		setContentView(R.layout.recruitaddedit);
		setCustomTitleBar(R.drawable.img_back, "", 0, "招聘会修改",0, "发布");
		return this;
	}

	@Override
	protected void findViews() {
		acb331 = (EditText) this.findViewById(R.id.acb331);
		acb332 = (EditText) this.findViewById(R.id.acb332);
		acb336 = (EditText) this.findViewById(R.id.acb336);
		aae030 = (TextView) this.findViewById(R.id.aae030);
		aae031 = (TextView) this.findViewById(R.id.aae031);
		acb339 = (EditText) this.findViewById(R.id.acb339);
		acb311 = (EditText) this.findViewById(R.id.acb311);
		acb337 = (EditText) this.findViewById(R.id.acb337);
		aab045 = (EditText) this.findViewById(R.id.aab045);
		aae004 = (EditText) this.findViewById(R.id.aae004);
		aae005 = (EditText) this.findViewById(R.id.aae005);
		aae159 = (EditText) this.findViewById(R.id.aae159);
		acb338 = (EditText) this.findViewById(R.id.acb338);
		aab301 = (TextView) this.findViewById(R.id.aab301);
		yab003 = (TextView) this.findViewById(R.id.yab003);
	}

	@Override
	protected void initListener() {
		// Nothing is sent unless every required field in editRecruitment is non-empty.
		rightBarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editRecruitment();
			}
		});
		//招聘会地区
		aab301.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker gets flag 2 and a filter string under "args". Its result comes back
				// under request code 1007, which onActivityResult writes into aab301.
				Intent intent = new Intent(UnitManagement_RecruitEditActivity.this, com.pelronor.android.ui.qzt.LevelCityTypeActivity.class);
				intent.putExtra("flag", 2);
				intent.putExtra("args", "aaa100 = '999999' order by ver desc");
				startActivityForResult(intent, 1007);
			}
		});
		//审核中心
		yab003.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is the same picker with flag 1 and a different filter, and request code
				// 1008 routes its result into yab003.
				Intent intent = new Intent(UnitManagement_RecruitEditActivity.this, com.pelronor.android.ui.qzt.LevelCityTypeActivity.class);
				intent.putExtra("flag", 1);
				intent.putExtra("args", "aaa102 like '51__00' and aaa100 = 'AAB301' and aaa102 != '510000'");
				startActivityForResult(intent, 1008);
			}
		});
	}

	/**
	 * 
	 * 方法描述：编辑招聘会信息
	 * 返回类型：void
	 */
	private void editRecruitment() {
		// The required fields are tested in a fixed order, and the first empty one shows its own
		// toast and stops. For example, a filled name with an empty theme shows "招聘主题必须输入！" and
		// sends nothing. acb339, acb311, aae159 and acb338 are not tested and are sent as typed,
		// even if empty.
		if(!"".equals(acb331.getText().toString()) && acb331.getText() != null){
			if(!"".equals(acb332.getText().toString()) && acb332.getText() != null){
				if(!"".equals(aab301.getText().toString()) && aab301.getText() != null){
					if(!"".equals(acb336.getText().toString()) && acb336.getText() != null){
						if(!"".equals(yab003.getText().toString()) && yab003.getText() != null){
							if(!"".equals(aae030.getText().toString()) && aae030.getText() != null){
								if(!"".equals(aae031.getText().toString()) && aae031.getText() != null){
									if(!"".equals(acb337.getText().toString()) && acb337.getText() != null){
										if(!"".equals(aab045.getText().toString()) && aab045.getText() != null){
											if(!"".equals(aae004.getText().toString()) && aae004.getText() != null){
												if(!"".equals(aae005.getText().toString()) && aae005.getText() != null){
													RequestParams rp = new RequestParams();
													// queryRecruitment reads the same extra, so the
													// record loaded and the record edited are the same
													// one.
													rp.addQueryStringParameter("acb330",getIntent().getStringExtra("acb330"));//公告编号
													rp.addQueryStringParameter("sourceinfo", "2");//接口来源
													rp.addQueryStringParameter("username", Config.USERNAME);//用户名
													rp.addBodyParameter("password", Config.USERPWD);//密码
													rp.addQueryStringParameter("name", Config.USERNAME);//用户姓名
													rp.addQueryStringParameter("aab301", ((SelectInputViewForQZT)aab301).getDecodeText());//招聘会地区
													rp.addQueryStringParameter("acb331", acb331.getText().toString());//招聘会名称
													rp.addQueryStringParameter("acb332", acb332.getText().toString());//招聘会主题
													rp.addQueryStringParameter("acb336", acb336.getText().toString());//举办地点
													rp.addQueryStringParameter("aae030", aae030.getText().toString());//开始时间
													rp.addQueryStringParameter("aae031", aae031.getText().toString());//结束时间
													rp.addQueryStringParameter("acb339", acb339.getText().toString());//赞助单位
													rp.addQueryStringParameter("acb311", acb311.getText().toString());//协办单位
													rp.addQueryStringParameter("acb337", acb337.getText().toString());//招聘会描述
													rp.addQueryStringParameter("aab045", aab045.getText().toString());//主办单位
													rp.addQueryStringParameter("aae004", aae004.getText().toString());//联系人
													rp.addQueryStringParameter("aae005", aae005.getText().toString());//联系电话
													rp.addQueryStringParameter("aae159", aae159.getText().toString());//电子邮箱
													rp.addQueryStringParameter("acb338", acb338.getText().toString());//注意事项
													rp.addQueryStringParameter("yab003", ((SelectInputViewForQZT)yab003).getDecodeText());//审核中心
													// A zero in either coordinate counts as no location,
													// and then both are sent empty. For example, lat
													// 30.6 with lng 0 sends lat "" and lng "".
													if(latitude != 0 && logitude != 0){
														rp.addQueryStringParameter("lat", String.valueOf(latitude));
														rp.addQueryStringParameter("lng", String.valueOf(logitude));
													}else{
														rp.addQueryStringParameter("lat", "");
														rp.addQueryStringParameter("lng", "");
													}
													
													HttpService.getInstance(context).doPost("recruitmentEditOrInsert", rp, new RequestCallBack<Object>() {
														@Override
														public void onFailure(Throwable error, String msg) {
															smallDialog.dismiss();
															showToastText("修改招聘会出错！");
														}
														@Override
														public void onLoading(long total, long current) {

														}
														@Override
														public void onStart() {
															smallDialog.show();
															// Unlike the query request, this one also blocks the
															// back key, so only the callbacks can close the
															// dialog while the edit is in flight.
															smallDialog.setCanceledOnTouchOutside(false);
															smallDialog.setCancelable(false);
														}
														@Override
														public void onSuccess(Object arg0) {
															smallDialog.dismiss();
															try {
																// The response must be a JSON array whose first
																// object holds "flag". [{"flag":"1"}] reports
																// success and [{"flag":"0"}] reports failure. A body
																// that is not JSON, or lacks "flag", lands in the
																// catch and shows the error toast.
																String flag = new JSONArray((String) arg0).getJSONObject(0).getString("flag");
																if("1".equals(flag)){
																	showToastText("修改招聘会成功\n信息审核通过后显示!", UnitManagement_RecruitEditActivity.this);
																}else{
																	showToastText("修改招聘会失败！");
																}
															} catch (Exception e) {
																showToastText("修改招聘会出错！");
															}
														}
													});
												}else{
													showToastText("联系电话必须输入！");
												}
											}else{
												showToastText("联系人必须输入！");
											}
										}else{
											showToastText("主办单位必须输入！");
										}
									}else{
										showToastText("招聘描述必须输入！");
									}
								}else{
									showToastText("结束时间必须输入！");
								}
							}else{
								showToastText("开始时间必须输入！");
							}
						}else{
							showToastText("审核中心必须输入！");
						}
					}else{
						showToastText("举办地点必须输入！");
					}
				}else{
					showToastText("招聘会地区必须输入！");
				}
			}else{
				showToastText("招聘主题必须输入！");
			}
		}else{
			showToastText("招聘名称必须输入！");
		}
	}

	/**
	 * 
	 * 方法描述：查询招聘会信息
	 * 返回类型：void
	 */
	private void queryRecruitment() {
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("acb330",getIntent().getStringExtra("acb330"));//公告编号
		rp.addQueryStringParameter("sourceinfo", "2");//接口来源
		rp.addQueryStringParameter("username", Config.USERNAME);//用户名
		rp.addBodyParameter("userpwd", Config.USERPWD);//密码
		
		// The form fields stay as laid out until this response arrives, and they are only
		// overwritten if parsing reaches the setText calls.
		HttpService.getInstance(context).doPost("recruitmentDetail", rp, new RequestCallBack<Object>() {
			@Override
			public void onFailure(Throwable error, String msg) {
				smallDialog.dismiss();
				showToastText("查询信息出错！");
			}
			@Override
			public void onLoading(long total, long current) {

			}
			@Override
			public void onStart() {
				smallDialog.show();
				// Only touches outside the dialog are blocked here. setCancelable is not called,
				// so the back key can still close the dialog during the query.
				smallDialog.setCanceledOnTouchOutside(false);
			}
			@Override
			public void onSuccess(Object arg0) {
				smallDialog.dismiss();
				try {
					// The expected shape is [{"result":[{...fields...}]}]. A missing level, or a
					// "result" that is not an array, throws and jumps to the catch before any
					// field is set.
					JSONArray jsonArray = new JSONArray((String) arg0);
					JSONObject json = jsonArray.getJSONObject(0);
					JSONArray ja = (JSONArray) json.get("result");
					JSONObject jb = ja.getJSONObject(0);
					//招聘名称
					String s_acb331 = getString(jb, "acb331");
					//招聘主题
					String s_acb332 = getString(jb, "acb332");
					//举办地点
					String s_acb336 = getString(jb, "acb336");
					//开始时间
					String s_aae030 = getString(jb, "aae030");
					//结束时间
					String s_aae031 = getString(jb, "aae031");
					//赞助单位
					String s_acb339 = getString(jb, "acb339");
					//协办单位
					String s_acb311 = getString(jb, "acb311");
					//招聘详情
					String s_acb337 = getString(jb, "acb337");
					//单位名称
					String s_aab045 = getString(jb, "aab045");
					//联系人
					String s_aae004 = getString(jb, "aae004");
					//联系电话
					String s_aae005 = getString(jb, "aae005");
					//电子邮箱
					String s_aae159 = getString(jb, "aae159");
					//注意事项
					String s_acb338 = getString(jb, "acb338");
					//招聘会地区
					String s_aab301 = getString(jb, "aab301");
					//审核中心
					String s_yab003 = getString(jb, "yab003");
					
					// getDouble yields 0.0 when a key is absent, so a record without coordinates
					// leaves hasLoacation untouched. These same fields are what editRecruitment
					// sends back, so loaded coordinates are resubmitted unless something changes
					// them in between.
					latitude = getDouble(jb, "lat"); 
	    			logitude = getDouble(jb, "lng");
	    			if(latitude != 0 && logitude != 0){
	    				hasLoacation = true;
	    				flagMapState();
	    			}
	    			
					//招聘名称
					acb331.setText(s_acb331);
					//招聘主题
					acb332.setText(s_acb332);
					//举办地点
					acb336.setText(s_acb336);
					//开始时间
					aae030.setText(s_aae030);
					//结束时间
					aae031.setText(s_aae031);
					//赞助单位
					acb339.setText(s_acb339);
					//协办单位
					acb311.setText(s_acb311);
					//招聘详情
					acb337.setText(s_acb337);
					//单位名称
					aab045.setText(s_aab045);
					//联系人
					aae004.setText(s_aae004);
					//联系电话
					aae005.setText(s_aae005);
					//电子邮箱
					aae159.setText(s_aae159);
					//注意事项
					acb338.setText(s_acb338);
					//招聘会地区
					aab301.setText(s_aab301);
					//审核中心
					yab003.setText(s_yab003);
				} catch (Exception e) {
					showToastText("查询信息出错！");
				}
			}
		});
	}

	
	/**
	 * This returns 0.0 when the key is missing or not numeric, after printing the stack trace.
	 * Callers treat 0.0 as no location.
	 */
	private double getDouble(JSONObject obj, String key) {
		double rs = 0.0d;
		try {
			rs = obj.getDouble(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rs;
	}
	
	/**
	 * 获取json对象中的String值
	 * @param jsonObj
	 * @param key
	 * @return
	 */
	private String getString(JSONObject jsonObj,String key){
		// There are three outcomes: the stored text; null when the value reads as "null", which is
		// what org.json gives for a JSON null; or "" when the key is missing, because the
		// exception is swallowed and this initial value is kept.
		String result = "";
		try {
			if(jsonObj.getString(key) != null && !"null".equals(jsonObj.getString(key))){
				result = jsonObj.getString(key);
			}else{
				result = null;
			}
		} catch (Exception e) {
			
		}
		
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with non-null extras is handled. Both AAA103 (display text) and AAA102
		// (code) must be non-empty, otherwise the view keeps its previous text and tag.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String des = data.getStringExtra("AAA103");
				String code = data.getStringExtra("AAA102");
				switch (requestCode) {
					// The description becomes the visible text and the code goes into the view's
					// tag. Request 1008 does the same for yab003, and any other request code
					// changes nothing.
					case 1007:{
						if(!TextUtils.isEmpty(des) && !TextUtils.isEmpty(code)){
							aab301.setText(des);
							aab301.setTag(code);
						}
					}
					break;
				case 1008:{
					if(!TextUtils.isEmpty(des) && !TextUtils.isEmpty(code)){
						yab003.setText(des);
						yab003.setTag(code);
					}
				}
				break;
			}
			}
		}
		// The superclass is called for every result, including ones handled above and non-OK ones.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
