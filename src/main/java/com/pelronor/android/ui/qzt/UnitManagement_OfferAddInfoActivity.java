/*
 * Holds a five-page job-posting form in a ViewPager that opens on the page given by the pageNum
 * extra, and sends every field in one POST when the right title-bar button is tapped. initialize
 * inflates the container and all five pages up front. findViews gathers the 32 field views into
 * input, with their request keys in inputId, and initListener wires paging, submit and three
 * picker screens. Picker results return through onActivityResult and are stored on the field
 * views, with display text plus a code in the tag. GuidePageChangeListener keeps currentPage, the
 * title and the previous/next labels in step with the visible page.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.comm.common.SelectInputViewForQZT;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布岗位界面
 */
public class UnitManagement_OfferAddInfoActivity extends BaseActivity {

	private String[] pageNames;
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private ViewGroup buttonsLine;
	private TextView before_page_tv;
	private TextView next_page_tv;
	/**
	 * Index of the visible page, 0 to 4. It is seeded from pageNum in initialize, updated by
	 * onPageSelected, and read by the previous/next handlers and by onStart.
	 */
	private int currentPage = 0;
	/**
	 * Progress dialog created once in onCreate and reused for every submit.
	 */
	private Dialog smallDialog = null;

	private View page01, page02, page03, page04, page05;
	/**
	 * Parallel arrays: input[i] is sent under the key inputId[i], so both must keep the same
	 * length and order.
	 */
	private View[] input;
	private String[] inputId;

