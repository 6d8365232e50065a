/*
 * Fetches the unit user's interview-invitation records from the "interviewRecord" endpoint and
 * shows them as a list. onCreate builds the loading dialog and then sends the request. The
 * callback shows the dialog when the request starts and dismisses it on success or failure. On
 * success it parses the JSON into maps keyed column_1 to column_7 and binds them through
 * StockListAdapter, which builds a StockListItem for each row and opens
 * UnitManagement_AuditViewActivity when a row is tapped. lv and ll must already be set by
 * findViews when onSuccess runs, because it uses both.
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
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单位用户面试邀请记录
 *
 */
public class UnitManagement_AuditionlistActivity extends BaseActivity {
    /**
     * Every callback method dereferences this dialog, so it must be created before queryAuditInfo
     * is called.
     */
    private Dialog smallDialog = null;
    /**
     * Replaced with a new adapter each time a response is parsed.
     */
    private StockListAdapter adapter = null;
    private ListView lv = null;
    /**
     * Empty-state view, shown when the bound list has no rows and hidden otherwise.
     */
    private LinearLayout ll = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog is created first because the request callback's onStart calls show on it.
        smallDialog = smallDialog();
        queryAuditInfo();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected Activity initialize() {
        // Android requires requestWindowFeature to be called before setContentView, so these two
        // lines must stay in this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.unitmanagement_resumelist);
        setCustomTitleBar(R.drawable.img_back, "", 0, "面试邀请记录", 0, "");
        return this;
    }

    @Override
    protected void findViews() {
        lv = (ListView) findViewById(R.id.listview);
        ll = (LinearLayout) findViewById(R.id.list_empty);
    }

    @Override
    protected void initListener() {

    }

