/*
 * Shows one training activity, identified by the "acb340" intent extra, as read-only text and
 * offers to edit or delete it. The detail is reloaded from "trainDetail" in every onResume, so
 * coming back from UnitManagement_TrainEditActivity shows the server's current data. The progress
 * dialog must exist by then, which onCreate guarantees. The title bar's right button opens the
 * edit screen with the same id, and the delete row asks for confirmation through YHAlertDialog
 * before calling "trainDelete".
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

/**
 * 培训活动详情
 */
public class UnitManagement_TrainViewActivity extends BaseActivity {

	/**
	 * Shared progress dialog for the detail and delete requests; it is assigned in onCreate, which
	 * Android runs before onResume starts the first query.
	 */
	private Dialog smallDialog = null;
	
	private TextView title;	     //培训名称
	private TextView refreshdate;  //发布日期
	private TextView type;         //培训类别
	private TextView date;        //培训时间
	private TextView address;    //举办地点
	private TextView number;   //参培人数
	private TextView description;  //概要说明
	private TextView contacts;    //联 系 人 
	private TextView phone;       //联系电话
	private TextView publisher;    //用 户 名
	private TextView company;      //所属单位
	private TextView email;    //电子邮箱
	private LinearLayout delete;   //删除
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		smallDialog = smallDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying here rather than in onCreate refreshes the page each time it returns to the
		// foreground, for example after the edit screen closes.
		queryTrainDetail();
	}

	@Override
	protected Activity initialize() {
		// Must stay before setContentView, as Android requires for any window feature request.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.traindetail);
		setCustomTitleBar(R.drawable.img_back, "", 0, "培训会详情", 0, "修改");
		return this;
	}
	
	@Override
	protected void findViews() {
		title = (TextView) findViewById(R.id.title);
		refreshdate = (TextView) findViewById(R.id.refreshdate);
		type = (TextView) findViewById(R.id.type);
		date = (TextView) findViewById(R.id.date);
		address = (TextView) findViewById(R.id.address);
		number = (TextView) findViewById(R.id.number);
		description = (TextView) findViewById(R.id.description);
		contacts = (TextView) findViewById(R.id.contacts);
		phone = (TextView) findViewById(R.id.phone);
		publisher = (TextView) findViewById(R.id.publisher);
		company = (TextView) findViewById(R.id.company);
		email = (TextView) findViewById(R.id.email);
		delete = (LinearLayout) findViewById(R.id.delete); 
	}

	@Override
	protected void initListener() {
		rightBarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnitManagement_TrainViewActivity.this, UnitManagement_TrainEditActivity.class);
				// Forwards the same id so the edit screen loads this record.
				intent.putExtra("acb340", getIntent().getStringExtra("acb340"));
				startActivity(intent);
			}
		});

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation dialog: "是" runs delete() and then closes it, while "否" only closes
                // it.
                final YHAlertDialog alert = new YHAlertDialog(UnitManagement_TrainViewActivity.this);
                alert.setTitle("提示");
                alert.setMessage("确认删除该培训吗？");
                alert.setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete();
                        alert.dismiss();
                    }
                });
                alert.setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
            }
        });
	}

	
	/**
	 * Uses the same request and reply nesting as the edit screen's load, but reads with
	 * JSONObject.getString directly. If any of the eleven keys read that way is missing, getString
	 * throws, none of the views is updated and the error toast appears. Only "refreshdate" uses
	 * optString, which yields "" when absent.
	 */
	private void queryTrainDetail(){
		RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("acb340", getIntent().getStringExtra("acb340"));
        rp.addQueryStringParameter("sourceinfo", "2");
        rp.addQueryStringParameter("username", Config.USERNAME);
        rp.addBodyParameter("userpwd", Config.USERPWD);
        
        HttpService.getInstance(context).doPost("trainDetail", rp, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
            	smallDialog.show();
            	smallDialog.setCanceledOnTouchOutside(false);//点击非Dialog区域，Dialog不消失
            	smallDialog.setCancelable(false);
            }

            @Override
            public void onLoading(long total, long current) {
               
            }

            @Override
            public void onSuccess(Object result) {
            	smallDialog.dismiss();
                try {
                    JSONArray jsonArray = new JSONArray((String) result);
                    JSONObject json = jsonArray.getJSONObject(0);

                    JSONArray ja = (JSONArray) json.get("result");
                    JSONObject jb = ja.getJSONObject(0);

                    String ycb347 = jb.getString("ycb347");  //培训名称
                    String ycb346 = jb.getString("ycb346");  //类型
                    String ycb342 = jb.getString("ycb342");  //地址
                    String ycb344 = jb.getString("ycb344");  //时间
                    String ycb343 = jb.getString("ycb343");  //描述
                    String ycb341 = jb.getString("ycb341");  //主办单位
                    String aae004 = jb.getString("aae004");  //联系人 
                    String aae005 = jb.getString("aae005");  //联系电话
                    String aae159 = jb.getString("aae159");  //电子邮箱
                    String userid = jb.getString("userid");  //用户名
                    String ycb345 = jb.getString("ycb345");  //配额
                    
                    title.setText(ycb347);
                    type.setText(ycb346);
                    date.setText(ycb344);
                    address.setText(ycb342);
                    number.setText(ycb345);
                    description.setText(ycb343);
                    contacts.setText(aae004);
                    phone.setText(aae005);
                    // publisher shows the "userid" value, and company shows the organizer field
                    // ycb341.
                    publisher.setText(userid);
                    company.setText(ycb341);
                    email.setText(aae159);
                    refreshdate.setText(jb.optString("refreshdate"));
                   
                } catch (Exception e) {
                    showToastText("查询信息出错！",UnitManagement_TrainViewActivity.this);
                }
            }

            @Override
            public void onFailure(Throwable error, String msg) {
            	smallDialog.dismiss();
                showToastText("查询信息出错！",UnitManagement_TrainViewActivity.this);
            }
        });
	}
	
	/**
	 * Sends the id together with Config.AAB001 to "trainDelete". The reply is read as
	 * [{"flag":...}], where "1" means success and any other flag means failure. The outcome is
	 * reported only by toast.
	 */
	private void delete(){
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("acb340", getIntent().getStringExtra("acb340"));
        rp.addQueryStringParameter("aab001", Config.AAB001);
        rp.addQueryStringParameter("username", Config.USERNAME);
        rp.addBodyParameter("userpwd", Config.USERPWD);
        rp.addQueryStringParameter("sourceinfo", "2");
        
        HttpService.getInstance(context).doPost("trainDelete", rp, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
               smallDialog.show();
               smallDialog.setCanceledOnTouchOutside(false);//点击非Dialog区域，Dialog不消失
               smallDialog.setCancelable(false);
            }

            @Override
            public void onLoading(long total, long current) {

            }

            @Override
            public void onSuccess(Object result) {
                smallDialog.dismiss();
                try {
                    JSONArray json = new JSONArray((String) result);
                    JSONObject ja = json.getJSONObject(0);
                    String flag = ja.getString("flag");
                    if("1".equals(flag)){
                    	showToastText("删除培训活动信息成功！",UnitManagement_TrainViewActivity.this);
                    }else{
                    	showToastText("删除培训活动信息失败！",UnitManagement_TrainViewActivity.this);
                    }
                } catch (Exception e) {
                    showToastText("删除培训活动信息出错！",UnitManagement_TrainViewActivity.this);
                }
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                // Dismissing here keeps the non-cancelable dialog from staying on screen after a
                // network failure.
                smallDialog.dismiss();
                showToastText("删除培训活动信息出错！",UnitManagement_TrainViewActivity.this);
            }
        });
	}
	
	
	
}
