/*
 * Lists the training entries for the unit in Config. The request is made in onResume, so the list
 * reloads every time the screen comes back to the foreground, including after returning from the
 * add screen opened by the title bar's right button. A successful reply's "result" entries are
 * copied into maps keyed "column_1" to "column_10" and bound through a new StockListAdapter.
 * Tapping a row opens UnitManagement_TrainViewActivity with that entry's acb340. The progress
 * dialog, created in onCreate, blocks input while a request is in flight.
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

/****
 * 培训管理首页
 */
public class UnitManagement_TrainActivity extends BaseActivity {
    private Dialog smallDialog = null;
    private StockListAdapter adapter = null;
    private ListView lv = null;
    private LinearLayout ll = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate always runs before onResume, so the dialog exists by the time queryTrain's
        // onStart shows it.
        this.smallDialog = smallDialog();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is made here rather than in onCreate, so each return to this screen fetches
        // the list again.
        queryTrain();
    }

    @Override
    protected Activity initialize() {

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.unitmanagement_train_list);

        // The last argument supplies the right-button text, and initListener attaches the
        // add-training action to that button.
        setCustomTitleBar(R.drawable.img_back, "", 0, "培训管理", 0, "新增培训");

        return this;
    }


    @Override
    protected void findViews() {
        this.lv = (ListView) findViewById(R.id.listview);
        this.ll = (LinearLayout) findViewById(R.id.list_empty);
    }

    @Override
    protected void initListener() {
        // Relies on rightBarButton already being set up by the title bar configured in initialize.
        this.rightBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UnitManagement_TrainActivity.this, UnitManagement_TrainAddActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Sends the same account parameters as the resume screen, with the password in the body, to
     * the "trainList" action.
     */
    private void queryTrain() {
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("aab001", Config.AAB001);
        rp.addQueryStringParameter("username", Config.USERNAME);
        rp.addBodyParameter("userpwd", Config.USERPWD);
        rp.addQueryStringParameter("sourceinfo", "2");
        rp.addQueryStringParameter("spage", "");
        rp.addQueryStringParameter("epage", "");
        HttpService.getInstance(context).doPost("trainList",rp,new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                // The dialog cannot be cancelled, so it stays until onSuccess or onFailure
                // dismisses it.
                smallDialog.show();
                smallDialog.setCanceledOnTouchOutside(false);
                smallDialog.setCancelable(false);
            }

            @Override
            public void onLoading(long total, long current) {

            }

            @Override
            public void onSuccess(Object result) {
                // Dismissed before parsing so that a parse exception does not leave the dialog
                // showing.
                smallDialog.dismiss();
                try {
                    JSONArray jsonArray = new JSONArray((String) result);
                    JSONObject json = jsonArray.getJSONObject(0);
                    List<Map> lst = new ArrayList<Map>();
                    // An empty adapter is bound first and lst is still empty, so old rows
                    // disappear and the empty view shows. If parsing then throws, the screen stays
                    // empty.
                    adapter = new StockListAdapter(getApplicationContext(), new ArrayList<Map>());
                    lv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    if (lst.size() == 0) {
                        ll.setVisibility(View.VISIBLE);
                    } else {
                        ll.setVisibility(View.GONE);
                    }
                    // A missing "result" key or a non-array value throws, and the catch shows the
                    // error toast.
                    JSONArray ja = (JSONArray) json.get("result");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jb = ja.getJSONObject(i);
                        Map<String, String> m = new HashMap<String, String>();
                        // getString throws on any absent key, so one incomplete entry discards the
                        // whole list.
                        String acb340 = jb.getString("acb340");
                        String ycb341 = jb.getString("ycb341");
                        String ycb342 = jb.getString("ycb342");
                        String ycb346 = jb.getString("ycb346");
                        String ycb347 = jb.getString("ycb347");
                        String refreshdate = jb.getString("refreshdate");
                        String ycb344 = jb.getString("ycb344");
                        String auditstatus = jb.getString("auditstatus");
                        String userid = jb.getString("userid");
                        String aab301 = jb.getString("aab301");
                        // getView reads these keys back by number: column_1 is the id passed on
                        // tap, column_5 the title and column_8 the audit status.
                        m.put("column_1", acb340);
                        m.put("column_2", ycb341);
                        m.put("column_3", ycb342);
                        m.put("column_4", ycb346);
                        m.put("column_5", ycb347);
                        m.put("column_6", refreshdate);
                        m.put("column_7", ycb344);
                        m.put("column_8", auditstatus);
                        m.put("column_9", userid);
                        m.put("column_10", aab301);
                        lst.add(m);
                    }
                    // Replaces the empty adapter with one holding the parsed rows; the check below
                    // then hides the empty view if any row was added.
                    adapter = new StockListAdapter(getApplicationContext(), lst);
                    lv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    if (lst.size() == 0) {
                        ll.setVisibility(View.VISIBLE);
                    } else {
                        ll.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // Shown for any parse or cast failure in the block above.
                    showToastText("查询信息出错！");
                }
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                // Only the dialog is closed on failure; the list keeps the last bound adapter.
                smallDialog.dismiss();
            }
        } );


    }

    /**
     * Holds the column-keyed maps built in onSuccess; the item id is the position.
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

            // Builds a new StockListItem on each call without reusing convertView.
            final Map m = so.get(position);
            String id = m.get("column_1").toString();
            String contextText = m.get("column_2").toString();
            String city = m.get("column_3").toString();
            String type = m.get("column_4").toString();
            String title = m.get("column_5").toString();
            String refreshdate = m.get("column_6").toString();
            String date = m.get("column_7").toString();
            String audit = m.get("column_8").toString();
            String userId = m.get("column_9").toString();
            String aab301 = m.get("column_10").toString();
            // A final copy of column_1 so the click listener below can capture it; it holds the
            // same value as id.
            final  String acb340 = m.get("column_1").toString();

            // The item displays seven of these values; id, userId and aab301 only pass through the
            // constructor.
            StockListItem listItem = new StockListItem(position, this.context,
                    id, contextText, city, type, title, refreshdate,
                    date, audit, userId, aab301);
            listItem.setTag(m);
            listItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only acb340 is handed to the detail screen.
                    Intent intent =new Intent(UnitManagement_TrainActivity.this,UnitManagement_TrainViewActivity.class);
                    intent.putExtra("acb340",acb340);
                    startActivity(intent);
                }
            });
            return listItem;
        }
    }


    /**
     * Inflates unitmanagement_train_list_item into itself and fills seven text views from the
     * constructor arguments.
     */
    public class StockListItem extends LinearLayout {

        public StockListItem(int pos, Context context, String id,
                             String contextText, String city, String type, String title,
                             String refreshdate,
                             String date, String audit, String userId, String aab301) {
            super(context);
            LayoutInflater factory = LayoutInflater.from(context);
            final View view = factory.inflate(
                    R.layout.unitmanagement_train_list_item, this);

            TextView titleView=(TextView)view.findViewById(R.id.title);
            titleView.setText(title);
            TextView auditView=(TextView)view.findViewById(R.id.audit);
            auditView.setText(audit);
            TextView typeView=(TextView)view.findViewById(R.id.type);
            typeView.setText(type);
            // The date view shows column_7 (from "ycb344"), while refreshdateView below shows
            // column_6.
            TextView dateView=(TextView)view.findViewById(R.id.date);
            dateView.setText(date);
            TextView cityView=(TextView)view.findViewById(R.id.city);
            cityView.setText(city);
            TextView contextView=(TextView)view.findViewById(R.id.context);
            contextView.setText(contextText);
            TextView refreshdateView=(TextView)view.findViewById(R.id.refreshdate);
            refreshdateView.setText(refreshdate);
        }
    }

}
