/*
 * Builds an interview invitation and sends it. The user fills in time, contact, phone, address and
 * message, and the title bar's right button (labelled 发送) runs sendInterview. sendInterview checks
 * the fields in order and joins them into one CRLF-separated text of "label：value" lines. It posts
 * that text to "sendInterview" along with ids taken from the launching Intent. A reply flag of "1"
 * shows a success toast and closes the screen one second later. The detail screen parses this same
 * text format back into separate fields.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class UnitManagement_AuditionActivity extends BaseActivity{
	private TextView personInfo,time;
	private EditText contacts,phone,address,other;
	/**
	 * Shown while the send request is in flight and made uncancellable until the reply arrives.
	 */
	private Dialog smallDialog = null;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, before any send is possible, because the request's onStart calls
		// show() on it.
		smallDialog=smallDialog();
	}
	
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.unitmanagement_audition);
		/**
		 * leftBtnResid:左侧图片 leftBtnText:左侧按钮显示文本 leftColor：左侧按钮显示文本颜色
		 * resId：&init(String title,String rightBtnText)中title表示中间显示的标题，此处可设置成0或null
		 * */
		setCustomTitleBar(R.drawable.img_back, "", 0, "面试邀请", 0, "发送");
		return this;
	}
	@Override
	protected void findViews() {
		personInfo = (TextView) findViewById(R.id.personInfo);
		time = (TextView) findViewById(R.id.time);
		contacts = (EditText) findViewById(R.id.contacts);
		phone = (EditText) findViewById(R.id.phone);
		address = (EditText) findViewById(R.id.address);
		other = (EditText) findViewById(R.id.other);
	}

	protected void initListener() {
		// rightBarButton is the title bar's right button, whose 发送 label is set in initialize.
		rightBarButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendInterview();
			}

		});		
	}
	
	private void sendInterview() {
		// The checks stop at the first empty field and show its prompt. Only an exact empty string
		// fails, so a field holding only spaces passes.
		if ("".equals(time.getText().toString())) {
			showToastText("选择面试时间");
		} else if("".equals(contacts.getText().toString())){
			showToastText("输入联系人");
		} else if("".equals(phone.getText().toString())){
			showToastText("输入联系电话");
		} else if("".equals(address.getText().toString())){
			showToastText("输入面试地点");
		} else if("".equals(other.getText().toString())){
			showToastText("输入邀请内容");
		} else {
			// Each pair begins with \r\n and uses the full-width colon, as in
			// "\r\n面试时间：…\r\n联系人：…". Splitting the text on \r\n therefore yields an empty first
			// piece followed by five label：value lines.
			String content="\r\n面试时间："+time.getText().toString()
					+"\r\n联系人："+contacts.getText().toString()
					+"\r\n联系电话："+phone.getText().toString()
					+"\r\n面试地点："+address.getText().toString()
					+"\r\n邀请内容："+other.getText().toString();
			RequestParams rp = new RequestParams();
			//1. 定义请求参数
			rp.addQueryStringParameter("aab001", Config.AAB001);  
			rp.addQueryStringParameter("acb200", getIntent().getStringExtra("acb200"));  
			rp.addQueryStringParameter("acc200", getIntent().getStringExtra("acc200"));
			rp.addQueryStringParameter("ycc232", getIntent().getStringExtra("ycc242"));
			rp.addQueryStringParameter("ycc233", content);
			rp.addQueryStringParameter("username", Config.USERNAME); 
			rp.addQueryStringParameter("userid", Config.USERNAME); 
			// The password goes in the request body; every other value is a query-string
			// parameter.
			rp.addBodyParameter("userpwd", Config.USERPWD); 
			rp.addQueryStringParameter("sourceinfo", "2"); 
			//2. 开始请求数据
			HttpService.getInstance(context).doPost("sendInterview", rp, new RequestCallBack<Object>(){

				@Override
				public void onStart() {
					smallDialog.show();
					smallDialog.setCanceledOnTouchOutside(false);
					smallDialog.setCancelable(false);
					
				}

				@Override
				public void onLoading(long total, long current){
				}
				
				@Override
				public void onSuccess(Object result) {
					smallDialog.dismiss();
					String result_string = (String)result;
					try {
						JSONArray jarr = new JSONArray(result_string);
						// Only the first object's "flag" is checked: "1" means the invitation was
						// sent, and any other value shows the failure toast.
						String flag=jarr.getJSONObject(0).getString("flag");
						if ("1".equals(flag)) {
							showToastText("面试邀请发送成功！", UnitManagement_AuditionActivity.this);
							// The Timer delays finish() by 1000 ms so the success toast shows
							// before the screen closes. The task then cancels the timer so its
							// thread ends.
							final Timer timer = new Timer();
				            timer.schedule(new TimerTask()
				            {
				                @Override
				                public void run()
				                {
				                	//退出本意图
				                	finish();
				                	timer.cancel();
				                }
				            }, 1000);
						}else {
							showToastText("面试邀请发送失败！");
						}
					} catch (Exception e) {
						showToastText("面试邀请发送出错！");
						}
				
				}

				@Override
				public void onFailure(Throwable error, String msg) {
				    smallDialog.dismiss();
					// Shows a fixed error message rather than the msg passed in.
					showToastText("面试邀请发送出错！");
				}
			});
		}
		
		
	}
}
