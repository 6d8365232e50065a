/*
 * Lists unit recruitment records that await audit and those that did not pass, in two lists that
 * are each filled page by page from the ListUnitJobInfo service. loadDataWait and loadDataNot both
 * go through loadData, which posts the parameters from buildParms and routes the parsed reply to
 * the handler for the requested list. Each handler reads that list's page counter, pagenowWait or
 * pagenowNot, to choose between replacing and appending rows. A tapped row opens JobAuditActivity,
 * and its result takes the row out of the waiting list and, for one outcome, puts it at the top of
 * the not-passed list. Each list has its own StockListAdapter, which also switches that list's
 * empty view on and off.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.bean.UnitJobInfo;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单位招聘信息审批
 */

public class AuditUnitJob extends AuditBase {
    /**
     * Adapter for the waiting list; showEmpty treats any adapter other than adapterNotPass as this
     * one.
     */
    private StockListAdapter adapterWait;
    /**
     * Adapter for the not-passed list; showEmpty compares against this exact reference to pick
     * which views to toggle.
     */
    private StockListAdapter adapterNotPass;

    @Override
    protected Activity initialize() {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 要写在setContentView之前
        setContentView(R.layout.audit_base);
        setCustomTitleBar(R.drawable.header_back, "", 0, "单位招聘信息审核", R.drawable.selector_distance, "");
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both adapters start on empty lists so the list views can be attached before any reply
        // arrives; the first page later swaps in its own list through updateAll.
        adapterWait = new StockListAdapter(AuditUnitJob.this, new ArrayList<UnitJobInfo>());
        adapterNotPass = new StockListAdapter(AuditUnitJob.this, new ArrayList<UnitJobInfo>());
        lvWait.setAdapter(adapterWait);
        lvNot.setAdapter(adapterNotPass);
        // Only the waiting list is requested at creation; the not-passed list is fetched when
        // loadDataNot is called.
        loadDataWait();
    }

