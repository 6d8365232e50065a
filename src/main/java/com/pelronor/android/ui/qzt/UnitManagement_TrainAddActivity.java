/*
 * Collects a training activity's details from a form, lets the user pick the region and the review
 * center on a picker screen, and posts everything to the server as a new training record. Tapping
 * the title bar's right button runs addTrain. It checks the required fields in a fixed order and
 * then sends every field through HttpService under the "trainEditOrInsert" action. The two picker
 * fields open LevelCityTypeActivity for a result, and onActivityResult writes the chosen label
 * into the field's text and its code into the field's tag. The request callbacks share the
 * progress dialog built in onCreate.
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

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.comm.common.SelectInputViewForQZT;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import org.json.JSONArray;

public class UnitManagement_TrainAddActivity extends BaseActivity{
	private EditText ycb347;// 培训名称
	private TextView ycb346;// 培训类别
	private EditText ycb342;// 培训时间
	private TextView ycb344;// 举办地点
	private EditText ycb343;// 培训描述
	private EditText ycb341;// 主办单位
	private EditText aae004;// 联系人
	private EditText aae005;// 联系电话
	private EditText aae159;// 邮箱
	private EditText ycb345;// 备用字段
	private TextView aab301;// 培训地区
	private TextView yab003;// 审核中心
	/**
	 * Created once in onCreate and reused for every submit; null until onCreate has run.
	 */
	private Dialog smallDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built right after super.onCreate, so it exists before any request's onStart can show it.
		smallDialog = smallDialog();
	}
	@Override
	protected Activity initialize() {
		// Android requires this feature request before setContentView, and the custom title bar
		// set below depends on it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(R.layout.trainaddedit);
		setCustomTitleBar(R.drawable.img_back, "", 
				0, "培训活动新增", 0, "发布");  
		return this;
	}
	@Override
	protected void findViews() {
		// Each cast must match the layout's widget type. ycb346, aab301 and yab003 are later cast
		// to SelectInputViewForQZT, so the layout must declare them as that view.
		ycb347 = (EditText) findViewById(R.id.ycb347);
		ycb346 = (TextView) findViewById(R.id.ycb346);
		ycb342 = (EditText) findViewById(R.id.ycb342);
		ycb344 = (TextView) findViewById(R.id.ycb344);
		ycb343 = (EditText) findViewById(R.id.ycb343);
		ycb341 = (EditText) findViewById(R.id.ycb341);
		aae004 = (EditText) findViewById(R.id.aae004);
		aae005 = (EditText) findViewById(R.id.aae005);
		aae159 = (EditText) findViewById(R.id.aae159);
		ycb345 = (EditText) findViewById(R.id.ycb345);
		aab301 = (TextView) findViewById(R.id.aab301);
		yab003 = (TextView) findViewById(R.id.yab003);
	}

	@Override
	protected void initListener() {
		rightBarButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addTrain();
			}
		}); 
		aab301.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnitManagement_TrainAddActivity.this, LevelCityTypeActivity.class);
				// Request code 1007 routes the picked value back to aab301 in onActivityResult;
				// args passes a filter string to the picker.
				intent.putExtra("flag", 3);
				intent.putExtra("args", "aaa100 = '999999' order by ver desc");
				UnitManagement_TrainAddActivity.this.startActivityForResult(intent, 1007);
			}
		});
		yab003.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnitManagement_TrainAddActivity.this, LevelCityTypeActivity.class);
				// Request code 1008 routes the picked value back to yab003; the filter string here
				// uses a LIKE pattern and two extra conditions.
				intent.putExtra("flag", 1);
				intent.putExtra("args", "aaa102 like '51__00' and aaa100 = 'AAB301' and aaa102 != '510000'");
				UnitManagement_TrainAddActivity.this.startActivityForResult(intent, 1008);
			}
		});
	}
	private void addTrain() {
		// The chain stops at the first empty required field, shows one toast and sends nothing.
		// aae159 and ycb345 are never checked, so they may be sent empty.
		if("".equals(ycb347.getText().toString()) || ycb347.getText() ==null){
			showToastText("培训名称必须输入！");
		}else if("".equals(ycb346.getText().toString()) || ycb346.getText() ==null){//培训类别
			showToastText("培训类别必须输入！");
		}else if("".equals(aab301.getText().toString()) || aab301.getText() ==null){//培训地区
			showToastText("培训地区必须输入！");
		}else if("".equals(yab003.getText().toString()) || yab003.getText() ==null){//审核中心
			showToastText("审核中心必须输入！");
		}else if("".equals(ycb342.getText().toString()) || ycb342.getText() ==null){
			showToastText("举办地点必须输入！");
		}else if("".equals(ycb344.getText().toString()) || ycb344.getText() ==null){
			showToastText("培训时间必须输入！");
		}else if("".equals(ycb343.getText().toString()) || ycb343.getText() ==null){//培训描述
			showToastText("培训描述必须输入！");
		}else if("".equals(ycb341.getText().toString()) || ycb341.getText() ==null){//主办单位
			showToastText("主办单位必须输入！");
		}else if("".equals(aae004.getText().toString()) || aae004.getText() ==null){//联系人
			showToastText("联系人必须输入！");
		}else if("".equals(aae005.getText().toString()) || aae005.getText() ==null){//联系电话
			showToastText("联系电话必须输入！");
		}else{
			RequestParams rp = new RequestParams();
			// acb340 is read from the launching intent; if that extra is absent, getStringExtra
			// returns null.
			rp.addQueryStringParameter("acb340",getIntent().getStringExtra("acb340"));
			rp.addQueryStringParameter("username", Config.USERNAME);
			rp.addBodyParameter("userpwd", Config.USERPWD);
			rp.addQueryStringParameter("sourceinfo", "2");
			rp.addQueryStringParameter("ycb347", ycb347.getText().toString());//培训名称
			// The three picker fields are sent through getDecodeText rather than their visible
			// text, which needs the cast to SelectInputViewForQZT to succeed.
			rp.addQueryStringParameter("ycb346", ((SelectInputViewForQZT)ycb346).getDecodeText());//培训类别
			rp.addQueryStringParameter("ycb342", ycb342.getText().toString());//培训时间
			rp.addQueryStringParameter("ycb344", ycb344.getText().toString());//举办地点
			rp.addQueryStringParameter("ycb343", ycb343.getText().toString());//培训描述
			rp.addQueryStringParameter("ycb341", ycb341.getText().toString());//主办单位
			rp.addQueryStringParameter("aae004", aae004.getText().toString());//联系人
			rp.addQueryStringParameter("aae005", aae005.getText().toString());//联系电话
			rp.addQueryStringParameter("aae159", aae159.getText().toString());//邮箱
			rp.addQueryStringParameter("ycb345", ycb345.getText().toString());//备用字段
			rp.addQueryStringParameter("aab301", ((SelectInputViewForQZT)aab301).getDecodeText());//培训地区
			rp.addQueryStringParameter("yab003", ((SelectInputViewForQZT)yab003).getDecodeText());//审核中心
			HttpService.getInstance(context).doPost("trainEditOrInsert", rp, new RequestCallBack<Object>() {
				@Override
				public void onStart() {
					// The dialog is made non-cancelable so the user cannot close it while the
					// request runs; only onSuccess or onFailure dismisses it.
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
						// The result must be a String holding a JSON array, and its first object's
						// "flag" decides the outcome. For example, [{"flag":"1"}] gives the
						// success toast, while [{"flag":"0"}] gives the failure toast. An empty
						// array, a missing key or a non-String result throws and lands in the
						// catch.
						JSONArray j = new JSONArray((String)result);
						String flag = j.getJSONObject(0).getString("flag");
						if("1".equals(flag)){
							showToastText("发布培训活动成功！\n信息审核通过后显示", UnitManagement_TrainAddActivity.this);
						}else{
							showToastText("发布培训活动失败！");
						}
					} catch (Exception e) {
						showToastText("发布培训活动出错！");
					}
				}
				@Override
				public void onFailure(Throwable error, String msg) {
					smallDialog.dismiss();
					showToastText("发布培训活动出错！");
				}
			});
		}
	}
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data){  
        // Only OK results are handled; a cancelled picker leaves both fields as they were.
        if (resultCode == RESULT_OK){  
            Bundle bundle=data.getExtras();  
            if (bundle!=null){  
            	// AAA103 is the label to display and AAA102 is the code; if either is empty, the
            	// target field is left unchanged.
            	String des = data.getStringExtra("AAA103");
            	String code = data.getStringExtra("AAA102");
                switch (requestCode){  
	                // For example, a 1007 result with AAA103="A" and AAA102="B" sets aab301's text
	                // to "A" and its tag to "B".
	                case 1007:
	                	if(!TextUtils.isEmpty(des) && !TextUtils.isEmpty(code)){
	                		aab301.setText(des);
	                		aab301.setTag(code);
	                	}
                	break;
                	case 1008:
	                	if(!TextUtils.isEmpty(des) && !TextUtils.isEmpty(code)){
	                		yab003.setText(des);
	                		yab003.setTag(code);
	                	}
                	break;
                }  
            }  
        }  
        // Runs for every result, including request codes this switch does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }  
}
