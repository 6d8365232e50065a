/*
 * Provides a filter bar for a paged list screen: three buttons open popup lists for region, salary
 * and a two-level "more" menu over the edu, resumeType, workExp and publisTime lists. On create
 * the buttons are wired, and one background thread fills every option list through qureyCode and
 * then raises dataLoaded. Until then each popup opener returns without doing anything. Picking an
 * entry stores its code and display text in the protected fields, which start at their defaults,
 * and calls loadChooseData to reload from page one. The inner ViewAdapter backs all popups and can
 * swap its list in place.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelronor.android.ui.qzt.R;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.bean.AA10a1;
import com.pelronor.android.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ConditonSelectBaseResume extends ListViewBase {
	protected Button btnCity, btnSanlary, btnMore, btnBack;
	private List<AA10a1> citys;
	private List<AA10a1> salarys;
	private List<AA10a1> more;
	private List<AA10a1> edu;
	private List<AA10a1> resumeType;
	private List<AA10a1> workExp;
	private List<AA10a1> sexType;
	private List<AA10a1> publisTime;
	/**
	 * Level of the more popup: 1 while the four category rows are listed, 2 while one category's
	 * options are listed.
	 */
	private int flag = 1;
	/**
	 * Row of the more menu chosen at level 1; at level 2 it decides which code and desc pair the
	 * pick is written to.
	 */
	private int postionFlag;
	// 存放code数据
	protected String regionCode = Config.AAB301, sanCode = "", eduCode = "", resumeTypeCode = "", workExpCode = "", sexTypeCode = "",publisTimeCode = "00";
	// 存放用来显示的数据
	protected String regionDesc = "不限", sanDesc = "不限", eduDesc = "不限", resumeTypeDesc = "不限", workExpDesc = "不限", sexTypeDesc = "不限",publisTimeDesc = "不限";

	/**
	 * A single worker thread, so the option queries run in order off the UI thread and never in
	 * parallel.
	 */
	private ExecutorService excuter = Executors.newSingleThreadExecutor();
	/**
	 * Volatile so the UI thread sees the true written at the end of the background load; it is set
	 * only after every list, sexType included, has been built.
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
		// shutdown accepts no new tasks but lets a running load finish; it does not interrupt it.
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
		excuter.execute(new Runnable() {

			@Override
			public void run() {
				qureyCitys();
				qureySanlay();
				initMore();
				qureyEdu();
				qureyResumeType();
				qureyWorExp();
				qureySexType();
				qureyPublisTime();
				dataLoaded = true;
			}
		});
	}

	/**
	 * Four rows in a fixed order; positions 0 to 3 must match the switch cases in showMoreWindow
	 * and the indices in updateMore.
	 */
	private void initMore() {
		more = new ArrayList<AA10a1>();
		more.add(new AA10a1(eduDesc, "学历要求"));
		more.add(new AA10a1(resumeTypeDesc, "简历类型"));
		more.add(new AA10a1(workExpDesc, "工作经验"));
		more.add(new AA10a1(publisTimeDesc, "发布时间"));
	}

	/**
	 * Copies the current desc of each category into its menu row with setAAA102, so reopening the
	 * menu reflects earlier choices.
	 */
	private void updateMore() {
		more.get(0).setAAA102(eduDesc);
		more.get(1).setAAA102(resumeTypeDesc);
		more.get(2).setAAA102(workExpDesc);
		more.get(3).setAAA102(publisTimeDesc);
	}

	private void qureySexType() {
		String sql = "AAA100  = 'AAC004'";
		sexType = qureyCode(sql);
		// Appended after the query, so the 不限 entry is always the last option; the list returned
		// by qureyCode must accept add.
		sexType.add(new AA10a1("1111", "", "", "不限", "", "", ""));
	}
	private void qureyPublisTime() {
		String sql = " AAA100 =  'AAE397'";
		publisTime = qureyCode(sql);
	}

	private void qureyResumeType() {
		String sql = "AAA100  = 'ACC216'";
		resumeType = qureyCode(sql);
		resumeType.add(new AA10a1("1111", "", "", "不限", "", "", ""));
	}

	private void qureyWorExp() {
		String sql = "AAA100 = 'ACC217'";
		workExp = qureyCode(sql);
		workExp.add(new AA10a1("1111", "", "", "不限", "", "", ""));
	}

	private void qureyEdu() {
		String sql = "aaa100 = 'AAC011'";
		edu = qureyCode(sql);
		edu.add(new AA10a1("1111", "", "", "不限", "", "", ""));
	}

	private void qureyCitys() {
		String cCode = Config.AAB301;
		StringBuffer sb = new StringBuffer();
		// Matches codes that share the first four characters of Config.AAB301 followed by exactly
		// two more, and excludes AAB301 itself; for a code ABCDEF the clause is aaa102 like
		// 'ABCD__' and aaa102 != 'ABCDEF'. Config.AAB301 needs at least four characters or
		// substring throws.
		sb.append("aaa102 like '");
		sb.append(cCode.substring(0, 4));
		sb.append("__' and aaa102 != '");
		sb.append(cCode).append("'");
		sb.append(" and aaa100 = 'AAB301'");
		citys = qureyCode(sb.toString());
		// Unlike the other fallback entries, this one carries Config.AAB301 in its third argument.
		citys.add(new AA10a1("1111", "", Config.AAB301, "不限", "", "", ""));
	}

	private void qureySanlay() {
		String sql = "aaa100 = 'ACB248'";
		salarys = qureyCode(sql);
		salarys.add(new AA10a1("1111", "", "", "不限", "", "", ""));
	}

	private void showMoreWindow() {
		// Taps made before the background load finishes are ignored, so no popup is built over
		// null lists.
		if (!dataLoaded) return;
		updateMore();
		// Reset here because dismissing by an outside touch at level 2 leaves flag at 2 from the
		// previous opening.
		flag = 1;
		View view = LayoutInflater.from(this).inflate(R.layout.level_pop, null);
		view.setBackgroundColor(getResources().getColor(R.color.white));
		btnBack = (Button) view.findViewById(R.id.levle_btn_back);
		btnBack.setVisibility(View.VISIBLE);
		final ListView lv = (ListView) view.findViewById(R.id.level_listview);
		final ViewAdapter adapter = new ViewAdapter(this, more);
		lv.setAdapter(adapter);
		// Focusable popup, full width, 300 dp tall after conversion to pixels.
		final PopupWindow window = new PopupWindow(view, RelativeLayout.LayoutParams.FILL_PARENT,
				DensityUtil.dip2px(getApplicationContext(), 300), true);
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setTouchable(true);
		// A background drawable lets the PopupWindow dismiss on an outside touch and on the back
		// key.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.showAsDropDown(btnSanlary);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Level 2: the tapped row is an option of the category in postionFlag; flag drops
				// back to 1 before the popup closes.
				if (flag == 2) {
					flag--;
					AA10a1 item = (AA10a1) parent.getItemAtPosition(position);
					switch (postionFlag) {
					case 0:
						eduDesc = item.getAAA103();
						eduCode = item.getAAA102();
						loadChooseData();
						break;
					case 1:
						resumeTypeDesc = item.getAAA103();
						resumeTypeCode = item.getAAA102();
						loadChooseData();
						break;
					case 2:
						workExpDesc = item.getAAA103();
						workExpCode = item.getAAA102();
						loadChooseData();
						break;
					case 3:
						publisTimeDesc = item.getAAA103();
						publisTimeCode = item.getAAA102();
						loadChooseData();
						break;
					default:
						break;
					}
					window.dismiss();
				} else {
					// Level 1: remembers the category and swaps the same adapter to its option
					// list while the popup stays open; for example, tapping row 2 shows workExp,
					// and a later pick writes workExpDesc and workExpCode.
					flag++;
					postionFlag = position;
					switch (position) {
					case 0:
						adapter.addData(edu);
						break;
					case 1:
						adapter.addData(resumeType);
						break;
					case 2:
						adapter.addData(workExp);
						break;
					case 3:
						adapter.addData(publisTime);
						break;
					default:
						break;
					}
				}
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back returns from an option list to the category menu; at the menu it closes the
				// popup.
				if (flag == 2) {
					flag--;
					adapter.addData(more);
				} else {
					window.dismiss();
				}
			}
		});
	}

	private void showSanlayWindow() {
		if (!dataLoaded) return;
		View view = LayoutInflater.from(this).inflate(R.layout.level_pop, null);
		view.setBackgroundColor(getResources().getColor(R.color.white));
		ListView lv = (ListView) view.findViewById(R.id.level_listview);
		final ViewAdapter adapter = new ViewAdapter(this, salarys);
		lv.setAdapter(adapter);
		final PopupWindow window = new PopupWindow(view, RelativeLayout.LayoutParams.FILL_PARENT,
				DensityUtil.dip2px(getApplicationContext(), 300), true);
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.showAsDropDown(btnSanlary);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores both the code used by the query and the text shown on the button before
				// reloading.
				AA10a1 item = (AA10a1) parent.getItemAtPosition(position);
				sanCode = item.getAAA102();
				sanDesc = item.getAAA103();
				btnSanlary.setText(sanDesc);
				loadChooseData();
				window.dismiss();
			}
		});
	}

	private void showCitySelect() {
		if (!dataLoaded) return;
		View view = LayoutInflater.from(this).inflate(R.layout.level_pop, null);
		view.setBackgroundColor(getResources().getColor(R.color.white));
		ListView lv = (ListView) view.findViewById(R.id.level_listview);
		final ViewAdapter adapter = new ViewAdapter(this, citys);
		lv.setAdapter(adapter);
		final PopupWindow window = new PopupWindow(view, RelativeLayout.LayoutParams.FILL_PARENT,
				DensityUtil.dip2px(getApplicationContext(), 300), true);
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.showAsDropDown(btnCity);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AA10a1 item = (AA10a1) parent.getItemAtPosition(position);
				regionCode = item.getAAA102();
				regionDesc = item.getAAA103();
				btnCity.setText(regionDesc);
				loadChooseData();
				window.dismiss();
			}
		});
	}

	private void loadChooseData() {
		// Resets paging so a changed filter starts again from the first page.
		pagenow = 1;
		loadData();
	}

	/**
	 * One adapter class for all popups; each row shows the item's AAA103 text.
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

		public void addData(List<AA10a1> list) {
			// Keeps the given list by reference and redraws; nothing is copied.
			this.list = list;
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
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
			// Reset on every bind because a recycled row may still show the second text of an
			// earlier item; that text, AAA102, is shown only when AAA100 is empty.
			holder.other.setVisibility(View.GONE);
			if (TextUtils.isEmpty(list.get(position).getAAA100())) {
				holder.other.setVisibility(View.VISIBLE);
				holder.other.setText(list.get(position).getAAA102());
			}
			return convertView;
		}

		class ViewHolder {
			public TextView desc;
			public TextView other;
		}
	}
}
