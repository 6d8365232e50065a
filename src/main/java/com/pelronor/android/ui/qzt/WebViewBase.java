/*
 * Abstract base for screens that show a server page in a WebView, filtered by a region the user
 * picks from a drop-down list. The region list is built once on a single-thread executor at
 * creation, or synchronously on the UI thread if the list is opened before that finishes. Picking
 * an entry updates cityCode and reloads the address built by bultdUrl. A custom WebViewClient
 * shows a progress dialog during loads, keeps link clicks inside the view and swaps the WebView
 * for an error panel when a load fails, with loadFlag carrying that failure from onReceivedError
 * to onPageFinished.
 */
package com.pelronor.android.ui.qzt;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.ui.qzt.bean.AA10a1;
import com.pelronor.android.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class WebViewBase extends BaseActivity {
    protected WebView mWebView;
    protected Dialog  smallDialg;
    private LinearLayout llError;
    private Button btnCity;
    /**
     * Region code sent as aab301; it starts as the code of the default entry shown on the button.
     */
    protected String cityCode = "510000";
    protected String type = "datg";
    /**
     * The host comes from the system property qzt.web when it is set, otherwise from the built-in
     * default.
     */
    protected String baseurl = System.getProperty("qzt.web", "http://203.0.113.10:8080") + "/sczp/page/front/jsp/datg.jsp";
    /**
     * Written on the executor thread and read on the UI thread, hence volatile; null until the
     * first query finishes.
     */
    private volatile List<AA10a1> citys;
    private ExecutorService excuter = Executors.newSingleThreadExecutor();
    /**
     * Set once a load has failed and reset before each explicit reload, so onPageFinished reveals
     * the page only when no error occurred since then.
     */
    private boolean loadFlag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initWidget();
        btnCity.setText("四川省");
        btnCity.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDisnanceWindow();
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets an already queued query finish but accepts no new tasks; a running query is not
        // interrupted.
        excuter.shutdown();
    }

    private void initData() {
        excuter.execute(new Runnable() {
            @Override
            public void run() {
                qureyCitys();
            }
        });
        
    }
    
    private void qureyCitys(){
        List<AA10a1> list = new ArrayList<AA10a1>();
        list.add(new AA10a1("510000", "四川省"));
        // In SQL LIKE each underscore matches one character, so this selects codes of the form
        // 51xx00; the default entry is excluded so it is not listed twice.
        list.addAll(qureyCode("aaa102 like '51__00' and aaa100 = 'AAB301' and aaa102 != '510000'"));
        // Assigned only after the list is complete, so readers never see a partly filled list.
        citys = list;
    }
    
    private void showDisnanceWindow(){
        View view = (LayoutInflater.from(this).inflate(R.layout.level_pop, null));
        view.setBackgroundColor(this.getResources().getColor(R.color.white));
        ListView lv = (ListView) view.findViewById(R.id.level_listview);
        // If the background query has not finished, it runs here on the UI thread; the executor
        // may still complete later and replace the list.
        if (citys == null) qureyCitys();
        ViewAdapter adapter = new ViewAdapter(this, citys);
        lv.setAdapter(adapter);
        // Full width and 250 dp tall, converted to pixels; the true argument makes the popup
        // focusable.
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
                getApplicationContext(), 250.0F), true);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setTouchable(true);
        // A background drawable is set so that touches outside the popup dismiss it.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.showAsDropDown(btnCity);
        lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AA10a1 city = (AA10a1) parent.getItemAtPosition(position);
                btnCity.setText(city.getAAA103());
                cityCode = city.getAAA102();
                loadFlag = false;
                mWebView.loadUrl(bultdUrl());
                window.dismiss();
            }
        });
    }

    /**
     * For example, cityCode 510000 and type datg give baseurl?aab301=510000&contentType=datg; the
     * values are appended without URL encoding.
     */
    protected String bultdUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(baseurl);
        sb.append("?aab301=").append(cityCode);
        sb.append("&contentType=").append(type);
        return sb.toString();
    }

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    protected void initWidget() {
        smallDialg = smallDialog();
        smallDialg.setCanceledOnTouchOutside(false);
        btnCity = (Button) findViewById(R.id.btn_more_city);
        mWebView = (WebView) findViewById(R.id.webview);
        llError = (LinearLayout) findViewById(R.id.ll_error);
        mWebView.setBackgroundColor(this.getResources().getColor(R.color.view_bg_color));
        // 设置Web视图
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setWebViewClient(new MyWebViewClinet());
        // The first page loads here with the default cityCode.
        mWebView.loadUrl(bultdUrl());

        llError.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry hides the error panel and clears loadFlag so that the next finished load
                // shows the page again.
                llError.setVisibility(View.GONE);
                loadFlag = false;
                mWebView.loadUrl(bultdUrl());
            }
        });
    }

    private class MyWebViewClinet extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            smallDialg.show();
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            smallDialg.dismiss();
            // After a failed load, onReceivedError has already hidden the page; this keeps it
            // hidden until a reload resets loadFlag.
            if(!loadFlag){
                mWebView.setVisibility(View.VISIBLE);
                llError.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写此方法表明点击网页里面的链接还是在当前的webView里跳转
            view.loadUrl(url);
            return true;
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadFlag = true;
            smallDialg.dismiss();
            llError.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            
        }
    }
    
    /**
     * Adapter over the region list that shows each entry's AAA103 name and uses the position as
     * the item id.
     */
    private static class ViewAdapter extends BaseAdapter {
        private Context           context;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the TextView stored in their tag instead of looking it up again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.level_item, null);
                holder = new ViewHolder();
                holder.desc = (TextView) convertView.findViewById(R.id.level_desc);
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
