/*
 * Sends user feedback text to the opinionFeedBack endpoint. The progress dialog is made in
 * onCreate, and the submit listener builds the request from the current username and the entered
 * text. A reply whose first JSON object has flag "1" clears the text, shows a thank-you message
 * and closes the screen. Any other flag shows the server's msg, and parse errors or network
 * failures show a toast.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人建议
 */
public class MeaningActivity extends BaseActivity {
	private EditText text = null;
	private Button submit = null;
	private Dialog dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created after super.onCreate so it exists before any submit can trigger onStart.
		dialog = smallDialog();
	}
	
	@Override
	protected Activity initialize() {
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
		this.setContentView(R.layout.meaning);
        this.setCustomTitleBar(R.drawable.header_back,"",0,"意见反馈",0,"");
		return this;
	}

	@Override
	protected void findViews() {
		text = (EditText) this.findViewById(R.id.meaning_text);
		submit = (Button) this.findViewById(R.id.meaning_submit);
	}

	@Override
	protected void initListener() {
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String str = text.getText().toString();
				// Only an exactly empty string is refused. Text made only of spaces is still
				// submitted.
				if("".equals(str)) {
					MeaningActivity.this.showToastText("请输入你的问题、意见和建议!");
				} else {
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("username", Config.getUserName(MeaningActivity.this));
					params.addQueryStringParameter("content", str);
					// The contact fields are always sent as empty strings, so only username and
					// content carry data.
					params.addQueryStringParameter("address", "");
					params.addQueryStringParameter("post", "");
					params.addQueryStringParameter("mail", "");
					params.addQueryStringParameter("tel", "");
					HttpService.getInstance(context).doPost("opinionFeedBack", params, new RequestCallBack<Object>() {
						@Override
						public void onStart() {
					           dialog.setCanceledOnTouchOutside(false);
								dialog.show();
						}

						@Override
						public void onLoading(long total, long current) {

						}

						@Override
						public void onSuccess(Object result) {
							// The dialog is dismissed before parsing, so a malformed reply still
							// closes it before the error toast.
							dialog.dismiss();
							try {
								JSONArray array = new JSONArray((String) result);
								JSONObject jsonObject = array.getJSONObject(0);
								// Success requires the flag "1" in the first array element. The
								// screen then finishes, so the long message is shown through the
								// application context.
								if("1".equals(jsonObject.getString("flag"))) {
									text.setText("");
									Config.showLongMeessage("问题提交成功,感谢你对我们工作的支持,谢谢!",getApplicationContext());
									MeaningActivity.this.finish();
								} else {
									showToastText(jsonObject.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToastText("提交失败,请稍后重试!");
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
		});
	}
}
