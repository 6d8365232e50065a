/*
 * Shows the saved resumes for the unit in Config as a list. onCreate builds a blocking progress
 * dialog and posts a "collectResume" request through HttpService. The success callback reads the
 * "result" array inside the first element of the reply and copies each entry into a Map under keys
 * "column_1" to "column_12". It then binds a new StockListAdapter, which builds one StockListItem
 * per map and opens ResumeDetailActivity with that row's acc240 and acc200 when a row is tapped.
 * The empty-state layout is visible whenever the bound list has no rows.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.search.ResumeDetailActivity;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/****
 * 简历收藏界面
 */
public class UnitManagement_ResumecollectionActivity extends BaseActivity {
    /**
     * Replaced with a new instance on each successful load rather than updated in place.
     */
    private StockListAdapter adapter = null;
    private ListView lv = null;
    private LinearLayout ll = null;
    /**
     * Shown in the request's onStart and dismissed in both onSuccess and onFailure.
     */
    private Dialog smallDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before queryResumeList runs, because the request's onStart calls
        // smallDialog.show() and would throw on null.
        this.smallDialog = smallDialog();
        queryResumeList();
    }


    @Override
    protected Activity initialize() {

        // Android requires window features to be requested before setContentView, so this call has
        // to stay first.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.unitmanagement_resumecollection_list);

        // No right-button text is given, which matches the empty initListener.
        setCustomTitleBar(R.drawable.img_back, "", 0, "简历收藏", 0, "");

        return this;
    }


    @Override
    protected void findViews() {

        this.lv = (ListView) findViewById(R.id.listview);
        this.ll = (LinearLayout) findViewById(R.id.list_empty);

    }

    @Override
    protected void initListener() {
    }

    /**
     * lv and ll are read inside the callbacks, so findViews must have assigned them before a
     * response arrives.
     */
    private void queryResumeList() {
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("aab001", Config.AAB001);
        rp.addQueryStringParameter("username", Config.USERNAME);
        // The password goes in the request body, while every other value is a query-string
        // parameter.
        rp.addBodyParameter("userpwd", Config.USERPWD);
        rp.addQueryStringParameter("sourceinfo", "2");
        rp.addQueryStringParameter("spage", "");
        rp.addQueryStringParameter("epage", "");
        HttpService.getInstance(context).doPost("collectResume",rp,new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                // Outside touches and back presses are blocked, so the dialog stays up until
                // onSuccess or onFailure dismisses it.
                smallDialog.show();
                smallDialog.setCanceledOnTouchOutside(false);
                smallDialog.setCancelable(false);
            }

            @Override
            public void onLoading(long total, long current) {

            }

            @Override
            public void onSuccess(Object result) {
                // Dismissed before parsing so the dialog closes even when the parsing below
                // throws.
                smallDialog.dismiss();
                try {
                    // A non-String result or malformed JSON throws here, and the catch shows the
                    // error toast.
                    JSONArray jsonArray = new JSONArray((String) result);
                    JSONObject json = jsonArray.getJSONObject(0);
                    List<Map> lst = new ArrayList<Map>();
                    // An empty adapter is bound first, and lst is still empty at the check below,
                    // so the old rows are cleared and the empty view is shown before parsing. If
                    // parsing fails later, the screen stays in that empty state.
                    adapter = new StockListAdapter(getApplicationContext(), new ArrayList<Map>());
                    lv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    if (lst.size() == 0) {
                        ll.setVisibility(View.VISIBLE);
                    } else {
                        ll.setVisibility(View.GONE);
                    }
                    // A missing "result" key throws JSONException and a non-array value throws
                    // ClassCastException; both end in the catch.
                    JSONArray ja = (JSONArray) json.get("result");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jb = ja.getJSONObject(i);
                        Map<String, String> m = new HashMap<String, String>();
                        // getString throws when a key is absent, so one incomplete entry aborts
                        // the whole load and no rows are shown.
                        String s_acc240 = jb.getString("acc240");
                        String s_acc200 = jb.getString("acc200");
                        String s_aab001 = jb.getString("aab001");
                        String s_aac003 = jb.getString("aac003");
                        String s_aca112 = jb.getString("aca112");
                        String s_aac004 = jb.getString("aac004");
                        // The value under "aac006" is what the row later displays as the age.
                        String s_age = jb.getString("aac006");
                        String s_acc217 = jb.getString("aac007");
                        String s_aac011 = jb.getString("aac011");
                        String s_operationdate = jb.getString("operationdate");
                        String s_aab301 = jb.getString("aab301");
                        String s_acb248 = jb.getString("acb248");
                        // The column numbers form the contract with getView. For example, column_4
                        // is read back as the name and column_12 as the salary, so renumbering
                        // here requires the same change there.
                        m.put("column_1", s_acc240);
                        m.put("column_2", s_acc200);
                        m.put("column_3", s_aab001);
                        m.put("column_4", s_aac003);
                        m.put("column_5", s_aca112);
                        m.put("column_6", s_aac004);
                        m.put("column_7", s_age);
                        m.put("column_8", s_acc217);
                        m.put("column_9", s_aac011);
                        m.put("column_10", s_operationdate);
                        m.put("column_11", s_aab301);
                        m.put("column_12", s_acb248);
                        lst.add(m);
                    }
                    // Binding a fresh adapter replaces the empty one set above, and the visibility
                    // check then hides the empty view when at least one entry was parsed.
                    adapter = new StockListAdapter(getApplicationContext(), lst);
                    lv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    if (lst.size() == 0) {
                        ll.setVisibility(View.VISIBLE);
                    } else {
                        ll.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // Shown for any parse or cast failure; the list keeps whatever adapter was
                    // last bound.
                    showToastText("查询信息出错！");
                }
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                // Failure only closes the dialog; no message is shown and the list is not changed.
                smallDialog.dismiss();
            }
        } );


    }

    /**
     * Adapts a list of the column-keyed maps built in onSuccess. The item id is simply the
     * position.
     */
    public class StockListAdapter extends BaseAdapter {
        private Context context = null;

        public List<Map> so = null;

        public StockListAdapter(Context context, List<Map> so) {
            this.so = so;
            this.context = context;
        }

        @Override
        public int getCount() {
            return so.size();
        }

        @Override
        public Object getItem(int position) {

            return so.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new StockListItem is built on every call; convertView is not reused.
            final Map m = so.get(position);
            // Every key from column_1 to column_12 is put by onSuccess, so these toString calls
            // find a value for each map built there.
            String acc240 = m.get("column_1").toString();
            String acc200 = m.get("column_2").toString();
            String aab001 = m.get("column_3").toString();
            String name = m.get("column_4").toString();
            String title = m.get("column_5").toString();
            String sex = m.get("column_6").toString();
            String age = m.get("column_7").toString();
            String acc217 = m.get("column_8").toString();
            String exp = m.get("column_9").toString();
            String date = m.get("column_10").toString();
            String city = m.get("column_11").toString();
            String salary = m.get("column_12").toString();

            StockListItem listItem = new StockListItem(position, context,
                    acc240, acc200, aab001, name, title, sex, age, acc217, exp,
                    date, city, salary);
            // The row's source map is kept as its tag.
            listItem.setTag(m);
            listItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The outer activity is the Intent context, and only the row's acc240
                    // (column_1) and acc200 (column_2) are passed on.
                    Intent intent = new Intent(UnitManagement_ResumecollectionActivity.this, ResumeDetailActivity.class);
                    intent.putExtra("acc240", m.get("column_1").toString());
                    intent.putExtra("acc200", m.get("column_2").toString());
                    startActivity(intent);
                }

            });
            return listItem;
        }
    }

    /**
     * Inflates resumesearchlist_item into itself as its child, then fills eight text views from
     * the constructor arguments.
     */
    public class StockListItem extends LinearLayout {

        public StockListItem(int pos, Context context, String acc240,
                             String acc200, String aab001, String name, String title,
                             String sex, String age, String acc217, String exp, String date, String city, String salary) {
            super(context);
            LayoutInflater factory = LayoutInflater.from(context);
            final View view = factory.inflate(
                    com.pelronor.android.ui.qzt.R.layout.resumesearchlist_item, this);
            TextView nameView = (TextView) view.findViewById(R.id.name);
            nameView.setText(name);
            TextView titleView = (TextView) view.findViewById(R.id.title);
            titleView.setText(title);
            TextView ageView = (TextView) view.findViewById(R.id.age);
            // Appends the age unit to the value, so "28" is shown as "28岁".
            ageView.setText(age + "岁");
            TextView sexView = (TextView) view.findViewById(R.id.sex);
            sexView.setText(sex);
            TextView expView = (TextView) view.findViewById(R.id.exp);
            expView.setText(exp);
            TextView salaryView = (TextView) view.findViewById(R.id.salary);
            salaryView.setText(salary);
            TextView cityView = (TextView) view.findViewById(R.id.city);
            cityView.setText(city);
            TextView dateView = (TextView) view.findViewById(R.id.date);
            dateView.setText(date);
        }
    }
}
