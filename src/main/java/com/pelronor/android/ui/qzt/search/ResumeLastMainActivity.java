/*
 * Shows the subdivisions of one work-type category and lets the user open a resume search for one
 * of them. The category code aca111 and display text aca112 come in through the intent, which
 * initialize reads; findViews then posts that aca111 to queryWorkTypeSmall, so it relies on
 * initialize having run first. A successful reply is parsed into jobList and bound to the ListView
 * through StockListAdapter. Tapping a row starts ResumeSearchActivity with that row's aca111 and
 * flag "1".
 */
package com.pelronor.android.ui.qzt.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.qzt.R;
import com.pelronor.android.ui.qzt.search.util.ParseResultJson;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResumeLastMainActivity extends BaseActivity {
	private List<Map<String, String>> jobList; // ListView适配的数据源
	private StockListAdapter adapter; // ListView的适配器
	private String flag;
	private String aca111;
	private String aca112;
	private ListView lv; // ListView对象
	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.post_last_main);
		flag = this.getIntent().getStringExtra("flag");
		aca111 = this.getIntent().getStringExtra("aca111");
		aca112 = this.getIntent().getStringExtra("aca112");
		// The category text passed in as aca112 becomes the title bar text.
		setCustomTitleBar(R.drawable.img_back, "", 0, aca112, 0, null);
		return this;
	}
	@Override
	protected void findViews() {
		lv = (ListView) findViewById(R.id.post_last_listview);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("aca111", aca111);
		getNetData("queryWorkTypeSmall",params);
	}
	@Override
	protected void initListener() {

	}
	/**
	 * Posts params to url and fills the list from the reply; the wait dialog is shown in onStart
	 * and is cancelled on failure and in the finally block, so it closes on every reply or
	 * failure.
	 */
	protected void getNetData(final String url,RequestParams params){
		final Dialog smallDialog = smallDialog();
		HttpService.getInstance(getApplicationContext()).doPost(url,params, new RequestCallBack<String>() {
			public void onFailure(Throwable error, String msg) {
				smallDialog.cancel();
			}
			public void onLoading(long total, long current) {
			}
			public void onStart() {
				//显示等待提示框    
				smallDialog.setCancelable(false);
				smallDialog.setCanceledOnTouchOutside(true);
				smallDialog.show();
			}
			public void onSuccess(String json) {
				try {
					// The reply must be a JSON array whose first object has an int flag and, when
					// the flag is not 1, a msg. An empty array or a missing key throws, which
					// falls to the catch and shows the parse-failure toast.
					JSONArray jsonarr = new JSONArray(json);
					JSONObject json0 = jsonarr.getJSONObject(0);
					if(json0.getInt("flag") == 1){
						 // The parser gets the whole raw reply, not just the first object.
						 jobList = ParseResultJson.getLastMainJob(json);
						 initListView();
					}else{
						showToastText(json0.get("msg").toString());
					}
				} catch (Exception e) {
					showToastText("数据解析失败");
				} finally {
					smallDialog.cancel();
				}
			}
		});
	}
	

	/**
	 * An empty result only shows a toast and sets no adapter, so the list keeps whatever it showed
	 * before.
	 */
	private void initListView() {
		if(jobList.size() == 0){
			showToastText("没有搜索到该职位简历");
		}else{
		adapter = new StockListAdapter(getApplicationContext(), jobList);
		lv.setAdapter(adapter);
		}
	}
	/**
	 * Each row shows the entry's aca112 and opens a resume search for the entry's aca111;
	 * startActivity here is the enclosing activity's method.
	 */
	public class StockListAdapter extends BaseAdapter{
		// 上下文
		private Context context =null;

		// 要显示的数据
		public List<Map<String,String>> so=null;

		// 加载布局管理器
		private LayoutInflater mInflater;

		// 构造函数
		public StockListAdapter(Context context,List<Map<String,String>> so) {
			super();
			this.so = so;
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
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
			// Row ids are positions, since the entries carry no numeric id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; the click listener is replaced on every bind, so a reused
			// row always opens the entry at its current position.
			if (convertView == null)
				// 用LayoutInflater取得列表项布局的顶层元素View
				convertView = mInflater.inflate(R.layout.post_search_listview_item, null);
			TextView tv = (TextView)convertView.findViewById(R.id.post_listview_btn );
			tv.setText(so.get(position).get("aca112").toString());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ResumeSearchActivity.class);
					intent.putExtra("flag", "1");
					intent.putExtra("aca111", so.get(position).get("aca111"));
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
