/*
 * Loads one training activity, identified by the "acb340" intent extra, from the "trainDetail"
 * service into an editable form. When the title bar's right button is tapped, it sends the edited
 * form to "trainEditOrInsert". onCreate builds the shared progress dialog before starting the
 * load, because every request callback shows and dismisses it. The region and audit-center fields
 * are filled by launching LevelCityTypeActivity for a result; onActivityResult writes the chosen
 * description as the visible text and the code as the view's tag. Submission runs only after a
 * fixed chain of required-field checks passes, and each reply is read as a JSON array whose first
 * object carries the data.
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

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.comm.common.SelectInputViewForQZT;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 培训活动修改
 */
public class UnitManagement_TrainEditActivity extends BaseActivity {

    /**
     * Single progress dialog reused by both requests; it stays null until onCreate assigns it, so
     * no request may start before that.
     */
    private Dialog smallDialog = null;

    private EditText ycb347;  //培训名称
    private TextView ycb346;  //培训类别
    private EditText ycb342;  //举办地点
    private TextView ycb344;  //培训时间    
    private EditText ycb343;  //培训描述
    private EditText ycb341;  //主办单位
    private EditText aae004;  //联系人
    private EditText aae005;  //联系电话
    private EditText aae159;  //电子邮箱
    private EditText ycb345;  //配额 
    private TextView aab301;  //培训地区
    private TextView yab003;  //审核中心

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before queryTrain, since that request's onStart calls smallDialog.show() and
        // would throw a NullPointerException on a null field.
        smallDialog = smallDialog();
        // The record is loaded only here, once per creation, so returning from a selector does not
        // overwrite the user's edits with server data.
        queryTrain();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected Activity initialize() {
        // A window feature has to be requested before setContentView; Android throws an
        // AndroidRuntimeException if content was already added.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.trainaddedit);
        // The right-hand button is labelled "发布" and acts as the submit action; initListener wires
        // rightBarButton to editTrain.
        setCustomTitleBar(R.drawable.img_back, "", 0, "培训活动修改", 0, "发布");
        return this;
    }