    @SuppressWarnings("unchecked")
    private void loadData(final String flag_req) {
        HttpService.getInstance(getApplicationContext()).doPost("ListUnitJobInfo",
                buildParms(flag_req), new RequestCallBack<String>() {

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                // A failed request only closes the progress dialog; no message is shown and the
                // list keeps its rows.
                dialog.cancel();
            }

            @Override
            public void onLoading(long total, long current) {
            }

            @Override
            public void onStart() {
                // The dialog appears only when page 1 of the requested list is loading, so later
                // pages load without covering the screen.
                if (flag_req.equals(Flag_Wait)) {
                    if (pagenowWait == 1)
                        dialog.show();
                }
                if (flag_req.equals(Flag_NotPass)) {
                    if (pagenowNot == 1)
                        dialog.show();
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // The reply is a JSON array whose first object carries flag, and then either
                    // result (the records as a JSON string) or msg.
                    JSONArray ja = new JSONArray(result);
                    JSONObject jo = ja.getJSONObject(0);
                    // Flag 1 means success; any other value shows the server's msg and leaves both
                    // lists unchanged.
                    if (jo.getInt("flag") == 1) {
                        String rs = jo.getString("result");
                        // The anonymous TypeToken keeps the generic element type, so Gson builds
                        // UnitJobInfo objects.
                        Type type = new TypeToken<ArrayList<UnitJobInfo>>() {
                        }.getType();
                        ArrayList<UnitJobInfo> data = Config.getGson().fromJson(rs, type);
                        if (flag_req.equals(Flag_Wait)) {
                            handleRsponseWaite(data);
                        }
                        else {
                            handleRsponseNotPass(data);
                        }
                    }
                    else {
                        showToastText(jo.getString("msg"));
                    }
                }
                catch (Exception e) {
                    // Malformed JSON, a missing key and a Gson failure all land here and show the
                    // same parse-failure toast.
                    e.printStackTrace();
                    showToastText("数据解析失败");
                }
                // Runs after both the success path and the catch, so the dialog is closed whatever
                // the reply held.
                dialog.cancel();
            }
        });
    }

    @Override
    protected void loadDataWait() {
        loadData(Flag_Wait);
    }

    /**
     * On page 1 the rows replace the adapter's list; on later pages they are appended. Exactly 20
     * rows means another page may follow (tag 1, load_more text), while any other count marks the
     * list as fully loaded (tag 3, load_full text).
     */
    private void handleRsponseWaite(ArrayList<UnitJobInfo> data) {
        if (pagenowWait == 1) {// 如果页面为空则显示空信息界面
            // An empty first page shows the empty view, drops the footer and empties the
            // adapter.
            if (data.size() == 0) {
                llWait.setVisibility(View.VISIBLE);
                lvWait.removeFooterView(footerWait);
                adapterWait.updateAll(data);
            }
            else {
                // A first page with any count other than 20 is treated as the whole result, so the
                // footer is removed instead of offering more.
                if (data.size() != 20) {
                    lvWait.removeFooterView(footerWait);
                    footerProgressBarWait.setVisibility(View.GONE);
                    footerInfoWait.setText(getResources().getString(R.string.load_full));
                    lvWait.setTag(3);
                    lvNot.removeFooterView(footerWait);
                }
                else {
                    footerInfoWait.setText(getResources().getString(R.string.load_more));
                    footerProgressBarWait.setVisibility(View.GONE);
                    lvWait.setTag(1);
                }
                adapterWait.updateAll(data);
            }
        }
        else {
            // Later pages append to the list installed by updateAll, so rows build up across
            // pages; an empty later page still marks the end.
            adapterWait.addData(data);
            if (data.size() != 20) {
                footerProgressBarWait.setVisibility(View.GONE);
                footerInfoWait.setText(getResources().getString(R.string.load_full));
                lvWait.setTag(3);
            }
            else {
                lvWait.setTag(1);
            }
        }
    }

    /**
     * Follows the same rules as handleRsponseWaite, applied to the not-passed list, its footer
     * views and pagenowNot.
     */
    private void handleRsponseNotPass(ArrayList<UnitJobInfo> data) {
        if (pagenowNot == 1) {// 如果页面为空则显示空信息界面
            if (data.size() == 0) {
                llNot.setVisibility(View.VISIBLE);
                lvNot.removeFooterView(footerNot);
                adapterNotPass.updateAll(data);
            }
            else {
                if (data.size() != 20) {
                    lvNot.removeFooterView(footerNot);
                    footerProgressBarNot.setVisibility(View.GONE);
                    footerInfoNot.setText(getResources().getString(R.string.load_full));
                    lvNot.setTag(3);
                    lvNot.removeFooterView(footerWait);
                }
                else {
                    footerInfoNot.setText(getResources().getString(R.string.load_more));
                    footerProgressBarNot.setVisibility(View.GONE);
                    lvNot.setTag(1);
                }
                adapterNotPass.updateAll(data);
            }
        }
        else {
            adapterNotPass.addData(data);
            if (data.size() != 20) {
                footerProgressBarNot.setVisibility(View.GONE);
                footerInfoNot.setText(getResources().getString(R.string.load_full));
                lvNot.setTag(3);
            }
            else {
                lvNot.setTag(1);
            }
        }
    }

    @Override
    protected void loadDataNot() {
        loadData(Flag_NotPass);
    }

    @Override
    protected void auditWaitItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Code 1 tells JobAuditActivity that the record comes from the waiting list; position lets
        // the result find the row again.
        skip((UnitJobInfo) parent.getItemAtPosition(position), 1, position);
    }

    @Override
    protected void auditNotItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Code 2 marks a record taken from the not-passed list.
        skip((UnitJobInfo) parent.getItemAtPosition(position), 2, position);
    }

    /**
     * The record travels as an intent extra, so UnitJobInfo has to be Serializable or Parcelable;
     * request code 1003 is the one onActivityResult checks.
     */
    private void skip(UnitJobInfo info, int falg_audit, int position) {
        Intent intent = new Intent(this, JobAuditActivity.class);
        intent.putExtra("data", info);
        intent.putExtra("falg_audit", falg_audit);
        intent.putExtra("position", position);
        startActivityForResult(intent, 1003);
    }

    /**
     * Builds the row window for one list from its page counter at 20 rows per page, so page 3
     * gives spage 41 and epage 60. The credentials, time scope, region codes and sourceinfo 2 go
     * with every request; the password is sent in the body and the rest in the query string.
     */
    protected RequestParams buildParms(String flag) {
        RequestParams p = new RequestParams();
        p.addQueryStringParameter("username", Config.USERNAME);
        p.addBodyParameter("userpwd", Config.USERPWD);
        p.addQueryStringParameter("timeScope", timeScope);
        p.addQueryStringParameter("aab301", Config.AAB301); // 地区
        p.addQueryStringParameter("yab003", Config.YAB003); // 区域
        p.addQueryStringParameter("sourceinfo", "2");
        if (flag.equals(Flag_Wait)) {
            p.addQueryStringParameter("ace751", Flag_Wait);
            p.addQueryStringParameter("spage", ((pagenowWait - 1) * 20 + 1) + "");
            p.addQueryStringParameter("epage", (pagenowWait * 20) + "");
        }
        else {
            p.addQueryStringParameter("ace751", Flag_NotPass);
            p.addQueryStringParameter("spage", ((pagenowNot - 1) * 20 + 1) + "");
            p.addQueryStringParameter("epage", (pagenowNot * 20) + "");
        }
        return p;
    }

    @Override
    protected void findViews() {
        // Only the pager and the two tab labels are bound here.
        viewPager = (ViewPager) findViewById(R.id.vp_audit_base);
        tvNotpass = (TextView) findViewById(R.id.tv_audit_notpass);
        tvWait = (TextView) findViewById(R.id.tv_audit_wait);
    }

    @Override
    protected void initListener() {
    }

    /**
     * Every change notifies the list and then refreshes the empty view of the list it belongs
     * to.
     */
    private class StockListAdapter extends BaseAdapter {

        private Context context = null;
        /**
         * The rows on screen; updateAll swaps in the caller's list object itself, so later addData
         * calls append to that same list.
         */
        public ArrayList<UnitJobInfo> so = null;

        public StockListAdapter(Context context, ArrayList<UnitJobInfo> so) {
            this.so = so;
            this.context = context;
        }

        public void updateAll(ArrayList<UnitJobInfo> data) {
            this.so = data;
            notifyDataSetChanged();
            showEmpty();
        }

        public void addData(ArrayList<UnitJobInfo> data) {
            this.so.addAll(data);
            notifyDataSetChanged();
            showEmpty();
        }

        public void removeUnitJobInfo(UnitJobInfo uji) {
            this.so.remove(uji);
            notifyDataSetChanged();
            showEmpty();
        }

        /**
         * This int overload removes by index and is the one onActivityResult calls with the
         * returned position; the other overload removes by equality.
         */
        public void removeUnitJobInfo(int position) {
            this.so.remove(position);
            notifyDataSetChanged();
            showEmpty();
        }

        public void addUnitJobInfo(UnitJobInfo uji) {
            // New records go in at index 0 so they appear at the top.
            this.so.add(0, uji);
            notifyDataSetChanged();
            showEmpty();
        }

        private void showEmpty() {
            // An identity check against the activity's adapterNotPass picks the pair of views to
            // switch; every other instance controls the waiting views.
            if (this == adapterNotPass) {
                // An empty list hides the list view; a non-empty one shows it again.
                if (so.size() == 0) {
                    llNot.setVisibility(View.VISIBLE);
                    lvNot.setVisibility(View.GONE);
                }
                else {
                    llNot.setVisibility(View.GONE);
                    lvNot.setVisibility(View.VISIBLE);
                }
            }
            else {
                if (so.size() == 0) {
                    llWait.setVisibility(View.VISIBLE);
                    lvWait.setVisibility(View.GONE);
                }
                else {
                    llWait.setVisibility(View.GONE);
                    lvWait.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        public int getCount() {
            return this.so.size();
        }

        @Override
        public Object getItem(int position) {
            return this.so.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever rows are removed or inserted.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            UnitJobInfo bi = this.so.get(position);
            // Rows are inflated once and then recycled; the ViewHolder saves the findViewById
            // lookups on reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.audit_unitjob_item, null);
                holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_autid_unit_job_info);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_autid_unit_job_time);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvInfo.setText(bi.getAca111());
            holder.tvTime.setText(bi.getAae397());
            return convertView;
        }

        class ViewHolder {
            public TextView tvInfo;
            public TextView tvTime;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed audit started by skip is handled; a cancelled activity leaves both
        // lists alone.
        if (resultCode == RESULT_OK && requestCode == 1003) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // Bundle.getInt returns 0 for a missing key, and 0 counts as a result other than 3
                // below.
                int rs = extras.getInt("audit_result");
                UnitJobInfo info = (UnitJobInfo) extras.get("data");
                int position = extras.getInt("position");
                // Every result except 3 takes the row at the returned position out of the waiting
                // adapter; result 2 also puts the returned record at the top of the not-passed
                // adapter.
                if (rs != 3) {
                    adapterWait.removeUnitJobInfo(position);
                }
                if (rs == 2) {
                    adapterNotPass.addUnitJobInfo(info);
                }

            }
        }
    }
}