    /**
     * 查询接口方法
     */
    private void queryAuditInfo() {
        // The account values come from Config, sourceinfo is a fixed "2", and the paging and time
        // filters are sent empty.
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("aab001", Config.AAB001);
        rp.addQueryStringParameter("username", Config.USERNAME);
        rp.addBodyParameter("userpwd", Config.USERPWD);
        rp.addQueryStringParameter("sourceinfo", "2");
        rp.addQueryStringParameter("spage", "");
        rp.addQueryStringParameter("epage", "");
        rp.addQueryStringParameter("time", "");
        HttpService.getInstance(context).doPost("interviewRecord", rp, new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                // Touches outside the dialog cannot dismiss it, so it stays up until onSuccess or
                // onFailure runs.
                UnitManagement_AuditionlistActivity.this.smallDialog.show();
                UnitManagement_AuditionlistActivity.this.smallDialog.setCanceledOnTouchOutside(false);
            }

            @Override
            public void onLoading(long total, long current) {

            }

            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public void onSuccess(Object result) {
                UnitManagement_AuditionlistActivity.this.smallDialog.dismiss();
                try {
                    // The response must be a JSON array whose first element holds a "result"
                    // array. Any parse error or missing key jumps to the catch block, which shows
                    // a toast after the dialog has already been dismissed.
                    JSONArray jsonArray = new JSONArray((String) result);
                    JSONObject json = jsonArray.getJSONObject(0);
                    List<Map> lst = new ArrayList<Map>();
                    // An empty adapter is bound first, and because lst has no rows yet, the empty
                    // view is shown. Both steps are repeated after parsing.
                    UnitManagement_AuditionlistActivity.this.adapter = new StockListAdapter(getApplicationContext(), new ArrayList<Map>());
                    lv.setAdapter(UnitManagement_AuditionlistActivity.this.adapter);
                    UnitManagement_AuditionlistActivity.this.adapter.notifyDataSetChanged();
                    if (lst.size() == 0) {
                        ll.setVisibility(View.VISIBLE);
                    } else {
                        ll.setVisibility(View.GONE);
                    }
                    // If "result" is not a JSON array, the cast throws and the catch block handles
                    // it.
                    JSONArray ja = (JSONArray) json.get("result");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jb = ja.getJSONObject(i);
                        // Each record becomes one map: acc230, acb200, acc200, ycc232,
                        // operationdate and ycc233 go to column_1, 2, 3, 4, 6 and 7. getString
                        // throws if any of these fields is missing, which drops the whole list
                        // rather than just one row.
                        Map<String, String> m = new HashMap<String, String>();
                        String column_1 = jb.getString("acc230");
                        String column_2 = jb.getString("acb200");
                        String column_3 = jb.getString("acc200");
                        String column_4 = jb.getString("ycc232");
                        String column_6 = jb.getString("operationdate");
                        String column_7 = jb.getString("ycc233");
                        m.put("column_1", column_1);
                        m.put("column_2", column_2);
                        m.put("column_3", column_3);
                        m.put("column_4", column_4);
                        m.put("column_6", column_6);
                        m.put("column_7", column_7);
                        lst.add(m);
                    }
                    // The filled list is bound. For example, three records give three rows and
                    // hide ll, while an empty "result" array shows ll.
                    UnitManagement_AuditionlistActivity.this.adapter = new StockListAdapter(getApplicationContext(), lst);
                    lv.setAdapter(UnitManagement_AuditionlistActivity.this.adapter);
                    UnitManagement_AuditionlistActivity.this.adapter.notifyDataSetChanged();
                    if (lst.size() == 0) {
                        ll.setVisibility(View.VISIBLE);
                    } else {
                        ll.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    if (e != null) {
                        showToastText("查询信息出错！");
                    }
                }

            }

            @Override
            public void onFailure(Throwable error, String msg) {
            	// On failure only the dialog is dismissed. The list and the empty view keep their
            	// previous state, and no message is shown.
            	UnitManagement_AuditionlistActivity.this.smallDialog.dismiss();				
            }


        });
    }

    /**
     * 显示面试邀请记录适配器
     *
     */
    @SuppressWarnings({"rawtypes"})
    public class StockListAdapter extends BaseAdapter {
        private Context context = null;
        // Each map needs the keys column_1 to column_4, column_6 and column_7. getView and the
        // click handler call toString on them, so a missing key throws a NullPointerException.
        public List<Map> so = null;

        public StockListAdapter(Context context, List<Map> items) {
            this.so = items;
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
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new StockListItem is built on every call, because convertView is never reused.
            final Map m = so.get(position);
            String column1 = m.get("column_1").toString();
            String column2 = m.get("column_2").toString();
            String column3 = m.get("column_3").toString();
            String column4 = m.get("column_4").toString();
            // No field is stored for column_5, so an empty string is passed in its place.
            String column5 = "";
            String column6 = m.get("column_6").toString();// 邀请时间
            StockListItem listItem = new StockListItem(position, context, column1, column2, column3, column4, column5, column6);
            // The row's map is attached to the view as its tag.
            listItem.setTag(m);
            listItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes column_3, column_4 and column_7 back under their source field names:
                    // acc200, ycc232 and ycc233.
                    Intent intent = new Intent(UnitManagement_AuditionlistActivity.this, UnitManagement_AuditViewActivity.class);
                    intent.putExtra("acc200", m.get("column_3").toString());
                    intent.putExtra("ycc232", m.get("column_4").toString());
                    intent.putExtra("ycc233", m.get("column_7").toString());
                    UnitManagement_AuditionlistActivity.this.startActivity(intent);
                }
            });

            return listItem;
        }

    }

    /**
     * 显示面试邀请记录
     *
     */
    public class StockListItem extends LinearLayout {
        /**
         * Inflates the row layout into this LinearLayout. column6 goes into the time view, and
         * column4 into both the title and name views.
         */
        public StockListItem(int pos, Context context,
                             String column1, String column2, String column3,
                             String column4, String column5, String column6) {
            super(context);
            LayoutInflater factory = LayoutInflater.from(context);
            View view = factory.inflate(R.layout.unitmanagement_audition_list_item, this);
            TextView timeView = (TextView) view.findViewById(R.id.time);
            timeView.setText(column6);
            TextView titleView = (TextView) view.findViewById(R.id.title);
            titleView.setText(column4);
            TextView nameView = (TextView) view.findViewById(R.id.name);
            nameView.setText(column4);
        }

    }
}
