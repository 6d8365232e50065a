/*
 * Builds a two-page swipe screen for audit lists: page 0 shows the waiting list and page 1 the
 * not-passed list, and each list has its own page counter, load-more footer and empty layout.
 * onCreate runs init and then initData, and wires the title bar's right button to a popup of
 * time-scope choices. Subclasses set the views and implement the two load methods and two
 * item-click hooks. This class calls those loads when the second tab is first shown, when a list
 * is scrolled to its footer while its tag is 1, and when a new time scope is picked. Flag_Current
 * records which tab is on screen, so that only that tab reloads after a scope change.
 */
package com.pelronor.android.ui.qzt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.ui.qzt.bean.AA10a1;
import com.pelronor.android.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * viewPager, tvWait and tvNotpass must already be set when onCreate reaches init, because
 * initViewpager uses them at once. AuditJobFair assigns them in findViews.
 */
public abstract class AuditBase extends BaseActivity {


    // 控件
    protected ViewPager viewPager;
    protected TextView tvNotpass, tvWait;
    /**
     * Holds the time-scope choices listed in the popup. The code of the chosen entry becomes
     * timeScope.
     */
    private ArrayList<AA10a1> dis;

    // 待审核信息列表标志
    protected ListView lvWait = null;
    protected LinearLayout llWait = null;
    /**
     * Both footer init methods assign this field. initWaitFooter runs last, so its dialog is the
     * one that is kept.
     */
    protected Dialog dialog;
    /**
     * This is a 1-based page number. The scroll listener raises it before a load, and a scope
     * change resets it to 1.
     */
    protected int pagenowWait = 1;
    protected LinearLayout footerWait;
    protected TextView footerInfoWait;
    protected ProgressBar footerProgressBarWait;


    // 未通过信息列表标志
    protected ListView lvNot = null;
    protected LinearLayout llNot = null;
    protected int pagenowNot = 1;
    protected LinearLayout footerNot;
    protected TextView footerInfoNot;
    protected ProgressBar footerProgressBarNot;

