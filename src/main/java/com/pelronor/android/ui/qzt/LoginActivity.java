/*
 * Runs the user login screen. The activity is pushed onto Config's stack when created and popped
 * when destroyed. findViews fills in saved credentials, and the submit button calls login. login
 * validates both fields and posts them to the login endpoint behind a progress dialog. The reply's
 * first JSON object is mapped to a UserInfo. When its flag is "1", user ids and profile values go
 * into Config, credentials are saved or cleared according to the checkbox, the screen closes and
 * push work starts. Any other reply, parse error or network failure dismisses the dialog and shows
 * a toast.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.bean.UserInfo;
import com.pelronor.android.ui.qzt.push.PushManagerForQzt;
import com.pelronor.android.ui.qzt.search.util.ConfigForQzt;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText etUserName;
    private EditText etUserPassword;
    private Button btnLogin;
    private TextView register;
    /**
     * When checked at a successful login, the username and password are saved for prefilling.
     * Otherwise saved details are cleared.
     */
    private CheckBox checkBox; // 记住用户名和密码

    private String strRealname;
    private String strUserName;
    private String strUserPassworkd;

    private Dialog dialog;
    private TextView forgetpass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加返回栈
        Config.push(this);
    }

    @Override
    protected Activity initialize() {
        // Android needs requestWindowFeature before setContentView, so this order cannot change.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        this.setContentView(R.layout.login);
        this.setCustomTitleBar(R.drawable.img_back, "", 0, "用户登录", 0, "");
        return this;
    }

    @Override
    protected void findViews() {
        register = (TextView) this.findViewById(R.id.login_tv_register);
        etUserName = (EditText) this.findViewById(R.id.login_et_username);
        etUserPassword = (EditText) this.findViewById(R.id.login_et_userpass);
        checkBox = (CheckBox) this.findViewById(R.id.login_checkbox);
        btnLogin = (Button) this.findViewById(R.id.login_btn_submit);
        forgetpass = (TextView) this.findViewById(R.id.tv_login_forget_pass);

        register.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        forgetpass.setOnClickListener(this);

        strUserName = Config.getUserName(context);
        strUserPassworkd = Config.getUserPasswordForLogin(context);
        // Fields are prefilled only when both a saved name and a saved password exist. A lone
        // saved username is not shown.
        if (!TextUtils.isEmpty(strUserName) && !TextUtils.isEmpty(strUserPassworkd)) {
            etUserName.setText(strUserName);
            etUserPassword.setText(strUserPassworkd);
        }


    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 登录
            case R.id.login_btn_submit:
                login();
                break;
           // 点击注册的时候
            case R.id.login_tv_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_login_forget_pass:
                Intent intent1 = new Intent(this, ForgetPass.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    // 登录
    private void login() {
        strUserName = etUserName.getText().toString();
        // Each check returns early with a toast, so no dialog or request is made for an empty
        // field.
        if (TextUtils.isEmpty(strUserName)) {
            showToastText(getResources().getString(R.string.please_input_username));
            return;
        } 
        strUserPassworkd = etUserPassword.getText().toString();
        if (TextUtils.isEmpty(strUserPassworkd)) {
            showToastText(getResources().getString(R.string.please_input_userpass));
            return;
        }
        // The dialog is only created here. It is shown in onStart and must be dismissed on every
        // success, error and failure path.
        dialog = smallDialog(getResources().getString(R.string.user_validate_hint), R.color.col_black);

        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("username", strUserName);
        // The password goes in the request body while every other value goes in the query string.
        rp.addBodyParameter("userpwd", strUserPassworkd);
        rp.addQueryStringParameter("uniquecode", "");
        rp.addQueryStringParameter("model", ConfigForQzt.MODEL);
        rp.addQueryStringParameter("osversion", ConfigForQzt.OSVERSION);
        rp.addQueryStringParameter("apiversion", ConfigForQzt.APIVERSION);
        rp.addQueryStringParameter("apptype", "android");
        rp.addQueryStringParameter("sourceinfo", "android");
        // These globals hold the typed values from the moment the request is sent, whatever the
        // server replies.
        Config.USERNAME = strUserName;
        Config.USERPWD = strUserPassworkd;
        HttpService.getInstance(context).doPost("login", rp, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
            	dialog.show();
            	dialog.setCanceledOnTouchOutside(false);
            }

            @Override
            public void onLoading(long total, long current) {

            }

            @Override
            public void onSuccess(Object result) {
                try {
                    // The reply is expected to be a JSON array whose first element holds the user
                    // record. An empty array or non-string result throws and reaches the catch
                    // below.
                    JSONArray array = new JSONArray((String) result);
                    JSONObject jsonObject = array.getJSONObject(0);
                    UserInfo userInfro = Config.getGson().fromJson(jsonObject.toString(), UserInfo.class);
                    dialog.dismiss();
                    // Only the flag string "1" counts as success. Any other flag shows the
                    // server's msg.
                    if ("1".equals(userInfro.getFlag())) {
                        Boolean uRemb = checkBox.isChecked();
                        Config.saveUserAac001(userInfro.getAac001(), context);
                        Config.saveUserAbb001(userInfro.getAab001(), context);
                        Config.USERNAME = strUserName;
                        Config.USERPWD = strUserPassworkd;

                        Config.YAB003 = userInfro.getYab003();
                        Config.Email = userInfro.getBindingemail();
                        Config.Mobile = userInfro.getBindingphone();
                        Config.YAE090 = userInfro.getYae090();
                        Config.YAE094 = userInfro.getYae094();
                        Config.IDENTITY = userInfro.getIdentity();
                        // Remembered logins also store userType "1". Unremembered ones wipe saved
                        // credentials and record the remember state as true.
                        if (uRemb) {// 记住密码
                            setSharedPreferences("userType", "1");
                            Config.saveUserInfo(strUserName, strUserPassworkd, strRealname, context);
                        } else {
                            Config.clearUserInfo(context);
                            Config.saveRemberState(true, context);

                        }
                        // The activity finishes before push work starts, and getApplicationContext
                        // keeps that call off the closing activity's context.
                        finish();
                        PushManagerForQzt.startWork(getApplicationContext());
                    } else {
                        showToastText(userInfro.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    // A parse or mapping error also dismisses the dialog, so it never stays on
                    // screen.
                    showToastText("登录失败");
                }
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                dialog.dismiss();
                showToastText(msg);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();//当前Activity结束
        //当前Activity退出时的动画效果
        overridePendingTransition(R.anim.push_no, R.anim.push_buttom_out);
    }
    @Override
    protected void onDestroy() {
    	Config.pop();
    	super.onDestroy();
    }

}