    @Override
    protected void findViews() {
        // The casts must match the layout's view types; ycb346, aab301 and yab003 are held as
        // TextView, but editTrain later casts them to SelectInputViewForQZT, so the layout has to
        // declare that type for them or a ClassCastException follows.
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
        // Tapping the title bar's right button is the only path that calls editTrain.
        rightBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTrain();
            }
        });
        
        aab301.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the selector with flag 3 and a condition string in "args"; the pick comes
                // back under request code 1007, which onActivityResult maps to the region field.
                Intent intent = new Intent(UnitManagement_TrainEditActivity.this, LevelCityTypeActivity.class);
                intent.putExtra("flag", 3);
                intent.putExtra("args", "aaa100 = '999999' order by ver desc");
                startActivityForResult(intent, 1007);
            }
        });
        
        yab003.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same selector with flag 1 and a different condition string; request code 1008
                // routes the pick to the audit-center field.
                Intent intent = new Intent(UnitManagement_TrainEditActivity.this, LevelCityTypeActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("args", "aaa102 like '51__00' and aaa100 = 'AAB301' and aaa102 != '510000'");
                startActivityForResult(intent, 1008);
            }
        });

    }

    /**
     * Checks the required fields in a fixed order: name, category, region, audit center, location,
     * time, description, organizer, contact person, phone. It shows the message for the first
     * empty one and sends nothing; email and quota are optional. For example, a filled name with
     * an empty category shows only "培训类别必须输入！". The request is built only when all ten checks
     * pass.
     */
    private void editTrain() {
        if (!"".equals(ycb347.getText().toString()) && ycb347.getText() != null) {
            if (!"".equals(ycb346.getText().toString()) && ycb346.getText() != null) {
                if (!"".equals(aab301.getText().toString()) && aab301.getText() != null) {
                        if (!"".equals(yab003.getText().toString()) && yab003.getText() != null) {
                            if (!"".equals(ycb342.getText().toString()) && ycb342.getText() != null) {
                                if (!"".equals(ycb344.getText().toString()) && ycb344.getText() != null) {
                                    if (!"".equals(ycb343.getText().toString()) && ycb343.getText() != null) {
                                        if (!"".equals(ycb341.getText().toString()) && ycb341.getText() != null) {
                                            if (!"".equals(aae004.getText().toString()) && aae004.getText() != null) {
                                                if (!"".equals(aae005.getText().toString()) && aae005.getText() != null) {
                                                    RequestParams rp = new RequestParams();
                                                    // Uses the same "acb340" extra as queryTrain, so the
                                                    // edit targets the record that was loaded.
                                                    rp.addQueryStringParameter("acb340", getIntent().getStringExtra("acb340"));  //id
                                                    rp.addQueryStringParameter("username", Config.USERNAME);
                                                    // The password travels as a body parameter, while
                                                    // every other field goes in the query string.
                                                    rp.addBodyParameter("userpwd", Config.USERPWD);
                                                    rp.addQueryStringParameter("sourceinfo", "2");
                                                    rp.addQueryStringParameter("ycb347", ycb347.getText().toString());// 培训活动名称
                                                    // For the selector-backed fields, the decoded value
                                                    // from SelectInputViewForQZT is sent rather than the
                                                    // displayed text.
                                                    rp.addQueryStringParameter("ycb346", ((SelectInputViewForQZT)ycb346).getDecodeText());// 培训活动类型
                                                    rp.addQueryStringParameter("ycb342", ycb342.getText().toString());// 举办地点
                                                    rp.addQueryStringParameter("ycb344", ycb344.getText().toString());// 培训时间
                                                    rp.addQueryStringParameter("ycb343", ycb343.getText().toString());// 培训描述
                                                    rp.addQueryStringParameter("ycb341", ycb341.getText().toString());// 主办单位
                                                    rp.addQueryStringParameter("aae004", aae004.getText().toString());// 联系人
                                                    rp.addQueryStringParameter("aae005", aae005.getText().toString());// 联系电话
                                                    rp.addQueryStringParameter("aae159", aae159.getText().toString());// 电子邮箱
                                                    rp.addQueryStringParameter("ycb345", ycb345.getText().toString());// 配额
                                                    rp.addQueryStringParameter("aab301", ((SelectInputViewForQZT)aab301).getDecodeText());// 培训地区
                                                    rp.addQueryStringParameter("yab003", ((SelectInputViewForQZT)yab003).getDecodeText());// 审核中心
                                                    
                                                    // The call is asynchronous: editTrain returns at
                                                    // once, and the callbacks below report the outcome.
                                                    HttpService.getInstance(context).doPost("trainEditOrInsert",
                                                            rp, new RequestCallBack<Object>() {
                                                        @Override
                                                        public void onStart() {
                                                            // The dialog is made non-cancelable, so neither an
                                                            // outside tap nor the back key closes it; only
                                                            // onSuccess or onFailure dismisses it.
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
                                                                // Expects a reply shaped like [{"flag":"1"}]. A
                                                                // non-String result, an empty array or a missing
                                                                // "flag" throws and lands in the catch, which shows
                                                                // the error toast.
                                                                JSONArray json = new JSONArray((String) result);
                                                                JSONObject ja = json.getJSONObject(0);
                                                                String flag = ja.getString("flag");
                                                                // Any flag other than "1", for example "0", is
                                                                // treated as a failed edit.
                                                                if ("1".equals(flag)) {
                                                                    showToastText("修改培训活动成功\n审核通过后显示!", UnitManagement_TrainEditActivity.this);
                                                                } else {
                                                                    showToastText("修改培训活动失败！");
                                                                }
                                                            } catch (Exception e) {
                                                                showToastText("修改培训活动出错！");
                                                            }

                                                        }

                                                        @Override
                                                        public void onFailure(Throwable error, String msg) {
                                                            // Dismissing here as well matters, because the
                                                            // non-cancelable dialog would otherwise stay on
                                                            // screen after a network failure.
                                                            smallDialog.dismiss();
                                                            showToastText("修改培训活动出错！");
                                                        }
                                                    });
                                                } else {
                                                    showToastText("联系电话必须输入！");
                                                }
                                            } else {
                                                showToastText("联系人必须输入！");
                                            }
                                        } else {
                                            showToastText("主办单位必须输入！");
                                        }
                                    } else {
                                        showToastText("培训描述必须输入！");
                                    }
                                } else {
                                    showToastText("培训时间必须输入！");
                                }
                            } else {
                                showToastText("举办地点必须输入！");
                            }
                        } else {
                            showToastText("审核中心必须输入！");
                        }
                } else {
                    showToastText("培训地区必须输入！");
                }

            } else {
                showToastText("培训类别必须输入！");
            }
        } else {
            showToastText("培训名称必须输入！");
        }
    }
    /**
     * Fetches the record named by "acb340" and copies its twelve fields into the form. The reply
     * is nested: an array whose first object holds a "result" array, whose first object carries
     * the fields, e.g. [{"result":[{"ycb347":"...", ...}]}].
     */
    private void queryTrain() {
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("acb340", getIntent().getStringExtra("acb340"));  //id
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

                    // The cast throws ClassCastException if "result" is not an array; that case
                    // and an empty array both fall to the catch, which leaves the form unfilled.
                    JSONArray ja = (JSONArray) json.get("result");
                    JSONObject jb = ja.getJSONObject(0);

                    // 培训名称
                    String s_ycb347 = getString(jb, "ycb347");
                    
                    // 培训类别
                    String s_ycb346 = getString(jb, "ycb346");
                    
                    // 举办地点
                    String s_ycb342 = getString(jb, "ycb342");
                    
                    // 培训时间
                    String s_ycb344 = getString(jb, "ycb344");
                    
                    // 培训描述
                    String s_ycb343 = getString(jb, "ycb343");
                    
                    // 主办单位
                    String s_ycb341 = getString(jb, "ycb341");
                    
                    // 联系人
                    String s_aae004 = getString(jb, "aae004");
                    
                    // 联系电话  
                    String s_aae005 = getString(jb, "aae005");
                    
                    // 电子邮箱
                    String s_aae159 = getString(jb, "aae159");
                    
                    // 配额
                    String s_ycb345 = getString(jb, "ycb345");
                    
                    // 培训地区
                    String s_aab301 = getString(jb, "aab301");
                    
                    // 审核中心
                    String s_yab003 = getString(jb, "yab003");

                    // Every value is read before any setText, so a failure while reading leaves
                    // all fields untouched. getString returns null for a JSON null, and
                    // TextView.setText(null) shows an empty field.
                    ycb347.setText(s_ycb347);
                    ycb346.setText(s_ycb346);
                    ycb342.setText(s_ycb342);
                    ycb344.setText(s_ycb344);
                    ycb343.setText(s_ycb343);
                    ycb341.setText(s_ycb341);
                    aae004.setText(s_aae004);
                    aae005.setText(s_aae005);
                    aae159.setText(s_aae159);
                    ycb345.setText(s_ycb345);
                    aab301.setText(s_aab301);
                    yab003.setText(s_yab003);   
                    
                } catch (Exception e) {
                    showToastText("查询信息出错！");
                }
            }
            @Override
            public void onFailure(Throwable error, String msg) {
                smallDialog.dismiss();
                showToastText("查询信息出错！");
            }
        });
    }
    
    /**
     * Reads key from jsonObj and maps three cases. A present value returns its string. A JSON
     * null, which org.json's getString renders as "null", returns null, as does a literal "null"
     * string. A missing key makes getString throw; the exception is swallowed and the initial ""
     * is returned. For example, {"aae159":null} gives null, while {} gives "".
     */
    private String getString(JSONObject jsonObj, String key){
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
        // Only a RESULT_OK return is handled; a cancelled selector leaves the field as it was.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The selector returns the description under "AAA103" and the code under "AAA102";
                // the description becomes the visible text and the code is stored as the view's
                // tag.
                String des = data.getStringExtra("AAA103");
                String code = data.getStringExtra("AAA102");
                switch (requestCode) {
                    case 1007 : // 培训地区
                        // Both values must be non-empty; a pick that lacks either one is ignored.
                        if (!TextUtils.isEmpty(des) && !TextUtils.isEmpty(code)) {
                            aab301.setText(des);
                            aab301.setTag(code);
                        }
                        break;
                    case 1008 : // 审核中心
                        if (!TextUtils.isEmpty(des) && !TextUtils.isEmpty(code)) {
                            yab003.setText(des);
                            yab003.setTag(code);
                        }
                        break;
                    default :
                        break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
