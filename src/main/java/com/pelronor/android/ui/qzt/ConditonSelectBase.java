/*
 * Builds a filter bar for a list screen. Three buttons open popup lists: region, salary, and a
 * two-level "more" menu of seven further criteria. Each choice stores a code and description pair,
 * then reloads the list from page one. On creation the buttons are wired up and one background
 * thread fills every option list through qureyCode, setting dataLoaded last, so taps before that
 * are ignored. The popups run on the UI thread, read those lists and write the protected selection
 * fields.
 */
package com.pelronor.android.ui.qzt;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.bean.AA10a1;
import com.pelronor.android.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The views btn_city, btn_sanlay and btn_more must exist once super.onCreate returns, because
 * initWeiget looks them up straight away and uses them without a null check.
 */
public abstract class ConditonSelectBase extends ListViewBase {
    /**
     * Option lists are each assigned once on the background thread and read only after dataLoaded
     * is true. All of them except publisTime and more end with an extra 不限 row appended after the
     * query results.
     */
    private List<AA10a1> citys;
    private List<AA10a1> salarys;
    /**
     * Seven first-level rows in a fixed order; index 0 to 6 must match updateMore and both
     * switches in showMoreWindow.
     */
    private List<AA10a1> more;
    private List<AA10a1> edu;
    private List<AA10a1> work;
    private List<AA10a1> dormitory;
    private List<AA10a1> fund;
    private List<AA10a1> publisTime;
    private List<AA10a1> comType;
    private List<AA10a1> workExp;
    /**
     * 1 means the more popup shows the first-level rows and 2 means it shows a sublist. It is
     * reset to 1 on every open, since a popup closed by an outside touch while in a sublist leaves
     * it at 2.
     */
    private int flag = 1;//二级菜单标志位
    protected Button btnCity, btnSanlary, btnMore, btnBack;
    protected String regionCode = "", regionDesc = "不限";//城市代码名称
    protected String sanCode = "", sanDesc = "不限";//薪资代码名称
    /**
     * Holds the first-level row (0 to 6) that opened the current sublist, so the second click
     * knows which code and description pair to set.
     */
    private int postionFlag;
    protected String eduCode = "", eduDesc = "不限";//学历代码
    protected String workCode = "", workDesc = "不限";//工作性质
    protected String dormiCode = "", dorniDesc = "不限";//提供住宿
    protected String fundCode = "", fundDesc = "不限";//公积金
    /**
     * Publication time starts from code "00" instead of an empty string, and its list gets no
     * appended 不限 row.
     */
    protected String publisTimeCode = "00", publisTimeDesc = "不限";//发布时间
    protected String comTypeCode = "", comTypeDesc = "不限";//公司类型
    protected String workExpCode = "", workExpDesc = "不限";//工作经验

