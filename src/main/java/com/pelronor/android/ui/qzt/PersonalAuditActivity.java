/*
 * Shows a personal real-name audit screen from the personal_audit layout, with personal detail
 * text views and approve/reject buttons. When it is started with the extra "type" set to "failed",
 * it hides the button row and retitles the section as failed audit information. The shown code
 * fills no text views and attaches no click listeners, because initListener is empty.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;

/**
 * 个人审核
 */
public class PersonalAuditActivity extends BaseActivity {

    private TextView tv_id_num;
    private TextView tv_personal_name;
    private TextView tv_personal_gender;
    private TextView tv_personal_birth;
    private TextView tv_personal_intro;
    private TextView tv_personal_qq;
    private TextView tv_personal_number;
    private TextView tv_post_num;
    private Button bt_audit_proved;
    private Button bt_audit_rejected;
    private LinearLayout ll_button;
    private TextView tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // ll_button and tv_title must already be bound by findViews when this runs; otherwise the
        // calls below throw NullPointerException.
        if(intent != null){
            String type = intent.getStringExtra("type");
            // getStringExtra returns null when the extra is missing, and "failed".equals(null) is
            // false, so a missing or different type leaves the buttons visible.
            if("failed".equals(type)){
                ll_button.setVisibility(View.GONE);
                tv_title.setText("未通过审核信息:");
            }
        }

    }

    @Override
    protected Activity initialize() {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.personal_audit);
        setCustomTitleBar(R.drawable.img_back, "", 0, "个人实名审核", 0, "");
        return this;
    }

    @Override
    protected void findViews() {
        bt_audit_proved = (Button) findViewById(R.id.bt_audit_proved);
        bt_audit_rejected = (Button) findViewById(R.id.bt_audit_rejected);
        // The row holding both audit buttons, hidden as a unit in the failed view.
        ll_button =  (LinearLayout) findViewById(R.id.ll_buttons);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_id_num = (TextView) findViewById(R.id.tv_id_num);
        tv_personal_name = (TextView) findViewById(R.id.tv_personal_name);
        tv_personal_gender = (TextView) findViewById(R.id.tv_personal_gender);
        tv_personal_birth = (TextView) findViewById(R.id.tv_personal_birth);
        tv_personal_intro = (TextView) findViewById(R.id.tv_personal_intro);
        tv_personal_qq = (TextView) findViewById(R.id.tv_personal_qq);
        tv_personal_number = (TextView) findViewById(R.id.tv_personal_number);
        tv_post_num = (TextView) findViewById(R.id.tv_post_num);
    }

    @Override
    protected void initListener() {

    }
}
