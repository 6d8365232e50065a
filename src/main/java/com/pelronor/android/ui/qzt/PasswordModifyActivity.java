/*
 * Lets a logged-in user change their password. passwordModify reads the three fields and checks
 * them in order: current password present, new password present and at least 6 characters,
 * confirmation present, current password equal to Config.USERPWD, and new password equal to
 * confirmation. Only then does it post "alertPwd" through HttpService, with a non-cancelable
 * dialog shown during the request. A server flag of "1" updates Config.USERPWD and any remembered
 * login password. findViews must bind the fields before initListener wires the save button to
 * them.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

public class PasswordModifyActivity extends BaseActivity {

	/**
	 * Created once in onCreate and reused for every save, so it must exist before any request
	 * starts.
	 */
	private Dialog smallDialog = null;
	private EditText password;// 当前密码输入框
	private EditText new_password;// 新密码输入框
	private EditText new_password_comfirm;// 再次输入新密码输入框
	private Button save;// 保存
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		smallDialog=smallDialog();
	}
	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.passwordmodify);
		setCustomTitleBar(R.drawable.img_back, "", 0, "密码修改", 0, "");
		return this;	
	}

	
	@Override
	protected void findViews(){
		password=(EditText)findViewById(R.id.password);
		new_password=(EditText)findViewById(R.id.new_password);
		new_password_comfirm=(EditText)findViewById(R.id.new_password_comfirm);
		save=(Button)findViewById(R.id.save);
	}
	@Override
	protected void initListener(){
		save.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				passwordModify();
			}

			
		});
	}
	//密码修改方法
	private void passwordModify(){
		// Each check runs only if every earlier one passed, so only the first problem is reported:
		// with all three fields empty the user sees only "请输入当前密码！".
		String pwd=password.getText().toString();		
		String pwd_new=new_password.getText().toString();		
		String pwd_new_comfirm=new_password_comfirm.getText().toString();
		//判断当前密码是否为空
		if(!"".equals(pwd) && pwd !=null){
			//判断新密码是否为空
			if(!"".equals(pwd_new) && pwd_new !=null){
				//判断密码长度是否少于6位
				if(pwd_new.length() < 6){
					//密码长度不足6位
					showToastText("密码长度最少为6位！");
				}else{
					//判断确认新密码是否为空
					if(!"".equals(pwd_new_comfirm) && pwd_new_comfirm !=null){
						//判断当前密码是否正确
						if(pwd.equals(Config.USERPWD)){
							//判断新密码是否一致
							if(pwd_new.equals(pwd_new_comfirm)){
								//数据发送
								RequestParams rp=new RequestParams();
								// username and sourceinfo travel in the query string, while the
								// three password values go in the POST body.
								rp.addQueryStringParameter("username",Config.USERNAME);
								rp.addBodyParameter("userpwd", pwd);
								rp.addQueryStringParameter("sourceinfo", "2");
								rp.addBodyParameter("newpassword", pwd_new);
								rp.addBodyParameter("newpasswordtwo", pwd_new_comfirm);
								//临时存储新密码和原密码
								Config.USERPWDNEW=pwd_new;
								Config.USERPWDOLD=pwd;
								HttpService.getInstance(context).doPost("alertPwd", rp, new RequestCallBack<Object>(){
									@Override
									public void onStart(){
										smallDialog.show();
										// The dialog cannot be dismissed by touch or back, which
										// keeps the user on this screen until onSuccess or
										// onFailure dismisses it.
										smallDialog.setCanceledOnTouchOutside(false);
										smallDialog.setCancelable(false);
									}
									@Override
									public void onLoading(long total,long current){
										//暂不处理
									}
									@Override
									public void onSuccess(Object result) {
										smallDialog.dismiss();
										try {
											//数据解析
											JSONArray js=new JSONArray((String) result);
											JSONObject json = js.getJSONObject(0);
											String	str=json.getString("flag");
											if("1".equals(str)){
												//密码修改成功
												//数据内容中存储新密码
												Config.USERPWD=pwd_new;
												//已记住的密码也换成新密码,下次登录时填入
												if(!"".equals(Config.getUserPasswordForLogin(context))){
													Config.saveUserPwd(pwd_new, context);
												}
												showToastText("密码修改成功！" , PasswordModifyActivity.this);
											}else{
												//密码修改失败
												showToastText("密码修改失败！");
											}
											smallDialog.dismiss();
										} catch (Exception e) {
											//数据解析失败，密码修改失败
											showToastText("修改密码错误！");
										}
									}
									@Override
									public void onFailure(Throwable error, String msg) {
										smallDialog.dismiss();
										// Shows the failure text supplied by the HTTP layer as is.
										showToastText(msg);
									}	
								});								
							}else{
								showToastText("两次输入的新密码不一致！");
							}
						}else{
							showToastText("当前密码不正确！");
						}
					}else{
						showToastText("请确认新密码！");
					}
				}
			}else{
				showToastText("请输入新密码！");
			}
		}else{
			showToastText("请输入当前密码！");
		}
	}
}