    /**
     * The default "5" is the same code as the first popup entry, so the first requests match the
     * top choice.
     */
    protected String timeScope = "5";
    /**
     * These two values are sent as the audit status of a request. They also identify the tab in
     * Flag_Current.
     */
    protected String Flag_Wait = "3";
    protected String Flag_NotPass = "2";
    protected String Flag_Current = Flag_Wait;
    /**
     * The not-passed list is loaded lazily, the first time its tab is shown. After that the flag
     * stays false, so later visits to the tab do not fetch again.
     */
    protected boolean NotPassFirstRequest = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init inflates the pages and hooks up the lists. dis is read only when the popup opens,
        // so building it afterwards is enough.
        init();
        initData();
        rightBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDisnanceWindow();
            }
        });

    }

    private void init() {
        initViewpager();
        initListView();
    }

    private void initListView() {
        // 未通过信息列表
        initNotPassFooter();
        lvNot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The footer takes an item position in the list, so tapping it fires this
                // listener. Returning here keeps the footer from being handled as a row.
                if (view == footerNot) {
                    return;
                }
                auditNotItemClick(parent, view, position, id);
            }
        });

        // 待审核信息列表

        initWaitFooter();
        lvWait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (view == footerWait) {
                    return;
                }
                auditWaitItemClick(parent, view, position, id);
            }
        });
    }

    private void initViewpager() {
        ArrayList<View> views = new ArrayList<View>();
        // The pages are inflated with no parent. The pager adapter attaches them to the ViewPager
        // later.
        View viewWait = LayoutInflater.from(this).inflate(R.layout.audit_wait,
                null);
        View viewNotpass = LayoutInflater.from(this).inflate(
                R.layout.audit_notpass, null);
        llNot = (LinearLayout) viewNotpass.findViewById(R.id.ll_notpass_empty);
        lvNot = (ListView) viewNotpass.findViewById(R.id.lv_notpass);
        llWait = (LinearLayout) viewWait.findViewById(R.id.ll_wait_empty);
        lvWait = (ListView) viewWait.findViewById(R.id.lv_wait);

        // The order of the adds fixes the page indices: 0 is the waiting list and 1 is the
        // not-passed list. onPageSelected and the tab clicks rely on these indices.
        views.add(viewWait);
        views.add(viewNotpass);
        MypagerAdapter adapter = new MypagerAdapter(views);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // arg0 is the index of the newly selected page. It sets the tab colours and
                // Flag_Current.
                if (arg0 == 0) {
                    tvWait.setTextColor(getResources().getColor(
                            R.color.col_audit_bar_txt_selected));
                    tvNotpass.setTextColor(getResources().getColor(
                            R.color.col_gray));
                    Flag_Current = Flag_Wait;
                } else if (arg0 == 1) {
                    tvWait.setTextColor(getResources().getColor(
                            R.color.col_gray));
                    tvNotpass.setTextColor(getResources().getColor(
                            R.color.col_audit_bar_txt_selected));
                    if (NotPassFirstRequest) {
                        loadDataNot();
                    }
                    NotPassFirstRequest = false;
                    Flag_Current = Flag_NotPass;

                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        tvWait.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flag_Current is also set here directly, because selecting the page that is
                // already on screen fires no page change.
                viewPager.setCurrentItem(0);
                Flag_Current = Flag_Wait;
            }
        });

        tvNotpass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                // The NotPassFirstRequest guard keeps this to a single load, even when the
                // page-change callback has already run for the same tap.
                if (NotPassFirstRequest) {
                    loadDataNot();
                }
                NotPassFirstRequest = false;
                Flag_Current = Flag_NotPass;

            }
        });
    }

    private void initNotPassFooter() {

        footerNot = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.listview_footer, null);
        footerInfoNot = (TextView) footerNot
                .findViewById(R.id.listview_foot_more);
        footerProgressBarNot = (ProgressBar) footerNot
                .findViewById(R.id.listview_foot_progress);
        dialog = getLoadingDialgot(getResources().getString(
                R.string.loading_prompt));
        // The footer is added here, before the subclass sets its adapter, because on older
        // platform versions a footer can only be added before setAdapter.
        lvNot.addFooterView(footerNot);
        // Tag 4 is the starting state. Scroll paging fires only on tag 1, which the subclass sets
        // after a full page, so scrolling loads nothing before the first response.
        lvNot.setTag(4);
        lvNot.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When the scroll state changes, the footer counts as reached if its position
                // equals the last visible position. Any exception from the lookup is swallowed and
                // leaves scrollEnd false.
                boolean scrollEnd = false;
                try {
                    if (view.getPositionForView(footerNot) == view
                            .getLastVisiblePosition()) {
                        scrollEnd = true;
                    }
                } catch (Exception e) {
                }
                // Moving the tag from 1 to 2 before the load stops repeated scroll events from
                // sending more requests while one is in flight. For example, after a full first
                // page the tag is 1; reaching the footer sets pagenowNot to 2 and the tag to 2,
                // and then loads rows 21 to 40.
                if (scrollEnd && lvNot.getTag().equals(1)) {
                    pagenowNot += 1;
                    footerInfoNot.setText(R.string.load_ing);
                    footerProgressBarNot.setVisibility(View.VISIBLE);
                    lvNot.setTag(2);
                    loadDataNot();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * This mirrors initNotPassFooter for the waiting list, using its own footer, page counter and
     * tag.
     */
    private void initWaitFooter() {

        footerWait = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.listview_footer, null);
        footerInfoWait = (TextView) footerWait
                .findViewById(R.id.listview_foot_more);
        footerProgressBarWait = (ProgressBar) footerWait
                .findViewById(R.id.listview_foot_progress);
        dialog = getLoadingDialgot(getResources().getString(
                R.string.loading_prompt));
        lvWait.addFooterView(footerWait);
        lvWait.setTag(4);
        lvWait.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                boolean scrollEnd = false;
                try {
                    if (view.getPositionForView(footerWait) == view
                            .getLastVisiblePosition()) {
                        scrollEnd = true;
                    }
                } catch (Exception e) {
                }
                // The tag rule is the same as for the not-passed list: only tag 1 starts the next
                // page, and tag 2 blocks repeats.
                if (scrollEnd && lvWait.getTag().equals(1)) {
                    pagenowWait += 1;
                    footerInfoWait.setText(R.string.load_ing);
                    footerProgressBarWait.setVisibility(View.VISIBLE);
                    lvWait.setTag(2);
                    loadDataWait();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * An implementation reads the matching page counter and timeScope. It must set the list tag
     * from the response, or scroll paging stays blocked.
     */
    protected abstract void loadDataWait();

    protected abstract void loadDataNot();

    /**
     * Both hooks receive only real row positions, because taps on the footer are filtered out
     * before they are called.
     */
    protected abstract void auditWaitItemClick(AdapterView<?> parent,
                                               View view, int position, long id);

    protected abstract void auditNotItemClick(AdapterView<?> parent,
                                              View view, int position, long id);

    private void initData() {
        // The order of the adds is the order shown in the popup. Each entry's first argument is
        // the code that ends up in timeScope.
        dis = new ArrayList<AA10a1>();
        dis.add(new AA10a1("5", "5天"));
        dis.add(new AA10a1("3", "3天"));
        dis.add(new AA10a1("1", "1天"));
    }

    /**
     * Serves a fixed list of views that were inflated in advance. Each page object is the view
     * itself, so isViewFromObject compares by identity.
     */
    private static class MypagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public MypagerAdapter(ArrayList<View> views) {
            this.views = views;

        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {

            return views.size();
        }

        /**
         * Only detaches the view. The view stays in the list, so instantiateItem can add the same
         * instance back.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {

            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

    }

    /**
     * Opens a popup under the right title button that lists the scope choices. Its height is 250
     * dp converted to pixels by DensityUtil.dip2px.
     */
    private void showDisnanceWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.level_pop, null);
        view.setBackgroundColor(getResources().getColor(R.color.white));
        ListView lv = (ListView) view.findViewById(R.id.level_listview);
        ViewAdapter adapter = new ViewAdapter(this, dis);
        lv.setAdapter(adapter);
        final PopupWindow window = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
                getApplicationContext(), 250.0F), true);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setTouchable(true);
        // A PopupWindow needs a background drawable for outside touches and the back key to
        // dismiss it on older platform versions.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.showAsDropDown(rightBarButton);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                AA10a1 info = (AA10a1) parent.getItemAtPosition(position);
                // The chosen getAAA102 value is stored in timeScope, so every later request from
                // either tab uses it.
                timeScope = info.getAAA102();
                window.dismiss();
                // Only the tab on screen is reloaded, from page 1. The other tab keeps the rows
                // fetched with the previous scope until it reloads. A footer dropped after a short
                // page comes back, so that a full new page can page on.
                if (Flag_Current.equals(Flag_Wait)) {
                    pagenowWait = 1;
                    if (lvWait.getFooterViewsCount() == 0) {
                        lvWait.addFooterView(footerWait);
                    }
                    loadDataWait();
                } else if (Flag_Current.equals(Flag_NotPass)) {
                    pagenowNot = 1;
                    if (lvNot.getFooterViewsCount() == 0) {
                        lvNot.addFooterView(footerNot);
                    }
                    loadDataNot();
                }

            }
        });

    }

    /**
     * Shows each scope option in one row, with getAAA103 as the row text.
     */
    private static class ViewAdapter extends BaseAdapter {

        private Context context;
        private List<AA10a1> list;

        public ViewAdapter(Context context, List<AA10a1> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {

            return this.list.size();
        }

        @Override
        public Object getItem(int position) {

            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the holder kept in its tag, which avoids repeated findViewById
            // calls.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.level_item, null);
                holder = new ViewHolder();
                holder.desc = (TextView) convertView
                        .findViewById(R.id.level_desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.desc.setText(list.get(position).getAAA103());
            return convertView;
        }

        static class ViewHolder {
            public TextView desc;
        }
    }

}
