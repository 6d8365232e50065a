/*
 * Shows the details of a unit's licence audit, with approve and reject buttons. initialize sets
 * the layout and the title bar, findViews looks up the buttons and text views, and initListener
 * attaches the button handlers. When the starting intent carries type "failed", onCreate hides the
 * button row and changes the heading to mark the record as one that failed audit.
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
import com.pelronor.android.ui.YHAlertDialog;

public class UnitLicenseAuditDetailActivity extends BaseActivity {

    private Button bt_audit_proved;
    private Button bt_audit_rejected;
    private Button bt_check_cert;
    private Button bt_check_operator_info;
    private LinearLayout ll_button;
    private TextView tv_firm_name;
    private TextView tv_operator;
    private TextView tv_number;
    private TextView tv_profession;
    private TextView tv_organ_number;
    private TextView tv_license_number;
    private TextView tv_organ_type;
    private TextView tv_economy_type;
    private TextView tv_reg_money;
    private TextView tv_people_scale;
    private TextView tv_admin_div;
    private TextView tv_organ_address;
    private TextView tv_post_number;
    private TextView tv_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs ll_button and tv_title to be assigned already; they are set only in findViews, so
        // this block depends on findViews having run before it.
        Intent intent = getIntent();

        if (intent != null) {

            String type = intent.getStringExtra("type");

            // The comparison is made on the literal, so a missing or null type, or any other
            // value, leaves the buttons visible and the heading unchanged.
            if ("failed".equals(type)) {
                ll_button.setVisibility(View.GONE);
                tv_title.setText("未通过审核信息:");
            }
        }
    }

    @Override
    protected Activity initialize() {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.unit_license_audit_detail);

        setCustomTitleBar(R.drawable.img_back, "", 0, "招聘单位营业执照审核详情", 0,
                "");
        // Returns itself so the base class gets this activity as the one that was set up.
        return this;
    }

    @Override
    protected void findViews() {

        bt_audit_proved = (Button) findViewById(R.id.bt_audit_proved);
        bt_audit_rejected = (Button) findViewById(R.id.bt_audit_rejected);
        bt_check_cert = (Button) findViewById(R.id.bt_check_cert);
        bt_check_operator_info = (Button) findViewById(R.id.bt_check_operator_info);
        tv_firm_name = (TextView) findViewById(R.id.tv_firm_name);
        tv_operator = (TextView) findViewById(R.id.tv_operator);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_profession = (TextView) findViewById(R.id.tv_profession);
        tv_organ_number = (TextView) findViewById(R.id.tv_organ_number);
        tv_license_number = (TextView) findViewById(R.id.tv_license_number);
        tv_organ_type = (TextView) findViewById(R.id.tv_organ_type);
        tv_economy_type = (TextView) findViewById(R.id.tv_economy_type);
        tv_reg_money = (TextView) findViewById(R.id.tv_reg_money);
        tv_people_scale = (TextView) findViewById(R.id.tv_people_scale);
        tv_admin_div = (TextView) findViewById(R.id.tv_admin_div);
        tv_organ_address = (TextView) findViewById(R.id.tv_organ_address);
        tv_post_number = (TextView) findViewById(R.id.tv_post_number);
        // The field ll_button is looked up under the layout id ll_buttons; this is the row that
        // onCreate hides for failed records.
        ll_button = (LinearLayout) findViewById(R.id.ll_buttons);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void initListener() {

        bt_audit_proved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new YHAlertDialog(UnitLicenseAuditDetailActivity.this).setTitle("");
            }
        });


        bt_audit_rejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }
}