	private View aca112, acb239, acb202, aca111, acb20c, acb22a, aac011,
			aac183, acb240, acb21d, acb21e, acc217, aac015, aac175, aac179,
			acb248, acb228, acb245, acb247, acb243, aae004, aae005, aae159,
			acb221, acb222, aac034, aac035, aac036, aac010, aac024,aab301,yab003;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		smallDialog = smallDialog();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible, including on return from a picker screen,
		// so the pager re-shows the pageNum page or the last page selected.
		viewPager.setCurrentItem(currentPage, true);
	}

	@Override
	protected Activity initialize() {
		pageNames = new String[] { "基本信息", "招聘条件", "薪资待遇", "联系方式", "其他要求" };
		// A missing extra gives page 0. The value also indexes pageNames just below, so it must be
		// 0 to 4.
		currentPage = getIntent().getIntExtra("pageNum", 0);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		// buttonsLine is the container root holding the pager and the previous/next labels. The
		// five pages are inflated without a parent and are attached only by the adapter.
		buttonsLine = (ViewGroup) inflater.inflate(
				R.layout.unitmanagement_offermanage_info, null);
		setContentView(buttonsLine);
		setCustomTitleBar(R.drawable.img_back, "", 0, pageNames[currentPage], 0, "发布岗位");

		page01 = inflater.inflate(
				R.layout.unitmanagement_offermanage_baseinfo, null);
		page02 = inflater.inflate(
				R.layout.unitmanagement_offermanage_qualification, null);
		page03 = inflater.inflate(
				R.layout.unitmanagement_offermanage_salary, null);
		page04 = inflater.inflate(R.layout.unitmanagement_offermanage_addr,
				null);
		page05 = inflater.inflate(R.layout.unitmanagement_offermanage_other,
				null);

		// List order sets the page indices 0 to 4. It must match pageNames and the pageNum values
		// sent by the add screen.
		pageViews.add(page01);
		pageViews.add(page02);
		pageViews.add(page03);
		pageViews.add(page04);
		pageViews.add(page05);

		return this;
	}

	@Override
	protected void findViews() {
		viewPager = (ViewPager) buttonsLine.findViewById(R.id.guidePages);

		aca112 = page01.findViewById(R.id.aca112); // 职位名称
		acb239 = page01.findViewById(R.id.acb239); // 工作性质
		acb202 = page01.findViewById(R.id.acb202);
		aca111 = page01.findViewById(R.id.aca111); // 工作行业
		acb20c = page01.findViewById(R.id.acb20c);
		acb22a = page01.findViewById(R.id.acb22a); // 岗位描述

		acc217 = page02.findViewById(R.id.acc217);
		aac011 = page02.findViewById(R.id.aac011);
		aac183 = page02.findViewById(R.id.aac183);
		acb240 = page02.findViewById(R.id.acb240);
		acb21d = page02.findViewById(R.id.acb21d);
		acb21e = page02.findViewById(R.id.acb21e);
		aac015 = page02.findViewById(R.id.aac015);
		aac175 = page02.findViewById(R.id.aac175);
		aac179 = page02.findViewById(R.id.aac179);

		acb248 = page03.findViewById(R.id.acb248); // 薪资水平
		acb228 = page03.findViewById(R.id.acb228);
		acb245 = page03.findViewById(R.id.acb245);
		acb247 = page03.findViewById(R.id.acb247);
		acb243 = page03.findViewById(R.id.acb243);

		aae004 = page04.findViewById(R.id.aae004); // 联系人
		aae005 = page04.findViewById(R.id.aae005); // 联系电话
		aae159 = page04.findViewById(R.id.aae159);

		acb221 = page05.findViewById(R.id.acb221);
		acb222 = page05.findViewById(R.id.acb222);
		aac034 = page05.findViewById(R.id.aac034);
		aac035 = page05.findViewById(R.id.aac035);
		aac036 = page05.findViewById(R.id.aac036);
		aac010 = page05.findViewById(R.id.aac010);
		aac024 = page05.findViewById(R.id.aac024);
		// aab301 and yab003 are looked up on page01, not page05.
		aab301 = page01.findViewById(R.id.aab301);//工作地点
		yab003=page01.findViewById(R.id.yab003);//审核中心

		// Index 1 holds the acb239 view, which inputId sends under the key acb21f. addOffer also
		// sends acb239's decoded text under its own name after the loop.
		input = new View[] { aca112, acb239, acb202, aca111, acb20c, acb22a,
				acc217, aac011, aac183, acb240, acb21d, acb21e, aac015, aac175,
				aac179, acb248, acb228, acb245, acb247, acb243, aae004, aae005,
				aae159, acb221, acb222, aac034, aac035, aac036, aac010, aac024, aab301, yab003 };
		inputId = new String[] { "aca112", "acb21f", "acb202", "aca111",
				"acb20c", "acb22a", "acc217", "aac011", "aac183", "acb240",
				"acb21d", "acb21e", "aac015", "aac175", "aac179", "acb248",
				"acb228", "acb245", "acb247", "acb243", "aae004", "aae005",
				"aae159", "acb221", "acb222", "aac034", "aac035", "aac036",
				"aac010", "aac024", "aab301", "yab003" };

		before_page_tv = (TextView) buttonsLine
				.findViewById(R.id.before_page_tv);
		next_page_tv = (TextView) buttonsLine.findViewById(R.id.next_page_tv);

	}

	@Override
	protected void initListener() {
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		viewPager.setAdapter(new GuidePageAdapter());

		before_page_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ViewPager clamps out-of-range indices, so from page 0 this stays on 0, and from
				// page 4 the next handler stays on 4. onPageSelected also disables the label at
				// either end.
				viewPager.setCurrentItem(currentPage - 1, true);
			}
		});

		next_page_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(currentPage + 1, true);
			}
		});

		// Submit uses the inherited rightBarButton, and all validation happens inside addOffer.
		rightBarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addOffer();
			}
		});

		aca111.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						UnitManagement_OfferAddInfoActivity.this,
						LevelWorkTypeActivity.class);
				intent.putExtra("flag", 2);
				intent.putExtra("args", "aaa100 = '0000000'");
				// Request code 1004 routes the picker result to aca111 in onActivityResult. 1007
				// and 1008 below do the same for aab301 and yab003, and the flag and args extras
				// are handed to the picker screens as given.
				startActivityForResult(intent, 1004);
			}
		});

		aab301.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						UnitManagement_OfferAddInfoActivity.this,
						LevelCityTypeActivity.class);
				intent.putExtra("flag", 3);
				intent.putExtra("args", "aaa100 = '999999' order by ver desc");
				startActivityForResult(intent, 1007);
			}
		});
		yab003.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						UnitManagement_OfferAddInfoActivity.this,LevelCityTypeActivity.class);
				intent.putExtra("flag", 1);
				intent.putExtra("args", "aaa102 like '51__00' and aaa100 = 'AAB301' and aaa102 != '510000'");
				startActivityForResult(intent, 1008);
			}
		});

	}

	private void addOffer() {
		// 校验
		if("".equals(((EditText)aca112).getText().toString())||((EditText)aca112).getText()==null){
			showToastText("职位名称必须输入！");
			return;
		}
		if("".equals(((TextView)acb239).getText().toString())||((TextView)acb239).getText()==null){
			showToastText("工作性质必须输入！");
			return;
		}
		if("".equals(((TextView)aab301).getText().toString())||((TextView)aab301).getText()==null){
			showToastText("工作地点必须输入！");
			return;
		}
		if("".equals(((TextView)aca111).getText().toString())||((TextView)aca111).getText()==null){
			showToastText("工作行业必须输入！");
			return;
		}
		if("".equals(((TextView)yab003).getText().toString())||((TextView)yab003).getText()==null){
			showToastText("审核中心必须输入！");
			return;
		}
		if("".equals(((EditText)acb22a).getText().toString())||((EditText)acb22a).getText()==null){
			showToastText("岗位描述必须输入！");
			return;
		}
		if("".equals(((TextView)acb248).getText().toString())||((TextView)acb248).getText()==null){
			showToastText("薪资水平必须输入！");
			return;
		}
		if("".equals(((EditText)aae004).getText().toString())||((EditText)aae004).getText()==null){
			showToastText("联系人必须输入！");
			return;
		}
		if("".equals(((EditText)aae005).getText().toString())||((EditText)aae005).getText()==null){
			showToastText("联系电话必须输入！");
			return;
		}
		
		
		
		
		String value = null;
		RequestParams rp = new RequestParams();
		// Fixed parameters come from Config and the launching intent. Only userpwd goes in the
		// body and the rest go in the query string. The add screen puts no acb200 extra, so
		// getStringExtra yields null when launched from there.
		rp.addQueryStringParameter("aab001", Config.AAB001);
		rp.addQueryStringParameter("acb200", getIntent().getStringExtra("acb200"));
		rp.addQueryStringParameter("username", Config.USERNAME);
		rp.addBodyParameter("userpwd", Config.USERPWD);
		rp.addQueryStringParameter("sourceinfo", "2");

		for (int i = 0; i < input.length; i++) {
			// This is an exact class-name match. A view whose class is exactly EditText is read as
			// typed text, and any other view is cast to SelectInputViewForQZT and read through
			// getDecodeText. Every entry of input must therefore be one of these two types, or the
			// cast throws.
			boolean editext = "android.widget.EditText"
					.equals(input[i].getClass().getName());
			if (editext) {
				value = ((EditText) input[i]).getText().toString();
			} else {
				value = ((SelectInputViewForQZT) input[i]).getDecodeText();
			}
			rp.addQueryStringParameter(inputId[i], value);
		}
		rp.addQueryStringParameter("acb239",
				((SelectInputViewForQZT) acb239).getDecodeText());

		// The callback wraps the request in the dialog. It is shown in onStart and made
		// non-cancellable so touch or back cannot dismiss it mid-request, then dismissed on both
		// success and failure.
		HttpService.getInstance(context).doPost("postEditOrInsert", rp,
				new RequestCallBack<Object>() {
					@Override
					public void onStart() {
						smallDialog.show();
						smallDialog.setCanceledOnTouchOutside(false);
						smallDialog.setCancelable(false);
					}

					@Override
					public void onLoading(long total, long current) {
					}

					@Override
					public void onSuccess(Object result) {
						smallDialog.dismiss();
						try {
							// Expects a JSON array string whose first object has flag and msg. A
							// flag of 1 means accepted, and any other flag shows the server's msg.
							// A non-string result, an empty array or a missing key throws, which
							// the catch turns into a generic error toast.
							JSONArray js = new JSONArray((String) result);
							JSONObject jb = js.getJSONObject(0);
							String flag = jb.getString("flag");
							if ("1".equals(flag)) {
								showToastText("发布岗位信息成功！\n信息审核通过后显示",
										UnitManagement_OfferAddInfoActivity.this);
							} else {
								showToastText(jb.getString("msg"));
							}
						} catch (Exception e) {
							showToastText("发布岗位信息出错！");
						}
					}

					@Override
					public void onFailure(Throwable error, String msg) {
						smallDialog.dismiss();
						// Shows the message the HTTP layer passes with the failure.
						showToastText(msg);
					}
				});
	}

	// 数据返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are handled. A picker returns the name in AAA103 and the code in AAA102.
		// The field keeps its old value unless both are non-empty, and otherwise shows the name as
		// text and stores the code in its tag.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String des = data.getStringExtra("AAA103"); // 名称
				String code = data.getStringExtra("AAA102"); // 编号

				// These request codes match those set in initListener: 1004 for aca111, 1007 for
				// aab301 and 1008 for yab003.
				switch (requestCode) {
				case 1004:
					if (!TextUtils.isEmpty(des)
							&& !TextUtils.isEmpty(code)) {
						((TextView) aca111).setText(des);
						((TextView) aca111).setTag(code);
					}
					break;
				case 1007:
					if (!TextUtils.isEmpty(des)
							&& !TextUtils.isEmpty(code)) {
						((TextView) aab301).setText(des);
						((TextView) aab301).setTag(code);
					}
					break;
				case 1008:
					if (!TextUtils.isEmpty(des)
							&& !TextUtils.isEmpty(code)) {
						((TextView) yab003).setText(des);
						((TextView) yab003).setTag(code);
					}
					break;
				default:
					break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Serves the five pages kept in pageViews. The same view objects are reattached rather than
	 * re-inflated, so typed values survive a page leaving the screen, which addOffer relies on
	 * when it reads every field at once.
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// The adapter has no state to save, because the page views themselves hold the input.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Example: selecting page 0 sets the title to 基本信息, blanks and disables the previous
			// label, and labels next 招聘条件. Selecting page 4 labels previous 联系方式 and blanks next.
			title.setText(pageNames[arg0]);
			if (arg0 > 0) {
				before_page_tv.setText(pageNames[arg0 - 1]);
				before_page_tv.setClickable(true);
			} else {
				before_page_tv.setText("");
				before_page_tv.setClickable(false);
			}
			if (arg0 < pageNames.length - 1) {
				next_page_tv.setText(pageNames[arg0 + 1]);
				next_page_tv.setClickable(true);
			} else {
				next_page_tv.setText("");
				next_page_tv.setClickable(false);
			}
			// Storing the index keeps the previous/next handlers and onStart pointing at the page
			// now shown.
			currentPage = arg0;
		}

	}

}
