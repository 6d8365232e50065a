/*
 * Loads one resume from resumeDetail, builds its five collapsible sections, and lets a unit save
 * the resume or go on to invite the person. initialize reads the intent extras and sets the
 * layout, findViews binds views, initListener wires the section headers and bottom bar, and
 * onCreate starts the load once the dialogs exist. personName and the collected label are the
 * state shared between the load and the buttons: showResume sets both, invite reads the name, and
 * a successful collect sets the label.
 */
package com.pelronor.android.ui.qzt.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.comm.common.ViewExpandAnimation;
import com.pelronor.android.ui.qzt.R;
import com.pelronor.android.ui.qzt.search.util.ParseResultJson;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简历详情：基本信息、求职意向、工作经历、语言技能、教育背景、专业证书。
 * 由简历所有人打开（persion_flag 为 4，只预览）或由单位打开（带 acb200 或 acc240，
 * 底部栏可收藏简历、邀请面试）。数据来自 resumeDetail：result 为简历及个人信息，
 * result2..result5 为工作经历、教育背景、语言技能、专业证书。
 */
public class ResumeDetailActivity extends BaseActivity {

	private String acc200;// 简历ID
	private String acb200;// 投递的岗位ID（单位从岗位的投递列表打开）
	private String acc240;// 收藏记录ID（单位从收藏列表打开）
	private int persionFlag;// 4 为本人预览
	/**
	 * Empty until showResume succeeds, so an invite tapped before the load finishes sends an empty
	 * ycc242.
	 */
	private String personName = "";
	/**
	 * loadDialog spans resumeDetail and saveDialog spans addCollectResume; both are built in
	 * onCreate before any request can start, since each request's onStart shows its dialog.
	 */
	private Dialog loadDialog;
	private Dialog saveDialog;

