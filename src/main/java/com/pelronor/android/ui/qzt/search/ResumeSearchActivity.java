/*
 * Shows resume search results page by page, 20 at a time, using search conditions and paging state
 * held in fields inherited from ConditonSelectBaseResume. initialize picks the service method and
 * title from the intent flag. onCreate attaches an empty adapter and the footer, then loadData
 * posts buildParms for the current page. The callback parses the JSON reply with Gson, and
 * handleRsponse either replaces the rows on the first page or appends them on later pages, setting
 * the footer and the list's tag by whether a full page came back. Tapping a row opens
 * ResumeDetailActivity for that resume, and taps on the footer are ignored.
 */
package com.pelronor.android.ui.qzt.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.ConditonSelectBaseResume;
import com.pelronor.android.ui.qzt.R;
import com.pelronor.android.ui.qzt.bean.ResumeSearch;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResumeSearchActivity extends ConditonSelectBaseResume {
    private StockListAdapter adapter = null;
    /**
     * Parsed from the intent's flag extra; the value 17 switches to the initial-resume service.
     */
    private int selection;
    private Dialog smallDialog;
    /**
     * Sent as a search condition; stays empty when the intent carries no extras.
     */
    private String aca111 = "";
    /**
     * Service method that loadData calls; initialize may replace it before the first request.
     */
    private String methodName = "resumeSearchList";


    @Override
    protected Activity initialize() {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.resume_search);
        String title = "简历搜索结果";
        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            aca111 = bundle.getString("aca111");
            String flag = bundle.getString("flag");
            // Integer.valueOf needs a numeric string here. For example, "17" selects the
            // ListInitialResume method and the initial-selection title, and any other number keeps
            // the defaults.
            selection = Integer.valueOf(flag);
            if (selection == 17) {
                methodName = "ListInitialResume";
                title = "简历初选搜索结果";
            }
        }
        // The bar shows Config.AAB301Desc, a dash, and then the title chosen above.
        setCustomTitleBar(R.drawable.img_back, "", 0, Config.AAB301Desc + "-" + title, 0, "");
        return this;
    }


    @Override
    protected void findViews() {
        lv = (ListView) findViewById(R.id.resume_listview);
        ll = (LinearLayout) findViewById(R.id.resume_empty);
    }

    @Override
    protected void initListener() {
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is also a list child, so a tap on it reaches this listener and is
                // skipped instead of being cast to ResumeSearch.
                if (view != footer) {
                    ResumeSearch m = (ResumeSearch) parent.getItemAtPosition(position);
                    Intent intent = new Intent(ResumeSearchActivity.this, ResumeDetailActivity.class);
                    intent.putExtra("acc200", m.getAcc200());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with an empty list so the adapter's list is never null before data arrives; lv
        // must already be assigned at this point.
        adapter = new StockListAdapter(this, new ArrayList<ResumeSearch>());
        initFooter();
        lv.setAdapter(adapter);

        // The dialog is created before loadData because the first page's onStart shows it.
        smallDialog = smallDialog();
        smallDialog.setCanceledOnTouchOutside(false);
        loadData();
    }


    /**
     * Combines the inherited filter codes with fixed login values. Rows are numbered from 1 and
     * each page holds 20, so pagenow 1 asks for rows 1 to 20 and pagenow 3 asks for rows 41 to 60.
     */
    private RequestParams buildParms() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("aac004", "");
        params.addQueryStringParameter("aac011", eduCode);
        params.addQueryStringParameter("acc217", workExpCode);
        params.addQueryStringParameter("acc200", "");
        params.addQueryStringParameter("sourceinfo", "2");
        // Only the password goes in the body; every other value is in the query string.
        params.addBodyParameter("userpwd", Config.USERPWD);
        params.addQueryStringParameter("username", Config.USERNAME);
        params.addQueryStringParameter("acc216", resumeTypeCode);
        params.addQueryStringParameter("aab301", regionCode);
        params.addQueryStringParameter("spage", "" + ((pagenow - 1) * 20 + 1));
        params.addQueryStringParameter("epage", "" + (pagenow * 20));
        params.addQueryStringParameter("aca111", aca111);
        params.addQueryStringParameter("acb248", sanCode);
        params.addQueryStringParameter("aae397s", publisTimeCode);
        params.addQueryStringParameter("aab001", Config.AAB001);
        params.addQueryStringParameter("aae397e", "");
        return params;
    }

    @Override
    protected void loadData() {
        HttpService.getInstance(getApplicationContext()).doPost(methodName, buildParms(), new RequestCallBack<String>() {
            @Override
            public void onFailure(Throwable error, String msg) {
                // Only the dialog is closed; no toast is shown and the list is left unchanged.
                smallDialog.cancel();
            }

            @Override
            public void onLoading(long total, long current) {
            }

            @Override
            public void onStart() {
                // Only the first page shows the blocking dialog; later pages load without it.
                if (pagenow == 1) {
                    smallDialog.show();
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject json = jsonArray.getJSONObject(0);
                    // Any flag other than 1 shows the reply's msg and leaves the list as it was.
                    if (json.getInt("flag") == 1) {
                        // getString returns the value's JSON text, which Gson then maps into a
                        // list of ResumeSearch through the TypeToken below.
                        String rs = json.getString("result");
                        Type type = new TypeToken<ArrayList<ResumeSearch>>() {
                        }.getType();
                        ArrayList<ResumeSearch> data = Config.getGson().fromJson(rs, type);
                        handleRsponse(data);
                    } else {
                        showToastText(json.getString("msg"));
                    }
                } catch (Exception e) {
                    // Parse errors are logged and shown, and the page is asked again on the next
                    // scroll. The dialog is still cancelled below because that call sits outside the try.
                    e.printStackTrace();
                    showToastText("数据解析失败");
                    loadFailed();
                }
                smallDialog.cancel();
            }
        });
    }


    @SuppressLint("InlinedApi")
    private void handleRsponse(ArrayList<ResumeSearch> list) {
        if (pagenow == 1) {
            // An empty first page also clears the rows of the previous search.
            if (list.size() == 0) {
                ll.setVisibility(View.VISIBLE);
                lv.removeFooterView(footer);
                adapter.updateAll(list);
            } else {

                // A first page shorter than 20 is also the last page, so the footer is removed.
                if (list.size() != 20) {
                    lv.removeFooterView(footer);
                    footerProgressBar.setVisibility(View.GONE);
                    footerInfo.setText(getResources().getString(R.string.load_full));
                    lv.setTag(3);
                } else {
                    // Checking the count first keeps a repeated first-page load from adding the
                    // footer twice.
                    if (lv.getFooterViewsCount() == 0)
                        lv.addFooterView(footer);
                    footerInfo.setText(getResources().getString(R.string.load_more));
                    footerProgressBar.setVisibility(View.GONE);
                    lv.setTag(1);
                }
                adapter.updateAll(list);
            }
        } else {
            // Later pages are appended to the current rows; the footer stays attached and only its
            // text changes.
            adapter.addData(list);

            // A short page ends the paging. For example, pages of 20, 20 and then 5 rows give 45
            // rows and a tag of 3.
            if (list.size() != 20) {
                footerProgressBar.setVisibility(View.GONE);
                footerInfo.setText(getResources().getString(R.string.load_full));
                lv.setTag(3);
            } else {
                lv.setTag(1);
            }
        }
    }

    /**
     * Adapter over ResumeSearch beans; it also updates the ll empty view after each data change.
     */
    private class StockListAdapter extends BaseAdapter {
        private Context context = null;
        public ArrayList<ResumeSearch> so = null;


        public StockListAdapter(Context context, ArrayList<ResumeSearch> so) {
            this.so = so;
            this.context = context;
        }

        /**
         * Replaces the list reference with the given list, so later addData calls append into that
         * list.
         */
        public void updateAll(ArrayList<ResumeSearch> resumeList) {
            so = resumeList;
            notifyDataSetChanged();
            showEmpty();
        }

        public void addData(ArrayList<ResumeSearch> data) {
            so.addAll(data);
            notifyDataSetChanged();
            showEmpty();
        }

        /**
         * Called after each change so the empty view follows the current row count.
         */
        private void showEmpty() {
            if (so.size() == 0) {
                ll.setVisibility(View.VISIBLE);
            } else {
                ll.setVisibility(View.GONE);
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

        /**
         * Reuses convertView through a ViewHolder, so findViewById runs only when a row is first
         * inflated.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ResumeSearch m = so.get(position);

            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.resume_search_list_item, null);
                holder = new ViewHolder();
                holder.tv0 = (TextView) convertView.findViewById(R.id.resume_search_list_item_name);
                holder.tv1 = (TextView) convertView.findViewById(R.id.resume_search_list_item_title);
                holder.tv2 = (TextView) convertView.findViewById(R.id.resume_search_list_item_type);
                holder.tv3 = (TextView) convertView.findViewById(R.id.resume_search_list_item_age);
                holder.tv4 = (TextView) convertView.findViewById(R.id.resume_search_list_item_sex);
                holder.tv5 = (TextView) convertView.findViewById(R.id.resume_search_list_item_exp);
                holder.tv6 = (TextView) convertView.findViewById(R.id.resume_search_list_item_marry);
                holder.tv7 = (TextView) convertView.findViewById(R.id.resume_search_list_item_salary);
                holder.tv8 = (TextView) convertView.findViewById(R.id.resume_search_list_item_city);
                holder.tv9 = (TextView) convertView.findViewById(R.id.resume_search_list_item_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //姓名
            holder.tv0.setText(m.getAac003());
            //简历标题
            holder.tv1.setText(m.getAca112());
            //简历类型
            holder.tv2.setText(m.getAcc216());

            //年龄
            String age = m.getAge();
            // Age text is normalised: "" or "0" becomes the not-filled text, "25" becomes "25岁",
            // and "25岁" is left unchanged. getAge must not return null here.
            if (age.equals("") || age.equals("0")) {
                age = "年龄未填写";
            } else {
                if (!age.contains("岁")) {
                    age = age + "岁";
                }
            }
            holder.tv3.setText(age);


            //性别
            holder.tv4.setText(m.getAac004());
            //工作经验
            String acc217 = m.getAcc217();
            // Empty, "0", "0年", or any text containing 无 is shown as no work experience; other
            // values pass through unchanged.
            if (acc217.equals("") || acc217.equals("0") || acc217.equals("0年") || acc217.contains("无")) {
                acc217 = "无工作经验";
            }

            holder.tv5.setText(acc217);
            //婚姻代码
            holder.tv6.setText("");
            //期望薪资
            holder.tv7.setText(m.getAcb248());
            //期望城市
            holder.tv8.setText("");
            //更新时间
            holder.tv9.setText(m.getRefreshdate());
            return convertView;
        }

        /**
         * Holds the ten row TextViews in the row's tag so recycled rows skip the lookups.
         */
        class ViewHolder {
            public TextView tv0, tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9;
        }
    }
}
