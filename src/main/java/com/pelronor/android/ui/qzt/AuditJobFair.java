/*
 * Fills the audit screen with job fair records. Both tabs fetch from the ListCheckRecruitment
 * service through HttpService, using the status, the time scope and a 20-row window that
 * buildParms builds. onCreate gives each ListView an empty StockListAdapter and loads only the
 * waiting list. The response is a JSON array whose first object carries flag, result and msg. Rows
 * are routed by the request flag to a handler that replaces or appends rows and sets the list tag
 * that gates scroll paging. Tapping a row opens JobFairAuditActivity with request code 1003, and
 * its result moves the record between the two adapters.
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
import com.pelronor.android.ui.qzt.bean.JobFair;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuditJobFair extends AuditBase {

    private StockListAdapter adapterWait;
    private StockListAdapter adapterNotPass;

    /**
     * requestWindowFeature must come before setContentView, or the platform rejects the custom
     * title feature.
     */
    @Override
    protected Activity initialize() {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.audit_base);
        setCustomTitleBar(R.drawable.header_back, "", 0, "招聘会信息审核",
                R.drawable.selector_distance, "");
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate has already run init, so both lists exist and already hold their footers
        // when the adapters are set below.
        super.onCreate(savedInstanceState);
        adapterWait = new StockListAdapter(this, new ArrayList<JobFair>());
        adapterNotPass = new StockListAdapter(this, new ArrayList<JobFair>());
        lvWait.setAdapter(adapterWait);
        lvNot.setAdapter(adapterNotPass);
        // Only the waiting list loads at start. The not-passed list loads the first time its tab
        // is selected.
        loadDataWait();
    }

    /**
     * flag_req chooses the audit status, the page counter used by buildParms and the handler that
     * receives the rows.
     */
    private void loadData(final String flag_req) {
        HttpService
                .getInstance(getApplicationContext())
                .doPost("ListCheckRecruitment", buildParms(flag_req),
                        new RequestCallBack<String>() {

                            @Override
                            public void onFailure(Throwable arg0, String arg1) {
                                // On failure only the dialog is closed. No list, tag or page
                                // counter is changed.
                                dialog.cancel();
                            }

                            @Override
                            public void onLoading(long arg0, long arg1) {

                            }

                            @Override
                            public void onStart() {
                                // The blocking dialog appears only for page 1. Later pages show
                                // the footer's progress bar, which the scroll listener has already
                                // turned on.
                                if (flag_req.equals(Flag_Wait)
                                        && pagenowWait == 1) {
                                    dialog.show();
                                }
                                if (flag_req.equals(Flag_NotPass)
                                        && pagenowNot == 1) {
                                    dialog.show();
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                try {
                                    // Success requires flag 1 in the first array element. result
                                    // holds a JSON string, which Gson parses through a TypeToken
                                    // so that the element type JobFair is kept.
                                    JSONArray ja = new JSONArray(response);
                                    JSONObject jo = ja.getJSONObject(0);
                                    if (jo.getInt("flag") == 1) {
                                        String rs = jo.getString("result");
                                        Type type = new TypeToken<ArrayList<JobFair>>() {
                                        }
                                                .getType();
                                        ArrayList<JobFair> data = Config
                                                .getGson().fromJson(rs, type);
                                        if (flag_req.equals(Flag_Wait)) {
                                            handleRsponseWaite(data);
                                        } else {
                                            handleRsponseNotPass(data);
                                        }
                                    } else {
                                        showToastText(jo.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToastText("数据解析失败");
                                }
                                dialog.cancel();
                            }
                        });
    }

    @Override
    protected void loadDataWait() {
        loadData(Flag_Wait);
    }

    /**
     * Page 1 replaces the adapter's rows, and later pages append to them. A page of exactly 20
     * rows counts as full and means more may follow. For example, 20 rows set tag 1 and show
     * load-more, 7 rows remove the footer and set tag 3, and 0 rows show the empty layout.
     */
    private void handleRsponseWaite(ArrayList<JobFair> list) {
        if (pagenowWait == 1) {
            // Empty first page: show the empty layout, drop the footer, empty the adapter.
            if (list.size() == 0) {
                llWait.setVisibility(View.VISIBLE);
                lvWait.removeFooterView(footerWait);
                adapterWait.updateAll(list);
            } else if (list.size() != 20) {
                lvWait.removeFooterView(footerWait);
                footerProgressBarWait.setVisibility(View.GONE);
                footerInfoWait.setText(getResources().getString(
                        R.string.load_full));
                lvWait.setTag(3);
                lvNot.removeFooterView(footerWait);
                adapterWait.updateAll(list);

            } else {
                // After a full first page the footer offers more, and tag 1 lets the next scroll
                // to the footer request page 2.
                footerInfoWait.setText(getResources()
                        .getString(R.string.load_more));
                footerProgressBarWait.setVisibility(View.GONE);
                lvWait.setTag(1);
                adapterWait.updateAll(list);

            }
        } else {
            // Rows from later pages are appended. A short page sets tag 3 to end paging, and a
            // full page sets tag 1 so the next scroll requests the following page.
            adapterWait.addData(list);
            if (list.size() != 20) {
                footerProgressBarWait.setVisibility(View.GONE);
                footerInfoWait.setText(getResources()
                        .getString(R.string.load_full));
                lvWait.setTag(3);
            } else {
                lvWait.setTag(1);
            }
        }
    }

    /**
     * Applies the same page-1 and later-page rules as the waiting handler, to the not-passed list
     * and its footer.
     */
    private void handleRsponseNotPass(ArrayList<JobFair> list) {
        if (pagenowNot == 1) {
            if (list.size() == 0) {
                llNot.setVisibility(View.VISIBLE);
                lvNot.removeFooterView(footerNot);
                adapterNotPass.updateAll(list);
            } else if (list.size() != 20) {
                lvNot.removeFooterView(footerNot);
                footerProgressBarNot.setVisibility(View.GONE);
                footerInfoNot.setText(getResources()
                        .getString(R.string.load_full));
                lvNot.setTag(3);
                lvNot.removeFooterView(footerWait);
                adapterNotPass.updateAll(list);
            } else {
                footerInfoNot.setText(getResources()
                        .getString(R.string.load_more));
                footerProgressBarNot.setVisibility(View.GONE);
                lvNot.setTag(1);
                adapterNotPass.updateAll(list);

            }
        } else {
            adapterNotPass.addData(list);
            if (list.size() != 20) {
                footerProgressBarNot.setVisibility(View.GONE);
                footerInfoNot.setText(getResources()
                        .getString(R.string.load_full));
                lvNot.setTag(3);
            } else {
                lvNot.setTag(1);
            }
        }
    }

    @Override
    protected void loadDataNot() {
        loadData(Flag_NotPass);
    }

    @Override
    protected void auditWaitItemClick(AdapterView<?> parent, View view,
                                      int position, long id) {
        skip((JobFair) parent.getItemAtPosition(position), 1, position);

    }

    @Override
    protected void auditNotItemClick(AdapterView<?> parent, View view,
                                     int position, long id) {
        skip((JobFair) parent.getItemAtPosition(position), 2, position);
    }

    /**
     * Which empty layout an instance toggles depends on an identity check against adapterNotPass.
     * Any other instance is treated as the waiting list's adapter.
     */
    private class StockListAdapter extends BaseAdapter {

        private Context context = null;
        public ArrayList<JobFair> so = null;

        public StockListAdapter(Context context, ArrayList<JobFair> so) {
            this.so = so;
            this.context = context;

        }

        /**
         * Keeps a reference to the given list, so later addData and removal calls change that same
         * list object.
         */
        public void updateAll(ArrayList<JobFair> data) {
            this.so = data;
            notifyDataSetChanged();
            showEmpty();
        }

        public void addData(ArrayList<JobFair> data) {
            this.so.addAll(data);
            notifyDataSetChanged();
            showEmpty();
        }

        public void removeUnitJobInfo(JobFair jobFair) {
            this.so.remove(jobFair);
            notifyDataSetChanged();
            showEmpty();
        }

        /**
         * position must be a valid index in the current list; otherwise ArrayList.remove throws.
         */
        public void removeUnitJobInfo(int position) {
            this.so.remove(position);
            notifyDataSetChanged();
            showEmpty();
        }

        public void addUnitJobInfo(JobFair jobFair) {
            // Inserting at index 0 puts the record at the top of the list.
            this.so.add(0, jobFair);
            notifyDataSetChanged();
            showEmpty();
        }

        /**
         * The empty layout toggled is the one of the list this adapter backs. An empty list is
         * hidden here and shown again when rows return.
         */
        private void showEmpty() {
            if (this == adapterNotPass) {
                if (so.size() == 0) {
                    llNot.setVisibility(View.VISIBLE);
                    lvNot.setVisibility(View.GONE);
                } else {
                    llNot.setVisibility(View.GONE);
                    lvNot.setVisibility(View.VISIBLE);

                }
            } else {
                if (so.size() == 0) {
                    llWait.setVisibility(View.VISIBLE);
                    lvWait.setVisibility(View.GONE);
                } else {
                    llWait.setVisibility(View.GONE);
                    lvWait.setVisibility(View.VISIBLE);

                }
            }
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
            // Each row shows getAcb331 as its info text and getAae030 as its time text.
            JobFair m = so.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.audit_unitjob_item, null);
                holder.tvInfo = (TextView) convertView
                        .findViewById(R.id.tv_autid_unit_job_info);
                holder.tvTime = (TextView) convertView
                        .findViewById(R.id.tv_autid_unit_job_time);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvInfo.setText(m.getAcb331());
            holder.tvTime.setText(m.getAae030());
            return convertView;
        }

        class ViewHolder {
            public TextView tvInfo, tvTime;

        }
    }

    /**
     * Both tabs send the same user, scope and region values, and differ only in status and page
     * window. The window is 1-based: page 3 gives spage 41 and epage 60.
     */
    protected RequestParams buildParms(String flag) {
        RequestParams parms = new RequestParams();
        parms.addQueryStringParameter("username", Config.USERNAME);
        parms.addBodyParameter("userpwd", Config.USERPWD);
        parms.addQueryStringParameter("timeScope", timeScope);
        parms.addQueryStringParameter("aab301", Config.AAB301);
        parms.addQueryStringParameter("yab003", Config.YAB003);
        parms.addQueryStringParameter("sourceinfo", "2");
        if (flag.equals(Flag_Wait)) {
            parms.addQueryStringParameter("auditStatus", Flag_Wait);// 待审核
            parms.addQueryStringParameter("spage", (pagenowWait - 1) * 20 + 1
                    + "");// 开始行数用于分页
            parms.addQueryStringParameter("epage", pagenowWait * 20 + "");// 截止行数用于分页

        } else {
            parms.addQueryStringParameter("auditStatus", Flag_NotPass);// 未通过
            parms.addQueryStringParameter("spage", (pagenowNot - 1) * 20 + 1
                    + "");// 开始行数用于分页
            parms.addQueryStringParameter("epage", pagenowNot * 20 + "");// 截止行数用于分页

        }
        return parms;
    }

    @Override
    protected void findViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_audit_base);
        tvNotpass = (TextView) findViewById(R.id.tv_audit_notpass);
        tvWait = (TextView) findViewById(R.id.tv_audit_wait);

    }

    @Override
    protected void initListener() {

    }

    /**
     * falg_audit is 1 for the waiting tab and 2 for the not-passed tab. position is returned in
     * the result and is used there to remove the row.
     */
    private void skip(JobFair info, int falg_audit, int position) {
        Intent intent = new Intent(AuditJobFair.this, JobFairAuditActivity.class);
        intent.putExtra("data", info);
        intent.putExtra("falg_audit", falg_audit);
        intent.putExtra("position", position);
        startActivityForResult(intent, 1003);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 1003 is handled. An audit_result other than 3 removes
        // the row at the returned position from the waiting adapter. A result of 2 also puts the
        // returned record at the top of the not-passed adapter, and a result of 3 changes nothing.
        if (resultCode == RESULT_OK && requestCode == 1003) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                int rs = bundle.getInt("audit_result");
                JobFair info = (JobFair) bundle.get("data");
                int position = bundle.getInt("position");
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