    private ExecutorService excuter = Executors.newSingleThreadExecutor();
    /**
     * Written last by the loading task. Because it is volatile, a UI-thread read that sees true
     * also sees every list assigned before it.
     */
    private volatile boolean dataLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWeiget();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown refuses new tasks but lets a load already in progress run to its end.
        excuter.shutdown();
    }

    private void initWeiget() {
        btnCity = (Button) findViewById(R.id.btn_city);
        btnSanlary = (Button) findViewById(R.id.btn_sanlay);
        btnMore = (Button) findViewById(R.id.btn_more);

        btnCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCitySelect();
            }
        });
        btnSanlary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSanlayWindow();

            }
        });
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreWindow();
            }
        });
    }

    private void initData() {
        // The queries run in this order and dataLoaded is set only after the last one. If any
        // query throws, the task ends early, dataLoaded stays false and all three buttons stay
        // inert.
        excuter.execute(new Runnable() {
            @Override
            public void run() {
                qureyCitys();
                qureySanlay();
                initMore();
                qureyEdu();
                qureyWork();
                qureyDormitory();
                qureyFunds();
                qureyPublisTime();
                qureyComType();
                qureyWorExp();
                dataLoaded = true;
            }
        });
    }

    /**
     * Pairs each criterion's description, built from the default 不限 values at load time, with its
     * label.
     */
    private void initMore() {
        more = new ArrayList<AA10a1>();

        more.add(new AA10a1(eduDesc, "学历要求"));
        more.add(new AA10a1(workDesc, "工作性质"));
        more.add(new AA10a1(dorniDesc, "提供住宿"));
        more.add(new AA10a1(fundDesc, "公积金"));
        more.add(new AA10a1(publisTimeDesc, "发布时间"));
        more.add(new AA10a1(comTypeDesc, "公司性质"));
        more.add(new AA10a1(workExpDesc, "工作经验"));
    }


    /**
     * Copies the latest descriptions into AAA102 before the popup is built. ViewAdapter prints
     * AAA102 as the second text for rows whose AAA100 is empty, so rows of that kind show the
     * current choices.
     */
    private void updateMore() {
        more.get(0).setAAA102(eduDesc);
        more.get(1).setAAA102(workDesc);
        more.get(2).setAAA102(dorniDesc);
        more.get(3).setAAA102(fundDesc);
        more.get(4).setAAA102(publisTimeDesc);
        more.get(5).setAAA102(comTypeDesc);
        more.get(6).setAAA102(workExpDesc);
    }


    private void qureyWorExp() {
        String sql = "AAA100 = 'ACC217'";
        workExp = qureyCode(sql);
        // The appended row gives the list a 不限 choice at its end, matching the default
        // description.
        workExp.add(new AA10a1("1111", "", "", "不限", "", "", ""));
    }

    //查询公司类型
    private void qureyComType() {
        String sql = "AAA100 =  'AAB020'";
        comType = qureyCode(sql);
        comType.add(new AA10a1("1111", "", "", "不限", "", "", ""));
    }

    //查询学历
    private void qureyEdu() {
        String sql = "aaa100 = 'AAC011'";
        edu = qureyCode(sql);
        edu.add(new AA10a1("1111", "", "", "不限", "", "", ""));
    }

    private void qureyWork() {
        String sql = "aaa100 = 'ACB239'";
        work = qureyCode(sql);
        work.add(new AA10a1("1111", "", "", "不限", "", "", ""));
    }

    private void qureyDormitory() {
        String sql = "aaa100 = 'ACB228'";
        dormitory = qureyCode(sql);
        dormitory.add(new AA10a1("1111", "", "", "不限", "", "", ""));
    }

    private void qureyFunds() {
        String sql = "aaa100 = 'ACB245'";
        fund = qureyCode(sql);
        fund.add(new AA10a1("1111", "", "", "不限", "", "", ""));
    }

    //查询发布时间
    private void qureyPublisTime() {
        String sql = " AAA100 =  'AAE397'";
        // No 不限 row is appended here, so this sublist holds only query results.
        publisTime = qureyCode(sql);
    }

    //查询城市
    private void qureyCitys() {
        String cCode = Config.AAB301;
        StringBuffer sb = new StringBuffer();
        // SQL _ matches exactly one character, so this selects codes that share the first four
        // characters of Config.AAB301 plus two more, excluding Config.AAB301 itself. For 123456
        // the pattern is 1234__: 123401 matches, 123456 and 12340 do not. substring throws if the
        // configured code is shorter than four characters.
        sb.append("aaa102 like '").append(cCode.substring(0, 4)).append("__' and aaa102 != '").append(cCode).append("'").append(" and aaa100 = 'AAB301'");
        citys = qureyCode(sb.toString());
        // Unlike the other lists' 不限 rows, this one carries Config.AAB301 among its fields.
        citys.add(new AA10a1("1111", "", Config.AAB301, "不限", "", "", ""));
    }

    //薪资待遇查询
    private void qureySanlay() {
        String sql = "aaa100 = 'ACB248'";
        salarys = qureyCode(sql);
        salarys.add(new AA10a1("1111", "", "", "不限", "", "", ""));
        // Trace: query [a, b] becomes [a, b, 不限], then [b, 不限]. Because the append comes first,
        // remove never throws, but an empty query result ends as an empty list.
        salarys.remove(0);
    }

    //展示点击更多链接窗口
    private void showMoreWindow() {
        // Before loading finishes, the lists may still be null.
        if (!dataLoaded) return;
        updateMore();
        flag = 1;
        View view = LayoutInflater.from(this).inflate(R.layout.level_pop, null);
        view.setBackgroundColor(getResources().getColor(R.color.white));
        btnBack = (Button) view.findViewById(R.id.levle_btn_back);
        btnBack.setVisibility(View.GONE);
        ListView lv = (ListView) view.findViewById(R.id.level_listview);
        // One adapter serves both levels: addData swaps its list in place as the user moves
        // between rows and sublists.
        final ViewAdapter adapter = new ViewAdapter(this, more);
        lv.setAdapter(adapter);
        // Full width and 300dp tall, converted to pixels for the device density.
        final PopupWindow window = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getApplicationContext(), 300), true);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.showAsDropDown(btnSanlary);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click inside a sublist stores the chosen row's AAA102 as the code and AAA103
                // as the description for the criterion in postionFlag, then reloads and closes.
                // flag drops back to 1 first.
                if (flag == 2) {//进入二级菜单后
                    flag--;
                    AA10a1 item = (AA10a1) parent.getItemAtPosition(position);
                    switch (postionFlag) {
                        case 0:
                            eduDesc = item.getAAA103();
                            eduCode = item.getAAA102();
                            loadChooseData();
                            break;
                        case 1:
                            workDesc = item.getAAA103();
                            workCode = item.getAAA102();
                            loadChooseData();
                            break;
                        case 2:
                            dorniDesc = item.getAAA103();
                            dormiCode = item.getAAA102();
                            loadChooseData();
                            break;
                        case 3:
                            fundDesc = item.getAAA103();
                            fundCode = item.getAAA102();
                            loadChooseData();
                            break;
                        case 4:
                            publisTimeDesc = item.getAAA103();
                            publisTimeCode = item.getAAA102();
                            loadChooseData();
                            break;
                        case 5:
                            comTypeDesc = item.getAAA103();
                            comTypeCode = item.getAAA102();
                            loadChooseData();
                            break;
                        case 6:
                            workExpDesc = item.getAAA103();
                            workExpCode = item.getAAA102();
                            loadChooseData();
                            break;
                    }
                    window.dismiss();
                } else {
                    // A first-level click moves to level 2, reveals the back button and loads the
                    // matching sublist. Only positions 0 to 6 can arrive, since more has seven
                    // rows.
                    flag++;
                    btnBack.setVisibility(View.VISIBLE);
                    postionFlag = position;
                    switch (position) {

                        case 0:
                            adapter.addData(edu);
                            break;
                        case 1:
                            adapter.addData(work);
                            break;
                        case 2:
                            adapter.addData(dormitory);
                            break;
                        case 3:
                            adapter.addData(fund);
                            break;
                        case 4:
                            adapter.addData(publisTime);
                            break;
                        case 5:
                            adapter.addData(comType);
                            break;
                        case 6:
                            adapter.addData(workExp);
                            break;
                    }
                }
            }
        });

        // In a sublist, back returns to the first-level rows without changing any selection. At
        // the first level, where the button is hidden, it closes the popup.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBack.setVisibility(View.GONE);
                if (flag == 2) {
                    flag--;
                    adapter.addData(more);
                } else {
                    window.dismiss();
                }
            }
        });
    }


    //展示薪资待遇选择框
    private void showSanlayWindow() {
        if (!dataLoaded) return;
        View view = LayoutInflater.from(this).inflate(R.layout.level_pop, null);
        view.setBackgroundColor(getResources().getColor(R.color.white));
        ListView lv = (ListView) view.findViewById(R.id.level_listview);
        final ViewAdapter adapter = new ViewAdapter(this, salarys);
        lv.setAdapter(adapter);
        final PopupWindow window = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getApplicationContext(), 300), true);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.showAsDropDown(btnSanlary);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the salary code and description, shows the description on the button and
                // reloads from page one.
                AA10a1 item = (AA10a1) parent.getItemAtPosition(position);
                sanCode = item.getAAA102();
                sanDesc = item.getAAA103();
                btnSanlary.setText(sanDesc);
                loadChooseData();
                window.dismiss();
            }
        });
    }

    //显示城市选择窗口
    private void showCitySelect() {
        if (!dataLoaded) return;
        View view = LayoutInflater.from(this).inflate(R.layout.level_pop, null);
        view.setBackgroundColor(getResources().getColor(R.color.white));
        ListView lv = (ListView) view.findViewById(R.id.level_listview);
        final ViewAdapter adapter = new ViewAdapter(this, citys);
        lv.setAdapter(adapter);
        final PopupWindow window = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getApplicationContext(), 300), true);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.showAsDropDown(btnCity);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the region code and description, labels the city button and reloads from
                // page one.
                AA10a1 item = (AA10a1) parent.getItemAtPosition(position);
                regionCode = item.getAAA102();
                regionDesc = item.getAAA103();
                btnCity.setText(regionDesc);
                loadChooseData();
                window.dismiss();
            }
        });
    }

    //回到第一页并重新加载
    private void loadChooseData() {
        // Resetting to the first page before loadData keeps a changed filter from continuing to
        // page from the old position.
        pagenow = 1;
        loadData();
    }

    /**
     * Shows AAA103 as each row's main text and adds AAA102 as a second text only for rows whose
     * AAA100 is empty.
     */
    private class ViewAdapter extends BaseAdapter {

        private Context context;
        private List<AA10a1> list;

        public ViewAdapter(Context context, List<AA10a1> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Replaces the backing list rather than appending to it. The list is held by reference, so
         * later changes to it appear on the next redraw.
         */
        public void addData(List<AA10a1> list) {
            this.list = list;
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the holder stored in the tag, which avoids repeated findViewById
            // calls.
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.level_item, null);
                holder = new ViewHolder();
                holder.desc = (TextView) convertView.findViewById(R.id.level_desc);
                holder.other = (TextView) convertView.findViewById(R.id.level_other);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.desc.setText(list.get(position).getAAA103());
            // Reset to GONE on every bind, because a recycled row may have been made visible for
            // an earlier item.
            holder.other.setVisibility(View.GONE);
            if (TextUtils.isEmpty(list.get(position).getAAA100())) {
                holder.other.setVisibility(View.VISIBLE);
                holder.other.setText(list.get(position).getAAA102());
            }
            return convertView;
        }

        class ViewHolder {
            public TextView desc, other;
        }
    }
}