	private TextView tvName, tvType, tvDate, tvCollectCount, tvViewCount, tvAuth;
	private TextView tvSex, tvAge, tvEdu, tvYears, tvWorkType, tvJiguan, tvCity, tvHukouType, tvMobile, tvEmail;
	private LinearLayout child01;
	private LinearLayout list02, list03, list04, list05;
	private LinearLayout empty02, empty03, empty04, empty05;
	private LinearLayout bottomBar, invite, collect;
	private TextView collectText;
	/**
	 * Parallel arrays of the five sections: tapping tops[i] animates childs[i] and then sets
	 * bars[i]; childs[0] is child01, the same body showResume appends basic-info rows to.
	 */
	private LinearLayout[] tops, childs;
	private ImageView[] bars;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Expects persionFlag, bottomBar and collectText to be set by the time super.onCreate
		// returns; the checks below use them directly.
		super.onCreate(savedInstanceState);
		loadDialog = getLoadingDialgot("数据加载中...");
		saveDialog = getLoadingDialgot("数据提交中...");
		// An owner preview hides the whole bottom bar; otherwise an acc240 extra means the screen
		// opened from a saved-resume record, so the label starts as collected.
		if (persionFlag == Config.PERSION_RESUMEDETAIL) {
			// 本人预览：不显示收藏、邀请
			bottomBar.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(acc240)) {
			collectText.setText("已收藏");
		}
		loadData();
	}

	@Override
	protected Activity initialize() {
		Intent intent = getIntent();
		// Missing string extras are null and a missing persion_flag is 0; acb200 and acc240 are
		// handed to loadData's request as they are.
		acc200 = intent.getStringExtra("acc200");
		acb200 = intent.getStringExtra("acb200");
		acc240 = intent.getStringExtra("acc240");
		persionFlag = intent.getIntExtra("persion_flag", 0);
		// Android requires requestWindowFeature before setContentView, so this order must stay.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.resume_detail);
		setCustomTitleBar(R.drawable.header_back, "", 0, "简历详情", 0, "");
		return this;
	}

	@Override
	protected void findViews() {
		tvName = (TextView) findViewById(R.id.resume_detail_aac003);
		tvType = (TextView) findViewById(R.id.resume_detail_type);
		tvDate = (TextView) findViewById(R.id.resume_detail_date);
		tvCollectCount = (TextView) findViewById(R.id.resume_detail_shoucang);
		tvViewCount = (TextView) findViewById(R.id.resume_detail_liulan);
		tvAuth = (TextView) findViewById(R.id.resume_tv_auth);
		tvSex = (TextView) findViewById(R.id.resume_detail_01_aac004);
		tvAge = (TextView) findViewById(R.id.resume_detail_01_age);
		tvEdu = (TextView) findViewById(R.id.resume_detail_01_aac011);
		tvYears = (TextView) findViewById(R.id.resume_detail_01_acc217);
		tvWorkType = (TextView) findViewById(R.id.resume_detail_01_worktype);
		tvJiguan = (TextView) findViewById(R.id.resume_detail_01_jiguan);
		tvCity = (TextView) findViewById(R.id.resume_detail_01_aab301);
		tvHukouType = (TextView) findViewById(R.id.resume_detail_01_aac009);
		tvMobile = (TextView) findViewById(R.id.resume_detail_01_acb501);
		tvEmail = (TextView) findViewById(R.id.resume_detail_01_aae159);
		child01 = (LinearLayout) findViewById(R.id.resume_detail_01_child);
		list02 = (LinearLayout) findViewById(R.id.resume_detail_02_list);
		list03 = (LinearLayout) findViewById(R.id.resume_detail_03_list);
		list04 = (LinearLayout) findViewById(R.id.resume_detail_04_list);
		list05 = (LinearLayout) findViewById(R.id.resume_detail_05_list);
		empty02 = (LinearLayout) findViewById(R.id.resume_detail_02_empty);
		empty03 = (LinearLayout) findViewById(R.id.resume_detail_03_empty);
		empty04 = (LinearLayout) findViewById(R.id.resume_detail_04_empty);
		empty05 = (LinearLayout) findViewById(R.id.resume_detail_05_empty);
		bottomBar = (LinearLayout) findViewById(R.id.resume_detail_bottom_bar);
		invite = (LinearLayout) findViewById(R.id.resume_detail_bottom_bar_yaoqing);
		collect = (LinearLayout) findViewById(R.id.resume_detail_bottom_bar_shoucang);
		collectText = (TextView) findViewById(R.id.resume_detail_bottom_bar_shoucang_tv);
		tops = new LinearLayout[] {
				(LinearLayout) findViewById(R.id.resume_detail_01_top),
				(LinearLayout) findViewById(R.id.resume_detail_02_top),
				(LinearLayout) findViewById(R.id.resume_detail_03_top),
				(LinearLayout) findViewById(R.id.resume_detail_04_top),
				(LinearLayout) findViewById(R.id.resume_detail_05_top) };
		bars = new ImageView[] {
				(ImageView) findViewById(R.id.resume_detail_01_bar),
				(ImageView) findViewById(R.id.resume_detail_02_bar),
				(ImageView) findViewById(R.id.resume_detail_03_bar),
				(ImageView) findViewById(R.id.resume_detail_04_bar),
				(ImageView) findViewById(R.id.resume_detail_05_bar) };
		childs = new LinearLayout[] { child01,
				(LinearLayout) findViewById(R.id.resume_detail_02_child),
				(LinearLayout) findViewById(R.id.resume_detail_03_child),
				(LinearLayout) findViewById(R.id.resume_detail_04_child),
				(LinearLayout) findViewById(R.id.resume_detail_05_child) };
	}

	@Override
	protected void initListener() {
		for (int i = 0; i < tops.length; i++) {
			// index is a final copy of i so each listener keeps its own section.
			final int index = i;
			tops[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击标题展开或收起该栏
					final LinearLayout ll = childs[index];
					Animation animation = new ViewExpandAnimation(ll);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// The arrow follows the visibility the view has once the animation
							// ends: arrow_down when visible, icon_arrow otherwise.
							bars[index].setImageResource(ll.getVisibility() == View.VISIBLE
									? R.drawable.arrow_down : R.drawable.icon_arrow);
						}
					});
					// Made visible before starting, since a GONE view is not drawn and its
					// animation would not show.
					ll.setVisibility(View.VISIBLE);
					ll.startAnimation(animation);
				}
			});
		}
		invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 邀请面试：先选择本单位的岗位
				Intent intent = new Intent(ResumeDetailActivity.this, ResumePostListActivity.class);
				// The resume id, the person name from the last load and the unit's own aab001 go
				// to the post list, which is used to pick the post for the invitation.
				intent.putExtra("acc200", acc200);
				intent.putExtra("ycc242", personName);
				intent.putExtra("aab001", Config.AAB001);
				startActivity(intent);
			}
		});
		collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collectResume();
			}
		});
	}

	/**
	 * 加载简历详情
	 */
	private void loadData() {
		// Only userpwd goes as a body parameter; the user name and the resume, post,
		// collect-record and unit ids all go in the query string.
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", Config.getUserName(context));
		parms.addBodyParameter("userpwd", Config.getUserPassword(context));
		parms.addQueryStringParameter("sourceinfo", "2");
		parms.addQueryStringParameter("acc200", acc200);
		parms.addQueryStringParameter("acb200", acb200);
		parms.addQueryStringParameter("acc240", acc240);
		parms.addQueryStringParameter("aab001", Config.AAB001);
		HttpService.getInstance(context).doPost("resumeDetail", parms, new RequestCallBack<Object>() {

			@Override
			public void onStart() {
				loadDialog.show();
			}

			@Override
			public void onLoading(long total, long current) {
			}

			@Override
			public void onSuccess(Object result) {
				loadDialog.dismiss();
				try {
					// The reply is a JSON array whose first object carries flag and msg; a reply
					// that is not such an array, a missing flag, or any exception from showResume
					// ends in the catch and the generic read-error toast.
					JSONObject obj = new JSONArray((String) result).getJSONObject(0);
					if ("1".equals(obj.getString("flag"))) {
						showResume(obj);
					} else {
						showToastText(obj.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToastText("简历信息读取出错！");
				}
			}

			@Override
			public void onFailure(Throwable error, String msg) {
				loadDialog.dismiss();
				// The HTTP layer's own message is shown as given.
				showToastText(msg);
			}
		});
	}

	private void showResume(JSONObject obj) throws Exception {
		// A missing or empty result array throws to loadData's catch; past that point, optString
		// turns any missing key into an empty string, so absent fields show blank.
		JSONObject r = obj.getJSONArray("result").getJSONObject(0);
		personName = r.optString("aac003");
		tvName.setText(personName);
		// For aca112 A and acc216 B the line reads A（B）; with both missing it is just （）.
		tvType.setText(r.optString("aca112") + "（" + r.optString("acc216") + "）");
		tvDate.setText("更新时间：" + r.optString("refreshdate"));
		// The fallback "0" applies only when the key is absent; a key holding JSON null gives the
		// text "null".
		tvCollectCount.setText("收藏：" + r.optString("collectcount", "0"));
		tvViewCount.setText("浏览：" + r.optString("viewcount", "0"));
		tvAuth.setText(r.optString("yae094"));
		tvSex.setText(r.optString("aac004"));
		String age = r.optString("age");
		// The 岁 suffix is added only for a non-empty age, so a missing age shows nothing.
		tvAge.setText(TextUtils.isEmpty(age) ? "" : age + "岁");
		tvEdu.setText(r.optString("aac011"));
		tvYears.setText(r.optString("acc217"));
		tvWorkType.setText(r.optString("aca111"));
		tvJiguan.setText(r.optString("aac010"));
		tvCity.setText(r.optString("aab301"));
		tvHukouType.setText(r.optString("aac009"));
		tvMobile.setText(r.optString("acb501"));
		tvEmail.setText(r.optString("aae159"));
		// 求职意向及自我评价，逐行加在基本信息之后
		String[][] rows = { { "期望薪资", "acb248" }, { "现居住地址", "acc202" }, { "审核中心", "yab003" },
				{ "求职意向描述", "acc22a" }, { "自我评价", "aac092" } };
		LayoutInflater inflater = LayoutInflater.from(this);
		for (String[] row : rows) {
			// Inflated against child01 for its layout params but not attached, so the addView
			// below places it once; rows follow child01's existing children in array order, so
			// {"期望薪资","acb248"} reads 期望薪资：<value>.
			View v = inflater.inflate(R.layout.resume_detail_item_06, child01, false);
			((TextView) v.findViewById(R.id.resume_detail_tv_01)).setText(row[0] + "：" + r.optString(row[1]));
			child01.addView(v);
		}
		// Lets the label read collected even when the screen was opened without an acc240 extra.
		if (!TextUtils.isEmpty(r.optString("acc240"))) {
			collectText.setText("已收藏");
		}

		// 工作经历
		List<Map<String, String>> works = ParseResultJson.jobExperienceList(obj);
		// Each map is one work-history row from ParseResultJson; the period joins the start and
		// end dates with 至.
		for (Map<String, String> m : works) {
			View v = inflater.inflate(R.layout.resume_detail_02_listitem, list02, false);
			((TextView) v.findViewById(R.id.resume_detail_02_listitem_company)).setText(m.get("aab004"));
			((TextView) v.findViewById(R.id.resume_detail_02_listitem_time)).setText(m.get("aae030") + "至" + m.get("aae031"));
			((TextView) v.findViewById(R.id.resume_detail_02_listitem_post)).setText(m.get("aca111"));
			((TextView) v.findViewById(R.id.resume_detail_02_listitem_money)).setText(m.get("acb248"));
			list02.addView(v);
		}
		// The placeholder shows only when a section has no rows; the same check follows each of
		// the four lists.
		empty02.setVisibility(works.isEmpty() ? View.VISIBLE : View.GONE);
		// 语言技能
		List<Map<String, String>> lans = ParseResultJson.languageSkillsList(obj);
		for (Map<String, String> m : lans) {
			View v = inflater.inflate(R.layout.resume_detail_03_listitem, list03, false);
			((TextView) v.findViewById(R.id.resume_detail_03_listitem_name)).setText(m.get("acc271"));
			((TextView) v.findViewById(R.id.resume_detail_03_listitem_lv)).setText(m.get("acc272"));
			list03.addView(v);
		}
		empty03.setVisibility(lans.isEmpty() ? View.VISIBLE : View.GONE);
		// 教育背景
		List<Map<String, String>> edus = ParseResultJson.educationExperienceList(obj);
		for (Map<String, String> m : edus) {
			View v = inflater.inflate(R.layout.resume_detail_04_listitem, list04, false);
			((TextView) v.findViewById(R.id.resume_detail_04_listitem_title)).setText(m.get("acc261"));
			((TextView) v.findViewById(R.id.resume_detail_04_listitem_zhuanye)).setText(m.get("acc262"));
			((TextView) v.findViewById(R.id.resume_detail_04_listitem_time)).setText(m.get("aae030") + "至" + m.get("aae031"));
			list04.addView(v);
		}
		empty04.setVisibility(edus.isEmpty() ? View.VISIBLE : View.GONE);
		// 专业证书（与教育背景同一行样式：名称、发证机构、时间）
		List<Map<String, String>> ces = ParseResultJson.professionalCertificateList(obj);
		for (Map<String, String> m : ces) {
			View v = inflater.inflate(R.layout.resume_detail_04_listitem, list05, false);
			((TextView) v.findViewById(R.id.resume_detail_04_listitem_title)).setText(m.get("acc281"));
			((TextView) v.findViewById(R.id.resume_detail_04_listitem_zhuanye)).setText(m.get("acc282"));
			((TextView) v.findViewById(R.id.resume_detail_04_listitem_time)).setText(m.get("acc283"));
			list05.addView(v);
		}
		empty05.setVisibility(ces.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 单位收藏简历
	 */
	private void collectResume() {
		// Sends only the unit's aab001 and the resume id with the credentials; acb200 and acc240
		// are not part of this request.
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", Config.getUserName(context));
		parms.addBodyParameter("userpwd", Config.getUserPassword(context));
		parms.addQueryStringParameter("sourceinfo", "2");
		parms.addQueryStringParameter("aab001", Config.AAB001);
		parms.addQueryStringParameter("acc200", acc200);
		HttpService.getInstance(context).doPost("addCollectResume", parms, new RequestCallBack<Object>() {

			@Override
			public void onStart() {
				saveDialog.show();
			}

			@Override
			public void onLoading(long total, long current) {
			}

			@Override
			public void onSuccess(Object result) {
				saveDialog.dismiss();
				try {
					JSONObject obj = new JSONArray((String) result).getJSONObject(0);
					// Only flag "1" switches the label, but the server's msg is shown either way;
					// an unparsable reply is just logged, with no toast.
					if ("1".equals(obj.getString("flag"))) {
						collectText.setText("已收藏");
					}
					showToastText(obj.getString("msg"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String msg) {
				// The dialog is dismissed on failure too, so it does not stay over the screen.
				saveDialog.dismiss();
				showToastText(msg);
			}
		});
	}
}
