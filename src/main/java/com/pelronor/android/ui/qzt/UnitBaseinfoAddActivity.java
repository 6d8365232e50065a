/*
 * Lets a user enter a new employer's details across three swipeable pages and send them to the
 * server. initialize inflates the container and the three pages. findViews pulls the input views
 * out of those pages into the parallel input and inputId arrays. initListener then wires the tab
 * buttons, the pager, the save button and the three picker fields, and each of these steps uses
 * what the one before it built. Picker screens return their choice through onActivityResult, and
 * addUnitInfo validates the fields and posts them. A successful save writes the returned id into
 * the shared Config.AAB001 and then moves to another screen.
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

public class UnitBaseinfoAddActivity extends BaseActivity {

	private View aab003;// 工商营业执照
	private View aab004;// 单位名称
	private View aab007;// 组织机构代码
	private View aab049;// 单位电话
	private View aab022;// 单位行业
	private View aab015;// 单位所属
	private View aab301;// 所属区域
	private View acb501;// 经济类型
	private View aab019;// 单位类型
	private View aab056;// 规模人数
	private View aae005;// 单位手机
	private View aab092;// 公司简介
	private View aab020; // 机构性质
	private View aae009;// 公司网址
	private View aae004;// 联系人
	private View aae006;// 单位地址
	private View aae159;// 邮政编码
	private View aab013;// 法定代表人
	private View aae387;// 注册资金

	private View yab003;// 参保地

	/**
	 * Every field view that gets sent; the view at index i is sent under the key inputId[i], so
	 * both arrays must keep the same order and length (20 each).
	 */
	private View[] input;

	private String[] inputId;

	private ViewPager viewPager; // 声明ViewPager

	private ArrayList<View> pageViews; // Arraylist 集合类用于存放滑动的View
	private ViewGroup buttonsLine; // 声明一个ViewGroup 作为整个页面布局

	/**
	 * Progress dialog built once in onCreate and reused for every save; it is shown when a request
	 * starts and dismissed on both success and failure.
	 */
	private Dialog smallDialog = null;

	private TextView button01;
	private TextView button02;
	private TextView button03;

	private View page01;
	private View page02;
	private View page03;

	/**
	 * Tab labels indexed by page number, sized in initialize and filled in findViews; a page added
	 * without a matching button leaves a null entry that onPageSelected would call into.
	 */
	private TextView[] buttons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		smallDialog = smallDialog();
	}

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();

		buttonsLine = (ViewGroup) inflater.inflate(R.layout.unitmanagement_unitinfo, null);
		setContentView(buttonsLine);
		setCustomTitleBar(R.drawable.img_back, "", 0, "新增单位信息", 0, "保存");
		page01 = inflater.inflate(R.layout.unitmanagement_unitinfo_baseinfo, null);
		page02 = inflater.inflate(R.layout.unitmanagement_unitinfo_contact, null);
		page03 = inflater.inflate(R.layout.unitmanagement_unitinfo_detail, null);
		pageViews.add(page01);
		pageViews.add(page02);
		pageViews.add(page03);
		// Sized from the page list so that buttons[i] lines up with pager page i.
		buttons = new TextView[pageViews.size()];
		return this;
	}

	/**
	 * Must run after initialize, because it reads buttonsLine, page01 to page03 and the buttons
	 * array created there.
	 */
	@Override
	protected void findViews() {
		button01 = (TextView) buttonsLine.findViewById(R.id.pre_one_button);
		button02 = (TextView) buttonsLine.findViewById(R.id.pre_two_button);
		button03 = (TextView) buttonsLine.findViewById(R.id.pre_three_button);
		buttons[0] = button01;
		buttons[1] = button02;
		buttons[2] = button03;

		viewPager = (ViewPager) buttonsLine.findViewById(R.id.guidePages);// 获取整个试图

		aab004 = page01.findViewById(R.id.aab004);
		aab003 = page01.findViewById(R.id.aab003);
		aab007 = page01.findViewById(R.id.aab007);
		aab049 = page01.findViewById(R.id.aab049);
		aab022 = page01.findViewById(R.id.aab022);
		aab019 = page01.findViewById(R.id.aab019);
		aab020 = page01.findViewById(R.id.aab020);
		aab056 = page01.findViewById(R.id.aab056);
		aab301 = page01.findViewById(R.id.aab301);
		aae004 = page02.findViewById(R.id.aae004);
		aae005 = page02.findViewById(R.id.aae005);
		aab092 = page03.findViewById(R.id.aab092);
		aae006 = page02.findViewById(R.id.aae006);
		aab013 = page02.findViewById(R.id.aab013);
		aab015 = page02.findViewById(R.id.aab015);
		acb501 = page02.findViewById(R.id.acb501);
		aae387 = page02.findViewById(R.id.aae387);
		aae159 = page02.findViewById(R.id.aae159);
		aae009 = page02.findViewById(R.id.aae009);
		yab003 = page01.findViewById(R.id.yab003);
		// This order is the order in which the fields are added as request parameters in
		// addUnitInfo.
		input = new View[] { aab004, aab003, aab007, aab049, aab022, aab019, aab020, aab056, aab301, aae004, aae005,
				aab092, aae006, aab013, aab015, acb501, aae387, aae159, aae009, yab003 };
		inputId = new String[] { "aab004", "aab003", "aab007", "aab049", "aab022", "aab019", "aab020", "aab056",
				"aab301", "aae004", "aae005", "aab092", "aae006", "aab013", "aab015", "acb501", "aae387", "aae159",
				"aae009", "yab003" };
	}

	@Override
	protected void initListener() {
		// Each tab button carries its own page index and jumps the pager to that page.
		button01.setOnClickListener(new GuideButtonClickListener(0));
		button02.setOnClickListener(new GuideButtonClickListener(1));
		button03.setOnClickListener(new GuideButtonClickListener(2));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		viewPager.setAdapter(new GuidePageAdapter());

		rightBarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				addUnitInfo();
			}
		});

		// 单位所属区域(行政区划)
		aab301.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Request code 1007 sends the picked area back into aab301 in onActivityResult.
				Intent intent1 = new Intent(UnitBaseinfoAddActivity.this, LevelCityTypeActivity.class);
				intent1.putExtra("flag", 3);
				intent1.putExtra("args", "aaa100 = '999999' order by ver desc");
				startActivityForResult(intent1, 1007);
			}
		});

		// （单位）行业
		aab022.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1003 sends the picked industry back into aab022.
				Intent intent = new Intent(UnitBaseinfoAddActivity.this, LevelProfessionActivity.class);
				intent.putExtra("flag", 2);
				intent.putExtra("args", "aaa100 = '8888'");
				startActivityForResult(intent, 1003);
			}
		});

		// 参保地
		yab003.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1008 sends the picked place back into yab003.
				Intent intent = new Intent(UnitBaseinfoAddActivity.this, LevelCityTypeActivity.class);
				intent.putExtra("flag", 2);
				intent.putExtra("args", "aaa100 = '999999' order by ver desc");
				startActivityForResult(intent, 1008);
			}
		});
	}

	/**
	 * 保存单位基本信息
	 */
	private void addUnitInfo() {

		// Validation is a chain of nested checks in field order; the first empty required field
		// shows its own toast and nothing is sent.
		if (!"".equals(((EditText) aab004).getText().toString()) && ((EditText) aab004).getText() != null) {
			// Because && binds tighter than ||, this passes when either aab003 or aab007 is
			// filled: aab003 empty and aab007 "123" is accepted, and both empty is rejected.
			if (!"".equals(((EditText) aab003).getText().toString()) && ((EditText) aab003).getText() != null
					|| !"".equals(((EditText) aab007).getText().toString()) && ((EditText) aab007).getText() != null) {
				if (!"".equals(((TextView) aab022).getText().toString())
						&& ((TextView) aab022).getText() != null) {
					if (!"".equals(((TextView) aab019).getText().toString())
							&& ((TextView) aab019).getText() != null) {
						if (!"".equals(((TextView) aab301).getText().toString())
								&& ((TextView) aab301).getText() != null) {
							if (!"".equals(((EditText) aae004).getText().toString())
									&& ((EditText) aae004).getText() != null) {
								if (!"".equals(((EditText) aae005).getText().toString())
										&& ((EditText) aae005).getText() != null) {
									if (!"".equals(((EditText) aae006).getText().toString())
											&& ((EditText) aae006).getText() != null) {
										if (!"".equals(((EditText) aab092).getText().toString())
												&& ((EditText) aab092).getText() != null) {
											RequestParams rp = new RequestParams();

											// Account fields come from the static Config values
											// shared across screens.
											rp.addQueryStringParameter("aab001", Config.AAB001);
											rp.addQueryStringParameter("username", Config.USERNAME);
											// The password goes in the request body, while every
											// other field goes in the query string.
											rp.addBodyParameter("userpwd", Config.USERPWD);
											rp.addQueryStringParameter("sourceinfo", "2");
											try {
												for (int i = 0; i < input.length; i++) {
													String value;
													// The runtime class name must equal EditText
													// exactly; any other view, including an EditText
													// subclass, is cast to SelectInputViewForQZT and
													// read through its decoded text.
													if ("android.widget.EditText"
															.equals(input[i].getClass().getName())) {
														value = ((EditText) input[i]).getText().toString();
													} else {
														value = ((SelectInputViewForQZT) input[i]).getDecodeText();
													}
													rp.addQueryStringParameter(inputId[i], value);

												}
											} catch (Exception e) {
												// A failed cast ends the loop here, so the later
												// fields are left out, but the request below is
												// still sent.
												e.printStackTrace();
											}
											// aab301 is sent again under two extra keys, and both
											// carry the same decoded value.
											String aab301_t1 = ((SelectInputViewForQZT) aab301).getDecodeText();
											String aab301_t2 = ((SelectInputViewForQZT) aab301).getDecodeText();
											rp.addQueryStringParameter("aab301_t1", aab301_t1);
											rp.addQueryStringParameter("aab301_t2", aab301_t2);

											// Posts to the unitEditOrInsert action; the callbacks
											// below drive the progress dialog and handle the
											// reply.
											HttpService.getInstance(context).doPost("unitEditOrInsert",
													rp, new RequestCallBack<Object>() {

												@Override
												public void onStart() {
													// Made non-cancellable so it stays up until the
													// reply or the failure callback dismisses it.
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
														// Expects a JSON array whose first object holds flag
														// and, on success, aab001; a parse error or a
														// missing key ends in the catch below and shows the
														// error toast.
														JSONArray ja = new JSONArray((String) result);
														JSONObject jo = ja.getJSONObject(0);
														String flag = jo.getString("flag");
														if ("1".equals(flag)) {

															// Stored in the shared static Config, so later
															// requests, including another save from this screen,
															// send the new id.
															Config.AAB001 = jo.getString("aab001");

															// Either button closes this screen: the right button
															// opens UserCenterActivity and the left one opens
															// UnitManagementActivity.
															showCustomDialogDefault("单位信息保存成功，请到账户管理界面上传单位营业执照信息", new DialogButtonClickListener(){

																@Override
																public void rightButtonClick(Dialog dialog, View view) {
																	dialog.dismiss();

																	Intent intent = new Intent(
																			UnitBaseinfoAddActivity.this,
																			UserCenterActivity.class);
																	startActivity(intent);
																	finish();
																}

																@Override
																public void leftButtonClick(Dialog dialog, View view) {
																	dialog.dismiss();

																	Intent intent = new Intent(
																			UnitBaseinfoAddActivity.this,
																			UnitManagementActivity.class);
																	startActivity(intent);
																	finish();
																}
															});
														} else {
															showToastText("新增单位信息失败！");
														}
													} catch (Exception e) {
														showToastText("新增单位信息出错！");
													}

												}

												@Override
												public void onFailure(Throwable error, String msg) {
													smallDialog.dismiss();
													// A network or server failure gets the same toast as
													// an unreadable reply.
													showToastText("新增单位信息出错！");
												}
											});
										} else {
											showToastText("公司简介必须输入！");
										}
									} else {
										showToastText("公司地址必须输入！");
									}
								} else {
									showToastText("单位联系电话必须输入！");
								}
							} else {
								showToastText("单位联系人必须输入！");
							}
						} else {
							showToastText("行政区划必须输入！");
						}

					} else {

						showToastText("单位类型必须输入！");
					}
				} else {
					showToastText("单位行业必须输入！");
				}
			} else {
				showToastText("组织机构代码和工商营业执照必须输入一个！");
			}
		} else {
			showToastText("单位名称必须输入！");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only OK results that carry extras are used; each picker returns the display text in
		// AAA103 and the code in AAA102.
		if (resultCode == Activity.RESULT_OK) {
			Bundle extras = data.getExtras();
			if (extras != null) {

				String aab301Str = data.getStringExtra("AAA103");
				String aab301Code = data.getStringExtra("AAA102");

				switch (requestCode) {
					case 1007:
						// Both values must be non-empty; the text is shown in the field and the
						// code is kept as the view's tag.
						if (!TextUtils.isEmpty(aab301Str) && !TextUtils.isEmpty(aab301Code)) {
							((TextView) aab301).setText(aab301Str);
							aab301.setTag(aab301Code);
						}
						break;
					case 1003:
						if (!TextUtils.isEmpty(aab301Str) && !TextUtils.isEmpty(aab301Code)) {
							((TextView) aab022).setText(aab301Str);
							aab022.setTag(aab301Code);
						}
						break;

					case 1008:
						if (!TextUtils.isEmpty(aab301Str) && !TextUtils.isEmpty(aab301Code)) {
							((TextView) yab003).setText(aab301Str);
							yab003.setTag(aab301Code);
						}
						break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Serves the three prebuilt pages; each page view is its own key, which is why
	 * isViewFromObject compares by identity.
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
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
			// Returns the same view it added, so the pager's key and page are one object.
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state, and restoreState ignores
			// anything it is given.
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
			// Every button is first set light gray, then each one other than the selected index is
			// set dark gray, so only the current page's button stays light gray.
			for (int i = 0; i < buttons.length; i++) {

				buttons[i].setTextColor(getResources().getColor(R.color.col_light_gray));
				if (arg0 != i) {
					buttons[i].setTextColor(getResources().getColor(R.color.col_text_dark_gray));
				}
			}

		}

	}

	class GuideButtonClickListener implements View.OnClickListener {

		private int index = 0;

		public GuideButtonClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			// Passing true makes the pager scroll smoothly to the page instead of jumping.
			viewPager.setCurrentItem(index, true);
		}
	}

}
