/*
 * Runs a job search screen with two tabs, a keyword box and two shortcut rows. The left list is
 * filled at once from ParseResultJson.getHotOfferList(). The right expandable list is fetched from
 * queryWorkType only on the first visit to the right tab; rightInit guards that load and is reset
 * on any failure so the next tap retries. Keyword search, autocomplete picks and left-row taps
 * open PostSearchListActivity with an aca111 extra and flag "1", while taps on a right-list child
 * open PostLastMainActivity. groupStatusMap is shared between the activity and the expandable
 * adapter to track each group's expanded state for the list header.
 */
package com.pelronor.android.ui.qzt.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.ArroundJobSearch;
import com.pelronor.android.ui.qzt.BaseAudoSelect;
import com.pelronor.android.ui.qzt.R;
import com.pelronor.android.ui.qzt.search.util.MyExpandableListView;
import com.pelronor.android.ui.qzt.search.util.ParseResultJson;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索职位
 */
public class PostMainActivity extends BaseAudoSelect {
	private ListView lv; // 左边listview
	private LinearLayout llArround, lltonglei;
	private Button btn_search; // 搜索按钮
	private TextView tv_left, tv_right; // 左侧，右侧 tab

	private MyExpandableListView post_explist; // 右侧 二级列表
	/**
	 * Holds the parsed right-tab data: the "lanmu" key lists the groups, and each group's aca111
	 * value is itself a key whose list holds that group's children.
	 */
	private Map<String, List<Map<String, String>>> data;
	/**
	 * Maps group position to 1 (expanded) or 0 (collapsed); written by getGroupView and
	 * onHeadViewClick, read by getHeadViewClickStatus, and replaced with an empty map whenever a
	 * new PostExpViewListAdapter is built.
	 */
	private HashMap<Integer, Integer> groupStatusMap;

	private View header;
	/**
	 * Created once in initialize and reused for every right-tab request.
	 */
	private Dialog smallDialog;
	private StockListAdapter adapter;

	/**
	 * True while the right list still needs loading; cleared as soon as the request is sent and
	 * set back on any failed or rejected response.
	 */
	private boolean rightInit = true;

	@Override
	protected Activity initialize() {

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.post_main);

		smallDialog = smallDialog();

		setCustomTitleBar(R.drawable.img_back, "",
				0, Config.AAB301Desc + "-\u6c42\u804c\u641c\u7d22",
				0, null);
		Config.flag = false;

