/*
 * Lists the current unit's job posts, loaded once from the "postList" service when the screen is
 * created, and lets the user pick one to go on to the audition screen. initialize reads the resume
 * ID and record type from the intent and sets the title. queryOfflist sends the request, and its
 * callback turns each JSON row into a string map, gives the list to a new StockListAdapter and
 * shows the empty view when no rows come back. Each row is a StockListItem, and tapping it passes
 * on the post code with the stored resume ID and record type, then closes this screen.
 */
package com.pelronor.android.ui.qzt.search;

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
import com.pelronor.android.ui.qzt.R;
import com.pelronor.android.ui.qzt.UnitManagement_AuditionActivity;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 招聘信息->投递记录、收藏记录列表
 */
public class ResumePostListActivity extends BaseActivity {

    /**
     * Assigned in findViews; the request callback later sets its adapter and toggles ll, so both
     * must be assigned before a response arrives.
     */
    private ListView lv = null;
    private StockListAdapter adapter;
    private LinearLayout ll = null;
    /**
     * Shown while the request runs and closed by both onSuccess and onFailure.
     */
    private Dialog smallDialog = null;
    /**
     * Neither this nor ycc242 is sent with the request; both are only passed on to the next screen
     * when a row is tapped.
     */
    private String acc200 = "";//简历ID
    private String ycc242;//投递记录/收藏记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String aab001 = getIntent().getStringExtra("aab001");
        if (aab001 != null && !aab001.equals("")) {
        }

        // The dialog is created before queryOfflist because the request's onStart shows it.
        smallDialog = smallDialog();
        queryOfflist();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void findViews() {
        lv = (ListView) findViewById(R.id.unitmanagement_offerlist_listview);
        ll = (LinearLayout) findViewById(R.id.unitmanagement_offerlist_empty);
    }

    @Override
    protected void initListener() {
        rightBarButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected Activity initialize() {
        // The custom title feature must be requested before setContentView, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.unitmanagement_offerlist);
        //取得简历ID
        acc200 = getIntent().getStringExtra("acc200");
        //取得投递记录/收藏记录
        ycc242 = getIntent().getStringExtra("ycc242");
        this.setCustomTitleBar(R.drawable.img_back, "", 0, "岗位列表", 0, "");
        return this;
    }

    /**
     * Builds the request from the logged-in unit's values in Config. spage and epage are sent
     * empty, so no page range is given and the screen loads its list in a single call with no
     * paging.
     */
    private void queryOfflist() {
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("aab001", Config.AAB001);
        rp.addQueryStringParameter("username", Config.USERNAME);
        // The password is the only value placed in the body; the rest go in the query string.
        rp.addBodyParameter("userpwd", Config.USERPWD);
        rp.addQueryStringParameter("sourceinfo", "2");
        rp.addQueryStringParameter("spage", "");
        rp.addQueryStringParameter("epage", "");

        HttpService.getInstance(context).doPost("postList", rp, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                // The user cannot dismiss the dialog, so it stays until onSuccess or onFailure
                // closes it.
                smallDialog.show();
                smallDialog.setCanceledOnTouchOutside(false);
                smallDialog.setCancelable(false);
            }

            @Override
            public void onLoading(long total, long current) {
            }

            @Override
            public void onSuccess(Object result) {
                JSONArray jsonArray;
                try {
                    // Expects a JSON array whose first element holds a "result" array of posts;
                    // any other shape throws and falls to the catch, which shows a toast instead
                    // of a list.
                    jsonArray = new JSONArray((String) result);
                    JSONObject json = jsonArray.getJSONObject(0);
                    List<Map> lst = new ArrayList<Map>();
                    JSONArray ja = (JSONArray) json.get("result");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jb = ja.getJSONObject(i);
                        Map<String, String> m = new HashMap<String, String>();
                        // Both column_1 and acb200 take the acb200 value: column_1 is shown as the
                        // row's code, while acb200 is what the click handler passes on.
                        String column_1 = jb.getString("acb200");//岗位代码
                        String column_2 = jb.getString("aca112");//岗位名称
                        String column_3 = jb.getString("refreshdate");//刷新日期
                        String column_4 = jb.getString("ace751");//岗位审核状态
                        String column_5 = jb.getString("acb21f");//岗位发招信息状态
                        String acb200 = jb.getString("acb200");//岗位代码

                        m.put("column_1", column_1);
                        m.put("column_2", column_2);
                        m.put("column_3", column_3);
                        m.put("column_4", column_4);
                        m.put("column_5", column_5);
                        m.put("acb200", acb200);
                        lst.add(m);
                    }
                    // A new adapter is built for each response instead of updating the old one, so
                    // the list shows exactly this response's rows.
                    adapter = new StockListAdapter(getApplicationContext(), lst);
                    lv.setAdapter(adapter);
                    // With zero rows the list stays empty and the ll placeholder is shown instead.
                    if (lst.size() == 0) {
                        ll.setVisibility(View.VISIBLE);
                    } else {
                        ll.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    showToastText("查询信息出错！");
                } finally {
                    // Runs after both a successful parse and the error toast, so the dialog closes
                    // even when parsing fails.
                    smallDialog.cancel();
                }
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                // The server message is shown as given, and the list keeps whatever it showed
                // before.
                smallDialog.dismiss();
                showToastText(msg);
            }
        });
    }

    /**
     * Adapter over the string maps built in onSuccess; each item's position also serves as its ID.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Map m = so.get(position);
            String id = m.get("column_1").toString();//岗位代码
            String title = m.get("column_2").toString();//岗位名称
            String date = m.get("column_3").toString();//刷新日期
            String audit = m.get("column_4").toString();//岗位审核状态
            String type = m.get("column_5").toString();//岗位发招信息状态
            String acb200 = m.get("acb200").toString();//岗位代码

            StockListItem listItem = new StockListItem(position, context, id, title, date, audit, type);

            listItem.setTag(m);
            listItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the audition screen for the tapped post, then finishes this activity
                    // so going back does not return to this list.
                    Intent intent = new Intent(ResumePostListActivity.this, UnitManagement_AuditionActivity.class);
                    intent.putExtra("acb200", m.get("acb200").toString());
                    intent.putExtra("acc200", acc200);
                    intent.putExtra("ycc242", ycc242);
                    startActivity(intent);
                    ResumePostListActivity.this.finish();
                }
            });
            listItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            return listItem;
        }
    }

    /**
     * One list row: it inflates the item layout into itself and fills its five text fields.
     */
    public class StockListItem extends LinearLayout {
        public StockListItem(int pos, Context context, String id, String title, String date, String audit, String type) {
            super(context);
            //将unitmanagement_offerlist_item.xml布局加载到本项中
            View view = LayoutInflater.from(context).inflate(
                    R.layout.unitmanagement_offerlist_item, this);
            //通过setText将取出的值给Textview设置
            TextView tv0 = (TextView) view.findViewById(R.id.unit_offlist_item_id);
            tv0.setText(id);
            TextView tv1 = (TextView) view.findViewById(R.id.unit_offlist_item_title);
            tv1.setText(title);
            TextView tv2 = (TextView) view.findViewById(R.id.unit_offlist_item_date);
            tv2.setText(date);
            // view is this LinearLayout, because inflate with a root attaches the layout and
            // returns that root, so calling findViewById directly finds the same children.
            TextView tv3 = (TextView) findViewById(R.id.unit_offlist_item_audit);
            tv3.setText(audit);
            TextView tv4 = (TextView) findViewById(R.id.unit_offlist_item_type);
            tv4.setText(type);
        }
    }
}
