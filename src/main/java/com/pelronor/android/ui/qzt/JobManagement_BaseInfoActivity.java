/*
 * Shows and edits a job seeker's personal profile, loading it from the server and posting it back.
 * After super.onCreate, the screen asks queryPersonInfo for the record when both a stored user
 * name and aac001 exist, and showBaseInfo fills the form from the first result. Picker fields open
 * selection activities under request codes 1003 to 1009, and onActivityResult puts the chosen
 * description in the view's text and its code in the view's tag. The save button runs buildParms,
 * which uses each tag first or looks the shown text up through qureyCode, then posts
 * addupdatePersonInfo.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.YHPickerDialog;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.comm.common.PhoneVerify;
import com.pelronor.android.ui.qzt.bean.AA10a1;
import com.pelronor.android.ui.qzt.bean.BaseInfo;
import com.pelronor.android.util.DateUtil;
import com.pelronor.android.util.IdcardValidator;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 基础信息保存
 */

public class JobManagement_BaseInfoActivity extends BaseActivity {

    private EditText userName;// 姓名
    private EditText idcard;// 身份证号码
    private RadioButton man;// 男
    private RadioButton woman;// 女
    private TextView birthDate;// 出生年月日
    private TextView workDate;// 参加工作日期
    private TextView nowCity;// 现居住城市
    private TextView edu;// 学历
    private TextView resType;// 户口性质
    private TextView resPlace;// 户口所在地
    private EditText pohoe;// 联系电话
    private EditText mobile;// 手机号
    private EditText postcard;// 邮政编码
    private EditText email;// 电子邮箱
    private EditText qq;// qq号
    private EditText desc;// 自我评价
    private TextView nation;// 民族
    /**
     * Both dialogs are built in onCreate; each request's onStart shows its dialog, and onSuccess
     * or onFailure dismisses it.
     */
    private Dialog loadDialog;
    private Dialog saveDialog;
    private RadioGroup sex;
    private TextView workExp;// 开始工作年份
    private TextView tv_auditCenter;
    /**
     * Mode taken from the launching intent's "flag" extra, or from saved state after recreation;
     * only the value 5 changes behaviour, by opening the resume manager after a successful save.
     */
    private int flag;
    /**
     * Starts as "" so the TextUtils.isEmpty check in buildParms looks the province up by
     * proviceDes unless picker result 1008 already supplied a code.
     */
    private String proviceCode = "", proviceDes;// 省份的编码，名字
    /**
     * regionCode starts null, unlike proviceCode; buildParms puts "" in its place when it is still
     * null at concatenation time.
     */
    private String regionCode, regionDesc = "";// 州市的编码，名字
    /**
     * County description; buildParms treats an empty value here as "household place not chosen"
     * and refuses to save.
     */
    private String xianquDesc = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // tv_auditCenter is used a few lines below, so the views must already be bound from
        // findViews by the time super.onCreate returns.
        super.onCreate(savedInstanceState);
        saveDialog = getLoadingDialgot("数据保存中...");
        loadDialog = getLoadingDialgot("数据加载中...");
        // On recreation the household-place province and region values come back from the bundle
        // written in onSaveInstanceState; on a fresh start only the mode is read from the intent,
        // and without extras it stays 0.
        if (savedInstanceState != null) {//恢复数据
            flag = savedInstanceState.getInt("flag");
            proviceCode = savedInstanceState.getString("proviceCode");
            proviceDes = savedInstanceState.getString("proviceDes");
            regionCode = savedInstanceState.getString("regionCode");
            regionDesc = savedInstanceState.getString("regionDesc");
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                flag = bundle.getInt("flag");
            }
        }
        // Default audit-center label; showBaseInfo replaces it when the server record carries a
        // non-empty Yab003.
        tv_auditCenter.setText(Config.AAB301Desc);
        // With no stored user name or aac001 nothing is requested, and the form starts empty with
        // the male button checked.
        if (!TextUtils.isEmpty(Config.getUserName(context)) && !TextUtils.isEmpty(Config.getUserAcc001(context))) {
            loadData();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys must match the ones read back in onCreate, or the household-place codes would be
        // lost on recreation.
        outState.putInt("flag", flag);
        outState.putString("proviceCode", proviceCode);
        outState.putString("proviceDes", proviceDes);
        outState.putString("regionCode", regionCode);
        outState.putString("regionDesc", regionDesc);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected Activity initialize() {
        // Android requires window features to be requested before setContentView adds content, so
        // this order cannot be swapped.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.jobmanagement_baseinfo);
        // The right-hand title button labelled 保存 is the rightBarButton that initListener wires to
        // saveBaseInfo.
        setCustomTitleBar(R.drawable.header_back, "", 0, "个人信息", 0, "保存");
        return this;
    }

    /**
     * 数据加载
     */
    private void loadData() {
        // User name, aac001 and sourceinfo "2" travel as query parameters, while the password goes
        // in the body.
        RequestParams parms = new RequestParams();
        parms.addQueryStringParameter("username", Config.getUserName(context));
        parms.addBodyParameter("userpwd", Config.getUserPassword(context));
        parms.addQueryStringParameter("sourceinfo", "2");
        parms.addQueryStringParameter("aac001", Config.getUserAcc001(context));
        HttpService.getInstance(context).doPost("queryPersonInfo", parms,
                new RequestCallBack<Object>() {

                    @Override
                    public void onStart() {
                        loadDialog.show();
                    }

                    @Override
                    public void onLoading(long total, long current) {

                    }

                    @Override
                    public void onSuccess(Object result) {
                        try {
                            // The dialog is dismissed before parsing, so a malformed reply, which
                            // is printed and shown, never leaves the spinner showing.
                            loadDialog.dismiss();
                            // The reply must be a JSON array whose first object holds a string
                            // flag; any parse error falls to the catch and shows a generic toast.
                            JSONArray jsoArray = new JSONArray((String) result);
                            JSONObject obj = jsoArray.getJSONObject(0);
                            // Only the string "1" counts as success; any other flag shows the
                            // server's msg, and the form keeps its current contents.
                            if ("1".equals(obj.getString("flag"))) {
                                // Only the first record of the result array is used; Gson maps its
                                // fields onto BaseInfo by name.
                                JSONObject rs = obj.getJSONArray("result").getJSONObject(0);
                                BaseInfo info = Config.getGson().fromJson(rs.toString(),
                                        BaseInfo.class);
                                showBaseInfo(info);
                            } else {
                                showToastText(obj.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToastText("数据解析失败");
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String msg) {
                        loadDialog.dismiss();
                        showToastText(msg);
                    }
                });
    }

    /**
     * 保存基本信息
     */
    private void saveBaseInfo() {
        // A null result means buildParms has already shown a toast for the first invalid field, so
        // no request is made and no dialog appears.
        RequestParams parms = buildParms();
        if (parms != null) {
            HttpService.getInstance(context).doPost("addupdatePersonInfo", parms,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onStart() {
                            saveDialog.show();
                        }

                        @Override
                        public void onLoading(long total, long current) {
                        }

                        @Override
                        public void onSuccess(Object result) {
                            try {
                                // Dismissing first means neither a parse error nor a non-success
                                // flag leaves the saving spinner up.
                                saveDialog.dismiss();
                                JSONArray jsoArray = new JSONArray((String) result);
                                JSONObject obj = jsoArray.getJSONObject(0);
                                if ("1".equals(obj.getString("flag"))) {
                                    // getString throws when the reply has no aac001 key, which
                                    // sends control to the catch and its failure toast.
                                    String acc001 = obj.getString("aac001");
                                    // An empty returned id leaves the stored one unchanged; a
                                    // non-empty one goes both to Config.saveUserAac001 and to the
                                    // static Config.AAC001.
                                    if (!TextUtils.isEmpty(acc001)) {
                                        Config.saveUserAac001(acc001, context);
                                        Config.AAC001 = acc001;
                                    }
                                    // Mode 5 opens the resume manager after saving; every other
                                    // mode only shows a success message.
                                    if (flag == 5) {
                                        Intent intent = new Intent(JobManagement_BaseInfoActivity.this,
                                                JobManagement_MyResume_ManageActivity.class);
                                        startActivity(intent);
                                        Config.showShortMeessage("完成相关简历信息才能申请职位", getApplicationContext());
                                    } else {
                                        Config.showShortMeessage("信息保存成功", getApplicationContext());
                                    }
                                    // The screen closes only on success, so after a failure the
                                    // user's edits stay on screen for another try.
                                    finish();
                                } else {
                                    showToastText(obj.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToastText("数据保存失败");
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String msg) {
                            saveDialog.dismiss();
                            showToastText(msg);
                        }
                    });
        }
    }

    @Override
    protected void findViews() {
        userName = (EditText) findViewById(R.id.job_base_name);
        idcard = (EditText) findViewById(R.id.job_base_idcard);
        man = (RadioButton) findViewById(R.id.job_base_man);
        woman = (RadioButton) findViewById(R.id.job_base_woman);
        birthDate = (TextView) findViewById(R.id.job_base_birthday);
        workDate = (TextView) findViewById(R.id.job_base_workdate);
        nowCity = (TextView) findViewById(R.id.job_base_city);
        edu = (TextView) findViewById(R.id.job_base_edu);
        resType = (TextView) findViewById(R.id.job_base_category);
        resPlace = (TextView) findViewById(R.id.job_base_resplace);
        pohoe = (EditText) findViewById(R.id.job_base_phone);
        mobile = (EditText) findViewById(R.id.job_base_mobile);
        postcard = (EditText) findViewById(R.id.job_base_postalcode);
        email = (EditText) findViewById(R.id.job_base_email);
        qq = (EditText) findViewById(R.id.job_base_qq);
        desc = (EditText) findViewById(R.id.job_base_desc);
        nation = (TextView) findViewById(R.id.job_base_nation);
        sex = (RadioGroup) findViewById(R.id.job_base_sex);
        // Checking the male button here means the sex group starts with a selection, so buildParms
        // sends "9" only if neither button ends up checked.
        sex.check(R.id.job_base_man);
        workExp = (TextView) findViewById(R.id.job_base_work_exp);
        tv_auditCenter = (TextView) findViewById(R.id.job_base_audit_center);
    }

    /**
     * 显示信息
     *
     * @param info
     */
    private void showBaseInfo(BaseInfo info) {
        userName.setText(info.getAac003());
        idcard.setText(info.getAac002());
        // Any value other than "男", including null, selects the female button.
        if ("男".equals(info.getAac004())) {
            sex.check(R.id.job_base_man);
        } else {
            sex.check(R.id.job_base_woman);
        }
        nation.setText(info.getAac005());
        birthDate.setText(info.getAac006());
        workDate.setText(info.getAac007());
        resType.setText(info.getAac009());
        // Only descriptions arrive from the server, so the codes stay as they were and buildParms
        // later resolves the missing ones from these descriptions.
        proviceDes = info.getAac010_a1();
        regionDesc = info.getAac010_a2();
        xianquDesc = info.getAac010_a3();
        // The "province-region-county" label is shown only when all three parts are non-empty;
        // otherwise resPlace keeps its previous text.
        if (!TextUtils.isEmpty(proviceDes) && !TextUtils.isEmpty(regionDesc)
                && !TextUtils.isEmpty(xianquDesc)) {
            resPlace.setText(proviceDes + "-" + regionDesc + "-"
                    + xianquDesc);
        }
        nowCity.setText(info.getAab301());
        edu.setText(info.getAac011());
        workExp.setText(info.getAac091());
        pohoe.setText(info.getAae005());
        mobile.setText(info.getAcb501());
        postcard.setText(info.getAae007());
        email.setText(info.getAae159());
        qq.setText(info.getAae009());
        desc.setText(info.getAac092());
        // An empty audit center in the record keeps the Config.AAB301Desc default set in onCreate.
        if (TextUtils.isEmpty(info.getYab003())) {
            tv_auditCenter.setText(Config.AAB301Desc);
        } else {
            tv_auditCenter.setText(info.getYab003());
        }
    }

    /**
     * Checks fields in form order and stops at the first failure, showing one toast and returning
     * null. Dictionary fields send a code: the view's tag when a picker set it, otherwise the
     * first AAA102 whose AAA103 equals the shown text, or "" when nothing matches. For example, a
     * nation loaded from the server has text but no tag, so it is looked up with aaa100 =
     * 'AAC005'.
     */
    private RequestParams buildParms() {
        RequestParams pamrs = new RequestParams();
        // aac003
        String tem = userName.getText().toString();
        if (TextUtils.isEmpty(tem)) {
            showToastText("请输入姓名");
            return null;
        } else {
            pamrs.addQueryStringParameter("aac003", tem);
        }
        // aac002
        tem = idcard.getText().toString();
        if (TextUtils.isEmpty(tem)) {
            showToastText("身份证号码");
            return null;
        } else {
            // IdcardValidator runs only on non-empty input; an empty field has already returned
            // above with its own toast.
            if (!new IdcardValidator().isValidatedAllIdcard(tem)) {
                showToastText("您输入的身份证号码有误");
                return null;
            }
            pamrs.addQueryStringParameter("aac002", tem);
        }
        // aac004
        if (man.isChecked()) {
            pamrs.addQueryStringParameter("aac004", "1");
        } else if (woman.isChecked()) {
            pamrs.addQueryStringParameter("aac004", "2");
        } else {
            pamrs.addQueryStringParameter("aac004", "9");
        }
        // aac005
        tem = nation.getText().toString();
        if (TextUtils.isEmpty(tem)) {
            showToastText("请选择民族");
            return null;
        } else {
            if (nation.getTag() != null && !TextUtils.isEmpty(nation.getTag().toString())) {
                pamrs.addQueryStringParameter("aac005", nation.getTag()
                        .toString());
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append("aaa100 = 'AAC005' and aaa103 = ");
                // sqlEscapeString wraps the text in single quotes and doubles any inner quote, so
                // a name such as O'Neil becomes 'O''Neil' inside the where clause.
                sb.append(DatabaseUtils.sqlEscapeString(tem));
                List<AA10a1> list = qureyCode(sb.toString());
                if (list != null && list.size() != 0) {
                    pamrs.addQueryStringParameter("aac005",
                            list.get(0).getAAA102());
                } else {
                    pamrs.addQueryStringParameter("aac005", "");
                }
            }
        }
        // aac006
        tem = birthDate.getText().toString();
        if (TextUtils.isEmpty(tem)) {
            showToastText("请选择出生日期");
            return null;
        }
        // Birth date is sent exactly as the picker formatted it (yyyy-MM-dd); the text is not
        // parsed again here.
        pamrs.addQueryStringParameter("aac006", tem);

        // aac007
        tem = workDate.getText().toString();
        if (TextUtils.isEmpty(tem)) {
            showToastText("请选择参加工作日期");
            return null;
        } else {
            pamrs.addQueryStringParameter("aac007", tem);
        }
        // aab301
        tem = nowCity.getText().toString();
        if (TextUtils.isEmpty(tem)) {
            showToastText("请选择现居城市");
            return null;
        } else {
            if (nowCity.getTag() != null && !TextUtils.isEmpty(nowCity.getTag().toString())) {
                pamrs.addQueryStringParameter("aab301", nowCity.getTag().toString());
            } else {
                // Same fallback as for nation, but the city is searched in the AAB301 dictionary.
                StringBuffer sb = new StringBuffer();
                sb.append("AAA100 ='AAB301' and aaa103 = ");
                sb.append(DatabaseUtils.sqlEscapeString(tem));
                List<AA10a1> list = qureyCode(sb.toString());
                if (list != null && list.size() != 0) {
                    pamrs.addQueryStringParameter("aab301",
                            list.get(0).getAAA102());
                } else {
                    pamrs.addQueryStringParameter("aab301", "");
                }
            }
        }

        // aac011
        tem = edu.getText().toString();
        if (TextUtils.isEmpty(tem)) {
            showToastText("请选择学历");
            return null;
        } else {
            if (edu.getTag() != null && !TextUtils.isEmpty(edu.getTag().toString())) {
                pamrs.addQueryStringParameter("aac011", edu.getTag().toString());
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append("aaa100 = 'AAC011' and aaa103 = ");
                sb.append(DatabaseUtils.sqlEscapeString(tem));
                List<AA10a1> list = qureyCode(sb.toString());
                if (list != null && list.size() != 0) {
                    pamrs.addQueryStringParameter("aac011",
                            list.get(0).getAAA102());
                } else {
                    pamrs.addQueryStringParameter("aac011", "");
                }
            }

        }
        // aac091
        tem = workExp.getText().toString();
        // The first-work year and month is the only optional picker field; an empty value is sent
        // as "".
        if (TextUtils.isEmpty(tem)) {
            pamrs.addQueryStringParameter("aac091", "");
        } else {
            pamrs.addQueryStringParameter("aac091", tem);
        }
        // aac009
        tem = resType.getText().toString();
        if (TextUtils.isEmpty(tem)) {
            showToastText("请选择户口性质");
            return null;
        } else {
            if (resType.getTag() != null && !TextUtils.isEmpty(resType.getTag().toString())) {
                pamrs.addQueryStringParameter("aac009", resType.getTag().toString());
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append("aaa100 = 'AAC009' and aaa103 = ");
                sb.append(DatabaseUtils.sqlEscapeString(tem));
                List<AA10a1> list = qureyCode(sb.toString());
                if (list != null && list.size() != 0) {
                    pamrs.addQueryStringParameter("aac009",
                            list.get(0).getAAA102());
                } else {
                    pamrs.addQueryStringParameter("aac009", "");
                }
            }
        }
        // yab003
        tem = tv_auditCenter.getText().toString();
        // The audit center goes out as yab003, resolved against the AAB301 dictionary when no
        // picker tag is present.
        if (TextUtils.isEmpty(tem)) {
            showToastText("请选择审核中心");
            return null;
        } else {
            if (tv_auditCenter.getTag() != null
                    && !TextUtils.isEmpty(tv_auditCenter.getTag().toString())) {
                pamrs.addQueryStringParameter("yab003", tv_auditCenter.getTag().toString());
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append("aaa100 = 'AAB301' and AAA103= ");
                sb.append(DatabaseUtils.sqlEscapeString(tem));
                List<AA10a1> list = qureyCode(sb.toString());
                if (list != null && list.size() != 0) {
                    pamrs.addQueryStringParameter("yab003", list.get(0).getAAA102());
                } else {
                    pamrs.addQueryStringParameter("yab003", "");
                }
            }
        }
        // hkszdmz
        tem = xianquDesc;
        // The county description, not the resPlace text, decides whether a household place is
        // present, so a place loaded from the server counts only when the record had a county
        // part.
        if (TextUtils.isEmpty(tem)) {
            showToastText("请输入户口所在地");
            return null;
        } else {
            String mz = "";
            // The county code comes from the tag set by result 1008, or from an AAB301 lookup of
            // the county description; with no match it stays "".
            if (resPlace.getTag() != null && !TextUtils.isEmpty(resPlace.getTag().toString())) {
                mz = resPlace.getTag().toString();
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append("aaa100 = 'AAB301' and aaa103 = ");
                sb.append(DatabaseUtils.sqlEscapeString(tem));
                List<AA10a1> list = qureyCode(sb.toString());
                if (list != null && list.size() != 0) {
                    mz = list.get(0).getAAA102();
                }
            }
            // Codes missing after a server load are looked up once by description and then kept in
            // the fields, so a later save skips these queries.
            if (TextUtils.isEmpty(proviceCode)) {
                StringBuffer sb = new StringBuffer();
                sb.append("aaa100 = '999999' and aaa103 = ");
                // String.valueOf keeps a null description from throwing while the lookup string is
                // built.
                sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(proviceDes)));
                List<AA10a1> list = qureyCode(sb.toString());
                if (list != null && list.size() != 0) {
                    proviceCode = list.get(0).getAAA102();
                }
            }
            if (TextUtils.isEmpty(regionCode)) {
                StringBuffer sb = new StringBuffer();
                sb.append("aaa100 = 'AAB301' and aaa103 = ");
                sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(regionDesc)));
                List<AA10a1> list = qureyCode(sb.toString());
                if (list != null && list.size() != 0) {
                    regionCode = list.get(0).getAAA102();
                }
            }
            // Example: province code "P", region code still null and county code "C" give "PC"; if
            // the province lookup also failed, proviceCode is still "" and only the region and
            // county codes remain.
            mz = proviceCode + (regionCode == null ? "" : regionCode) + mz;
            pamrs.addQueryStringParameter("hkszdmz", mz);
        }
        // aac010 carries the shown "province-region-county" label as typed, next to the code in
        // hkszdmz.
        pamrs.addQueryStringParameter("aac010", resPlace.getText().toString());
        // aae005
        tem = pohoe.getText().toString();
        // The landline number is optional and goes out unchecked, even when empty.
        pamrs.addQueryStringParameter("aae005", tem);
        tem = mobile.getText().toString();
        if (TextUtils.isEmpty(tem)) {
            showToastText("请输入手机号码");
            return null;
        } else {
            // A mobile number is required and must pass PhoneVerify before it is added as acb501.
            if (!new PhoneVerify().verify(tem)) {
                showToastText("请输入的手机号码有误");
                return null;
            }
            pamrs.addQueryStringParameter("acb501", tem);
        }
        // aae007
        tem = postcard.getText().toString();
        pamrs.addQueryStringParameter("aae007", tem);
        // aae159
        tem = email.getText().toString();
        // Email is optional; a non-empty value must pass Config.checkEmail, and an empty one is
        // sent as "".
        if (!TextUtils.isEmpty(tem) && !Config.checkEmail(tem)) {
            showToastText("您输入的邮箱有误");
            return null;
        } else {
            pamrs.addQueryStringParameter("aae159", tem);
        }
        // aae009
        tem = qq.getText().toString();
        pamrs.addQueryStringParameter("aae009", tem);
        // aac092
        tem = desc.getText().toString();
        // Self-evaluation is required, and as the last check it is the final chance to return
        // null.
        if (TextUtils.isEmpty(tem)) {
            showToastText("请输入自我评内容");
            return null;
        } else {
            pamrs.addQueryStringParameter("aac092", tem);
        }
        // Credentials are added only after every check passes, with the password again in the body
        // rather than the query.
        pamrs.addQueryStringParameter("aac001", Config.getUserAcc001(context));
        pamrs.addQueryStringParameter("username", Config.getUserName(context));
        pamrs.addBodyParameter("userpwd", Config.getUserPassword(context));
        pamrs.addQueryStringParameter("sourceinfo", "2");
        return pamrs;
    }

    @Override
    protected void initListener() {
        birthDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The birth date uses the base class's DATE_DIALOG; the bundle passes the output
                // format and the target view's id and class so the result can be written back into
                // this TextView.
                Bundle bundle = new Bundle();
                bundle.putString("format", "yyyy-MM-dd");
                bundle.putInt("resIndex", R.id.job_base_birthday);
                bundle.putString("class", "TextView");
                showDialog(DATE_DIALOG, bundle);
            }
        });
        workDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Work date uses YHPickerDialog through showEndDialog and is stored as yyyy-MM-dd.
                showEndDialog(workDate);
            }
        });
        nation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The args string is a where clause handed to the selection screen to pick which
                // dictionary it lists; the result returns under request code 1003.
                String args = "aaa100 = 'AAC005'";
                Intent intent = new Intent(JobManagement_BaseInfoActivity.this,
                        LevelOneTypeActivity.class);
                intent.putExtra("args", args);
                intent.putExtra("flag", 1);
                intent.putExtra("title", "民族选择");
                startActivityForResult(intent, 1003);
            }
        });
        nowCity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The city picker gets flag 3 and the '999999' filter ordered by ver, and reports
                // back under 1004.
                Intent intent = new Intent(JobManagement_BaseInfoActivity.this,
                        LevelCityTypeActivity.class);
                intent.putExtra("flag", 3);
                intent.putExtra("args", "aaa100 = '999999' order by ver desc");
                startActivityForResult(intent, 1004);
            }
        });
        edu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String args = "aaa100 = 'AAC011'";
                Intent intent = new Intent(JobManagement_BaseInfoActivity.this,
                        LevelOneTypeActivity.class);
                intent.putExtra("args", args);
                intent.putExtra("flag", 1);
                intent.putExtra("title", "学历选择");
                startActivityForResult(intent, 1005);
            }
        });
        workExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first-work field stores only year and month, formatted yyyy-MM.
                showYearAndMonth(workExp);
            }
        });
        resType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String args = "aaa100 = 'AAC009'";
                Intent intent = new Intent(JobManagement_BaseInfoActivity.this,
                        LevelOneTypeActivity.class);
                intent.putExtra("args", args);
                intent.putExtra("flag", 1);
                intent.putExtra("title", "户口性质选择");
                startActivityForResult(intent, 1007);
            }
        });
        resPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same picker setup as the current city, but result 1008 also returns province and
                // region extras, which onActivityResult copies into the fields.
                Intent intent = new Intent(JobManagement_BaseInfoActivity.this,
                        LevelCityTypeActivity.class);
                intent.putExtra("flag", 3);
                intent.putExtra("args", "aaa100 = '999999' order by ver desc");
                startActivityForResult(intent, 1008);
            }
        });
        // Saving starts only from this button; buildParms runs first and can stop the request.
        rightBarButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                saveBaseInfo();
            }
        });
        tv_auditCenter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The audit-center picker uses flag 1 and its own AAB301 filter string, returning
                // under request code 1009.
                Intent intent = new Intent(JobManagement_BaseInfoActivity.this,
                        LevelCityTypeActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("args", "aaa102 like '51__00' and aaa100 = 'AAB301' and aaa102 != '510000'");
                startActivityForResult(intent, 1009);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are ignored unless they are RESULT_OK, carry extras and have both a non-empty
        // description and code, so a cancelled picker keeps the old text and tag.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String des = data.getStringExtra("AAA103");
                String code = data.getStringExtra("AAA102");
                if (!TextUtils.isEmpty(des) && !TextUtils.isEmpty(code)) {
                    switch (requestCode) {
                        case 1003:
                            nation.setText(des);
                            nation.setTag(code);
                            break;
                        case 1004:
                            nowCity.setText(des);
                            nowCity.setTag(code);
                            break;
                        case 1005:
                            edu.setText(des);
                            edu.setTag(code);
                            break;
                        case 1007:
                            resType.setText(des);
                            resType.setTag(code);
                            break;
                        case 1008:
                            // resPlace's tag holds only the county code; the province and region
                            // parts come from extra keys in the same result bundle and are joined
                            // with the county in buildParms.
                            resPlace.setTag(code);
                            proviceCode = bundle.getString("proviceCode");
                            proviceDes = bundle.getString("proviceDes");
                            regionCode = bundle.getString("regionCode");
                            regionDesc = bundle.getString("regionDesc");
                            xianquDesc = des;
                            resPlace.setText(proviceDes + "-" + regionDesc
                                    + "-" + des);
                            break;
                        case 1009:
                            tv_auditCenter.setText(des);
                            tv_auditCenter.setTag(code);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // super is still called for every request code, including ones this switch ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showEndDialog(final TextView txView) {
        new YHPickerDialog(JobManagement_BaseInfoActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // getInstance starts from the current moment and set changes only year,
                        // month and day; both DatePicker and Calendar count months from 0, so
                        // monthOfYear is passed on unchanged, and month index 0 is formatted as
                        // "-01".
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        String _date = DateUtil.datetimeToString(
                                calendar.getTime(), "yyyy-MM-dd");
                        txView.setText(_date);
                    }
                }, true, true, true).show();
    }

    private void showYearAndMonth(final TextView txView) {
        new YHPickerDialog(JobManagement_BaseInfoActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Same conversion as showEndDialog; the day is still set but dropped by
                        // the yyyy-MM pattern.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        String _date = DateUtil.datetimeToString(
                                calendar.getTime(), "yyyy-MM");
                        txView.setText(_date);
                    }
                }, true, true, false).show();
    }

}