		return this;
	}

	@Override
	protected void findViews() {
		llArround = (LinearLayout) findViewById(R.id.post_search_choose_fujin);
		lltonglei = (LinearLayout) findViewById(R.id.post_search_choose_tl);
		btn_search = (Button) findViewById(R.id.post_btn_search);
		autoView = (AutoCompleteTextView) findViewById(R.id.post_et_search);

		post_explist = (MyExpandableListView) findViewById(R.id.post_list);

		lv = (ListView) findViewById(R.id.post_main_listview);
		tv_left = (TextView) findViewById(R.id.post_main_btn_left);
		tv_right = (TextView) findViewById(R.id.post_main_btn_right);
		// Inflated against post_explist without attaching, so it gets the list's layout params but
		// is handed to setHeaderView instead of being added as a child.
		header = getLayoutInflater().inflate(R.layout.post_list_head_view,
				post_explist, false);
		header.setClickable(false);
		post_explist.setHeaderView(header);

		tv_left.setTextColor(0xffff0000);
		initLeftData();
	}

	@Override
	protected void initListener() {

		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String keyWorks = autoView.getText().toString();
				// Only an exactly empty string is rejected; whitespace is saved and searched as
				// typed.
				if (keyWorks.equals("")) {
					showToastText("\u8bf7\u8f93\u5165\u67e5\u8be2\u5c97\u4f4d\u7684\u5de5\u79cd\u540d\u79f0\uff01");
				} else {
					saveKey(keyWorks);
					search(keyWorks);
				}
			}
		});

		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tv_left.setTextColor(0xffff0000);
				tv_right.setTextColor(Color.parseColor("#737373"));
				lv.setVisibility(View.VISIBLE);
				post_explist.setVisibility(View.GONE);
			}
		});

		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tv_right.setTextColor(0xff000000);
				tv_left.setTextColor(Color.parseColor("#737373"));
				lv.setVisibility(View.GONE);
				post_explist.setVisibility(View.VISIBLE);
				// The flag is cleared right after the request is issued, so taps while it is in
				// flight, or after it has succeeded, do not request again.
				if (rightInit) {
					getNetData("queryWorkType");
					rightInit = false;
				}
			}
		});

		lltonglei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same-kind search needs Config.AAC001; if it is null or empty a toast is
				// shown and nothing opens.
				if (TextUtils.isEmpty(Config.AAC001)) {
					showToastText("\u8bf7\u5148\u5b8c\u5584\u4e2a\u4eba\u4fe1\u606f");
				} else {
					Intent postTonglei = new Intent(PostMainActivity.this,
							PostSearchListActivity.class);
					// Passed as an int, unlike the String "1" flag used by the other entry points,
					// so the receiver must read it with getIntExtra.
					postTonglei.putExtra("flag_post", 2);
					startActivity(postTonglei);
				}
			}
		});

		llArround.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PostMainActivity.this,
						ArroundJobSearch.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Autocomplete picks go straight to search without saveKey, unlike the search button.
	 */
	@Override
	protected void handleAudoSelectItemClick(String key) {
		search(key);
	}

	private void search(String name) {
		Intent i = new Intent(context, PostSearchListActivity.class);
		// The typed keyword travels under the same aca111 key that list rows fill from their data.
		i.putExtra("aca111", name);
		i.putExtra("flag", "1");
		startActivity(i);
	}

	private void initLeftData() {
		List<Map<String, String>> lvData = ParseResultJson.getHotOfferList();
		adapter = new StockListAdapter(getApplicationContext(), lvData);
		lv.setAdapter(adapter);
	}

	/**
	 * Posts the method with no parameters; the callback handles only the right-tab response, and
	 * the only caller passes queryWorkType.
	 */
	protected void getNetData(String method) {
		RequestParams params = new RequestParams();
		HttpService.getInstance(getApplicationContext()).doPost(
				method,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						smallDialog.show();
					}

					@Override
					public void onSuccess(String arg0) {
						try {
							JSONArray jsonArray = new JSONArray(arg0);
							JSONObject json = jsonArray.getJSONObject(0);
							// Same response shape as in the other screen: a JSON array whose first
							// object carries flag, with 1 meaning the body holds data.
							if (json.getInt("flag") == 1) {
								data = ParseResultJson.getExpOfferList(arg0);
								initCategoryData();
							} else {
								// Reset so the next tap on the right tab tries again.
								rightInit = true;
								showToastText(json.get("msg").toString());
							}
						} catch (Exception e) {
							rightInit = true;
							showToastText("\u6570\u636e\u52a0\u8f7d\u5931\u8d25");
						} finally {
							// Closes the dialog whether the list was built or a toast was shown.
							smallDialog.cancel();
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						rightInit = true;
						smallDialog.cancel();
					}

					@Override
					public void onLoading(long total, long current) {
					}
				});
	}

	/**
	 * Turns data into parallel group labels and child lists. For lanmu [{aca111:"A",
	 * aca112:"Alpha"}, {aca111:"B", aca112:"Beta"}], groups become ["Alpha","Beta"] and children
	 * become [data.get("A"), data.get("B")]. Every lanmu aca111 must have its own entry in data,
	 * or getChildrenCount later fails on a null list.
	 */
	private void initCategoryData() {
		post_explist.setGroupIndicator(null);
		// A new adapter for each load; its constructor also empties groupStatusMap.
		PostExpViewListAdapter adapter = new PostExpViewListAdapter(context,
				post_explist);

		List<Map<String, String>> lanmu_list = data.get("lanmu");
		String[] aca111_group = new String[lanmu_list.size()];
		List<List<Map<String, String>>> aca111_child = new ArrayList<List<Map<String, String>>>();
		for (int i = 0; i < lanmu_list.size(); i++) {
			String key = lanmu_list.get(i).get("aca111");
			String value = lanmu_list.get(i).get("aca112");
			aca111_group[i] = value;
			aca111_child.add(data.get(key));
		}

		adapter.setGroups(aca111_group);
		adapter.setChildren(aca111_child);
		post_explist.setAdapter(adapter);
		post_explist.expandGroup(0);
	}

	public String[] toStringArray(List<String> strList) {
		String[] str = new String[strList.size()];
		strList.toArray(str);
		return str;
	}

	public class StockListAdapter extends BaseAdapter {

		private Context context = null;
		private LayoutInflater mInflater;

		public List<Map<String, String>> so = null;

		public StockListAdapter(Context context, List<Map<String, String>> so) {
			this.so = so;
			this.context = context;
			mInflater = LayoutInflater.from(this.context);
		}

		public int getCount() {
			return so.size();
		}

		public Object getItem(int position) {
			return so.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Label and listener are reset on every bind so a recycled row follows its current
			// position.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.post_search_listview_item, null);
			}
			TextView tv = (TextView) convertView
					.findViewById(R.id.post_listview_btn);
			tv.setText(so.get(position).get("aca112").toString());

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// startActivity here is the enclosing activity's, so the application context
					// in the Intent needs no new-task flag.
					Intent i = new Intent(context, PostSearchListActivity.class);
					i.putExtra("flag", "1");
					i.putExtra("aca111", so.get(position).get("aca111"));
					startActivity(i);
				}
			});

			return convertView;
		}

	}

	/**
	 * 二级楼层Adapter
	 */
	public class PostExpViewListAdapter extends BaseExpandableListAdapter
			implements MyExpandableListView.MyTreeHeaderAdapter {
		private MyExpandableListView expView;
		private Context context;
		private LayoutInflater mInflater;
		/**
		 * Parallel to children: groups[i] labels children.get(i), and both must be set before the
		 * adapter is attached.
		 */
		private String[] groups;
		private List<List<Map<String, String>>> children;

		public PostExpViewListAdapter(Context context,
				MyExpandableListView expView) {
			// Replaces the activity's shared map, dropping statuses recorded by any earlier
			// adapter.
			groupStatusMap = new HashMap<Integer, Integer>();
			this.mInflater = LayoutInflater.from(context);
			this.context = context;
			this.expView = expView;
		}

		public void setGroups(String[] groups) {
			this.groups = groups;
		}

		public void setChildren(List<List<Map<String, String>>> children) {
			this.children = children;
		}

		@Override
		public Map<String, String> getChild(int groupPosition, int childPosition) {
			return children.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are just positions, which is why hasStableIds returns false.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return children.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return groups.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.post_search_group_item,
						null);
			}
			TextView tv = (TextView) convertView
					.findViewById(R.id.post_class_btn);
			tv.setText(getChild(groupPosition, childPosition).get("aca112")
					.toString());

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// PostLastMainActivity uses aca111 as its query parameter and aca112 as its
					// title.
					Intent i = new Intent(context, PostLastMainActivity.class);
					i.putExtra("flag", "1");
					i.putExtra("aca111", getChild(groupPosition, childPosition)
							.get("aca111"));
					i.putExtra("aca112", getChild(groupPosition, childPosition)
							.get("aca112"));
					startActivity(i);
				}
			});
			return convertView;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.post_list_group_view,
						null);
			}
			// 岗位
			TextView groupName = (TextView) convertView
					.findViewById(R.id.group_name);
			groupName.setText(groups[groupPosition]);

			// 箭头
			ImageView indicator = (ImageView) convertView
					.findViewById(R.id.group_indicator);

			// tiem数量
			TextView onlineNum = (TextView) convertView
					.findViewById(R.id.online_count);
			// Shows the child count on both sides of the slash; for example, 4 children gives
			// "4/4".
			onlineNum.setText(new StringBuilder()
					.append(getChildrenCount(groupPosition)).append("/")
					.append(getChildrenCount(groupPosition)).toString());

			if (isExpanded) {
				indicator.setImageResource(R.drawable.indicator_expanded);
			} else {
				indicator.setImageResource(R.drawable.indicator_unexpanded);
			}
			// Records the expansion state each time a group row is drawn, so header queries
			// reflect what the list last showed.
			groupStatusMap.put(
					Integer.valueOf(groupPosition),
					Integer.valueOf(isExpanded ? 1 : 0));
			return convertView;
		}

		@Override
		public int getTreeHeaderState(int groupPosition, int childPosition) {
			// The state comes from the position within the group. With 3 children, childPosition 2
			// gives 2, 0 or 1 give 1, and -1 (the group row) gives 0 only while the group is
			// collapsed. A group with no children makes -1 equal childCount - 1, so it returns 2
			// first.
			final int childCount = getChildrenCount(groupPosition);
			if (childPosition == childCount - 1) {
				return 2;
			} else if (childPosition == -1
					&& !expView.isGroupExpanded(groupPosition)) { // 系统判断指示器是不要显示
				return 0;
			} else {
				return 1;
			}
		}

		/**
		 * Fills the header the same way getGroupView fills a group row, with the group name and
		 * the n/n count.
		 */
		@Override
		public void configureTreeHeader(View header, int groupPosition,
				int childPosition, int alpha) {
			((TextView) (header.findViewById(R.id.group_name)))
					.setText(groups[groupPosition]);
			((TextView) (header.findViewById(R.id.online_count)))
					.setText(new StringBuilder()
							.append(getChildrenCount(groupPosition)).append("/")
							.append(getChildrenCount(groupPosition)).toString());
		}

		@Override
		public void onHeadViewClick(int groupPosition, int status) {
			// Stores whatever status the list reports, overwriting the value getGroupView
			// recorded.
			groupStatusMap.put(Integer.valueOf(groupPosition), status);
		}

		@Override
		public int getHeadViewClickStatus(int groupPosition) {
			// Groups never drawn or clicked report 0, the same value stored for a collapsed group.
			if (groupStatusMap.containsKey(groupPosition)) {
				return groupStatusMap.get(Integer.valueOf(groupPosition))
						.intValue();
			} else {
				return 0;
			}
		}
	}

}
