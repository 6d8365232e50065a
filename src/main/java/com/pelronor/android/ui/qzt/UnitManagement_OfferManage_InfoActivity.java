/*
 * Shows one job posting as a five-page form, loads its values from the server, and sends edits
 * back. queryOfferInfo runs from onCreate and fills each view in input with the JSON value under
 * the matching key in inputId. The two arrays are built in findViews and must stay index-aligned.
 * Paging is driven by currentPage, which the page-change listener keeps in sync and the
 * previous/next buttons read. The title-bar right button calls editOffer, which checks nine
 * required fields in a fixed order before posting every field back. Three picker screens return
 * chosen codes through onActivityResult.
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
 * Form screen for an existing posting, identified by the "acb200" intent extra that both the query
 * and the edit requests send.
 */
public class UnitManagement_OfferManage_InfoActivity extends BaseActivity {

    /**
     * Index of the page being shown, 0 to 4. It starts from the "pageNum" extra and is then
     * updated only in onPageSelected.
     */
    private int currentPage = 0;

    /**
     * Page titles, one per page view and in the same order as pageViews. onPageSelected uses them
     * for the title and the labels on the neighbouring buttons.
     */
    private String[] pageNames;

    /**
     * The five inflated page layouts. Each is a single instance that the adapter adds to and
     * removes from the ViewPager.
     */
    private View page01, page02, page03, page04, page05;
    /**
     * Form fields taken from the page layouts in findViews. Each is either an EditText or a
     * selector view, and the code tells them apart by exact class name.
     */
    private View aca112, acb239, acb202, aca111, acb20c, acb22a,
            acc217, aac011, aac183,
            acb240, acb21d, acb21e, aac015, aac175, aac179,
            acb248, acb228, acb245, acb247, acb243,
            aae004, aae005, aae159,
            acb221, acb222, aac034, aac035, aac036, aac010, aac024,
            aab301, yab003;

    /**
     * Every form field, in the same order as inputId. Index i is filled from, and sent as, the key
     * inputId[i].
     */
    private View[] input;
    /**
     * JSON and request parameter keys that pair by index with input.
     */
    private String[] inputId;

    private ArrayList<View> pageViews;
    private ViewPager viewPager;
    private ViewGroup buttonsLine;
    private TextView before_page_tv, next_page_tv;

    /**
     * Blocking progress dialog shared by the query and edit requests. It is shown in each
     * callback's onStart and dismissed on success or failure.
     */
    private Dialog smallDialog = null;

    /**
     * queryOfferInfo reads input and inputId when the response arrives, so findViews must already
     * have filled them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smallDialog = smallDialog();
        queryOfferInfo();
    }

    /**
     * Jumps to currentPage each time the activity starts. On the first start this is the page
     * asked for by the "pageNum" extra.
     */
    @Override
    protected void onStart() {
        super.onStart();
        viewPager.setCurrentItem(currentPage, true);
    }


    @Override
    protected Activity initialize() {
        pageNames = new String[]{"基本信息", "招聘条件", "薪资待遇", "联系方式", "其他要求"};
        // Used directly as an index into pageNames below, so a "pageNum" outside 0 to 4 throws
        // here.
        currentPage = getIntent().getIntExtra("pageNum", 0);
        // The window feature has to be requested before setContentView is called below.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 自定义标题
        LayoutInflater inflater = getLayoutInflater();
        pageViews = new ArrayList<View>();
        // The outer layout holds the ViewPager and the previous/next buttons. The pages are
        // inflated separately and added by the adapter.
        buttonsLine = (ViewGroup) inflater.inflate(R.layout.unitmanagement_offermanage_info, null);
        setContentView(buttonsLine);
        // The title starts as the name of the first page shown, and onPageSelected replaces it on
        // each page change.
        setCustomTitleBar(R.drawable.img_back, "", 0, pageNames[currentPage], 0, "更新");

        page01 = inflater.inflate(R.layout.unitmanagement_offermanage_baseinfo, null);
        page02 = inflater.inflate(R.layout.unitmanagement_offermanage_qualification, null);
        page03 = inflater.inflate(R.layout.unitmanagement_offermanage_salary, null);
        page04 = inflater.inflate(R.layout.unitmanagement_offermanage_addr, null);
        page05 = inflater.inflate(R.layout.unitmanagement_offermanage_other, null);

        // List order sets page order, and it must match pageNames.
        pageViews.add(page01);
        pageViews.add(page02);
        pageViews.add(page03);
        pageViews.add(page04);
        pageViews.add(page05);

        return this;
    }

    @Override
    protected void findViews() {

        // The pager sits in the outer layout, while the fields are looked up inside their own page
        // views.
        viewPager = (ViewPager) buttonsLine.findViewById(R.id.guidePages);
        /****************     基本信息      *********************/
        aca112 = page01.findViewById(R.id.aca112);
        acb239 = page01.findViewById(R.id.acb239);
        acb202 = page01.findViewById(R.id.acb202);
        aca111 = page01.findViewById(R.id.aca111);
        acb20c = page01.findViewById(R.id.acb20c);
        acb22a = page01.findViewById(R.id.acb22a);

        /****************      招聘条件      *********************/
        acc217 = page02.findViewById(R.id.acc217);
        aac011 = page02.findViewById(R.id.aac011);
        aac183 = page02.findViewById(R.id.aac183);
        acb240 = page02.findViewById(R.id.acb240);
        acb21d = page02.findViewById(R.id.acb21d);
        acb21e = page02.findViewById(R.id.acb21e);
        aac015 = page02.findViewById(R.id.aac015);
        aac175 = page02.findViewById(R.id.aac175);
        aac179 = page02.findViewById(R.id.aac179);

        /****************      薪资待遇      *********************/
        acb248 = page03.findViewById(R.id.acb248);
        acb228 = page03.findViewById(R.id.acb228);
        acb245 = page03.findViewById(R.id.acb245);
        acb247 = page03.findViewById(R.id.acb247);
        acb243 = page03.findViewById(R.id.acb243);

        /****************       联系方式      *********************/
        aae004 = page04.findViewById(R.id.aae004);
        aae005 = page04.findViewById(R.id.aae005);
        aae159 = page04.findViewById(R.id.aae159);

        /****************       其他要求      *********************/
        acb221 = page05.findViewById(R.id.acb221);
        acb222 = page05.findViewById(R.id.acb222);
        aac034 = page05.findViewById(R.id.aac034);
        aac035 = page05.findViewById(R.id.aac035);
        aac036 = page05.findViewById(R.id.aac036);
        aac010 = page05.findViewById(R.id.aac010);
        aac024 = page05.findViewById(R.id.aac024);

        // These two selectors sit on the first page but come last in input and inputId, so their
        // values are loaded and sent after all the others.
        aab301 = page01.findViewById(R.id.aab301);
        yab003 = page01.findViewById(R.id.yab003);

        // Order matters: each position must match the key at the same position in inputId.
        input = new View[]{aca112, acb239, acb202, aca111, acb20c, acb22a,
                acc217, aac011, aac183,
                acb240, acb21d, acb21e, aac015, aac175, aac179,
                acb248, acb228, acb245, acb247, acb243,
                aae004, aae005, aae159,
                acb221, acb222, aac034, aac035, aac036, aac010, aac024,
                aab301, yab003};
        // The second entry pairs the acb239 view with the key "acb21f". editOffer therefore also
        // adds that view's decoded value under "acb239" separately.
        inputId = new String[]{"aca112", "acb21f", "acb202", "aca111", "acb20c", "acb22a",
                "acc217", "aac011", "aac183",
                "acb240", "acb21d", "acb21e", "aac015", "aac175", "aac179",
                "acb248", "acb228", "acb245", "acb247", "acb243",
                "aae004", "aae005", "aae159",
                "acb221", "acb222", "aac034", "aac035", "aac036", "aac010", "aac024",
                "aab301", "yab003"};

        before_page_tv = (TextView) buttonsLine.findViewById(R.id.before_page_tv);
        next_page_tv = (TextView) buttonsLine.findViewById(R.id.next_page_tv);
    }

    /**
     * The listener is set before the adapter, so page selections the pager reports after the
     * adapter is attached reach onPageSelected.
     */
    @Override
    protected void initListener() {
        // 设置页面切换监听
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        // 设置ViewPager适配器
        viewPager.setAdapter(new GuidePageAdapter());

        // Moves relative to currentPage. onPageSelected turns this button's clicking off on the
        // first page, so it never asks for index -1 from there.
        before_page_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(currentPage - 1, true);
            }
        });
        // Moves one page forward. On the last page, onPageSelected turns clicking off.
        next_page_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(currentPage + 1, true);
            }
        });

        // rightBarButton is the title-bar button set up with the update label in initialize.
        rightBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editOffer();
            }
        });

        // Opens the work-type picker. Its result comes back to onActivityResult under request code
        // 1004 and fills aca111.
        aca111.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(UnitManagement_OfferManage_InfoActivity.this, LevelWorkTypeActivity.class);
                i.putExtra("flag", 2);
                // The "args" extra is passed to the picker as given; its meaning is decided by
                // LevelWorkTypeActivity.
                i.putExtra("args", "aaa100 = '0000000'");
                startActivityForResult(i, 1004);
            }
        });

        // Opens the city picker with flag 3. Request code 1007 sends the result to aab301.
        aab301.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(UnitManagement_OfferManage_InfoActivity.this, LevelCityTypeActivity.class);
                i.putExtra("flag", 3);
                i.putExtra("args", "aaa100 = '999999'");
                startActivityForResult(i, 1007);
            }
        });

        // Uses the same picker class as aab301 but with flag 1 and its own filter. Request code
        // 1008 sends the result to yab003.
        yab003.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(UnitManagement_OfferManage_InfoActivity.this, LevelCityTypeActivity.class);
                i.putExtra("flag", 1);
                i.putExtra("args", "aaa102 like '51__00' and aaa100 = 'AAB301' and aaa102 != '510000'");
                startActivityForResult(i, 1008);
            }
        });
    }

    /**
     * Fetches the posting named by the "acb200" extra and copies its fields into the form.
     */
    private void queryOfferInfo() {
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("acb200", getIntent().getStringExtra("acb200"));
        rp.addQueryStringParameter("aab001", Config.AAB001);
        rp.addQueryStringParameter("username", Config.USERNAME);
        // The password goes in the request body, while the other credentials go in the query
        // string.
        rp.addBodyParameter("userpwd", Config.USERPWD);
        rp.addQueryStringParameter("sourceinfo", "2");
        HttpService.getInstance(context).doPost("postManagement", rp, new RequestCallBack<Object>() {
            // The dialog is made non-cancelable so the user cannot leave it until a result or
            // failure callback dismisses it.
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
                    // Expects a JSON array whose first object has a "result" array, and reads that
                    // array's first object. Any other shape throws and ends in the error toast.
                    JSONObject jb = ((JSONArray) new JSONArray((String) result).getJSONObject(0).get("result")).getJSONObject(0);
                    // getString throws on the first missing key, so fields before that key keep
                    // their new text and later ones stay unchanged. For example, if "acc217" is
                    // absent, only the first six fields get filled.
                    for (int i = 0; i < input.length; i++) {
                        // This matches the exact class name, not instanceof, so only plain
                        // EditText instances take the first branch. Every other view is set as a
                        // TextView.
                        if("android.widget.EditText".equals(input[i].getClass().getName())){
                            ((EditText)input[i]).setText(jb.getString(inputId[i]));
                        } else {
                            ((TextView)input[i]).setText(jb.getString(inputId[i]));
                        }
                    }
                    smallDialog.dismiss();
                } catch (Exception e) {
                    showToastText("查询信息出错！", UnitManagement_OfferManage_InfoActivity.this);
                }
            }

            // A transport failure shows the same toast as a parse error, so the two cannot be told
            // apart on screen.
            @Override
            public void onFailure(Throwable error, String msg) {
                smallDialog.dismiss();
                showToastText("查询信息出错！", UnitManagement_OfferManage_InfoActivity.this);
            }
        });
    }

    /**
     * Checks the required fields from top to bottom. The first empty one shows its own toast from
     * the matching else branch, and no request is sent.
     */
    private void editOffer() {
        // The toString comparison runs before the null check, so the check that actually decides
        // is the one for the empty string.
        if (!"".equals(((EditText) aca112).getText().toString()) && ((EditText) aca112).getText() != null) {
            if (!"".equals(((TextView) acb239).getText().toString()) && ((TextView) acb239).getText() != null) {
                if (!"".equals(((TextView) aab301).getText().toString()) && ((TextView) aab301).getText() != null) {
                    if (!"".equals(((TextView) aca111).getText().toString()) && ((TextView) aca111).getText() != null) {
                        if (!"".equals(((TextView) yab003).getText().toString()) && ((TextView) yab003).getText() != null) {
                            if (!"".equals(((EditText) acb22a).getText().toString()) && ((EditText) acb22a).getText() != null) {
                                if (!"".equals(((TextView) acb248).getText().toString()) && ((TextView) acb248).getText() != null) {
                                    if (!"".equals(((EditText) aae004).getText().toString()) && ((EditText) aae004).getText() != null) {
                                        if (!"".equals(((EditText) aae005).getText().toString()) && ((EditText) aae005).getText() != null) {

                                            // The edit request carries the same identity and
                                            // credential parameters as queryOfferInfo, plus every
                                            // form field.
                                            RequestParams rp = new RequestParams();
                                            rp.addQueryStringParameter("aab001", Config.AAB001);
                                            rp.addQueryStringParameter("acb200", getIntent().getStringExtra("acb200"));
                                            rp.addQueryStringParameter("username", Config.USERNAME);
                                            rp.addBodyParameter("userpwd", Config.USERPWD);
                                            rp.addQueryStringParameter("sourceinfo", "2");

                                            // Plain EditText fields send their typed text, and
                                            // every other view sends the decoded value from
                                            // SelectInputViewForQZT. Any non-EditText field must
                                            // therefore be that selector type, or the cast fails.
                                            for (int i = 0; i < input.length; i++) {
                                                String value = "";
                                                if ("android.widget.EditText".equals(input[i].getClass().getName())) {
                                                    value = ((EditText) input[i]).getText().toString();
                                                } else {
                                                    value = ((SelectInputViewForQZT) input[i]).getDecodeText();
                                                }
                                                rp.addQueryStringParameter(inputId[i], value);
                                            }

                                            // Adds the acb239 selector's value under its own key,
                                            // since the loop sent it under "acb21f".
                                            rp.addQueryStringParameter("acb239", ((SelectInputViewForQZT) acb239).getDecodeText());
                                            HttpService.getInstance(context).doPost("postEditOrInsert", rp, new RequestCallBack<Object>() {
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
                                                        // Reads only the first object of the response array.
                                                        // A "flag" of "1" means success; any other flag
                                                        // shows the server's "msg" text.
                                                        JSONObject json = new JSONArray((String) result).getJSONObject(0);
                                                        String flag = json.getString("flag");
                                                        if ("1".equals(flag)) {
                                                            showToastText("修改岗位信息成功！\n审核通过后显示", UnitManagement_OfferManage_InfoActivity.this);
                                                        } else {
                                                            showToastText(json.getString("msg"));
                                                        }
                                                    } catch (Exception e) {
                                                        showToastText("修改岗位信息出错！");
                                                    }
                                                }

                                                // Shows the message passed to the failure callback
                                                // instead of a fixed text.
                                                @Override
                                                public void onFailure(Throwable error, String msg) {
                                                    smallDialog.dismiss();
                                                    showToastText(msg);
                                                }
                                            });
                                        } else showToastText("联系电话必须输入！");
                                    } else showToastText("联系人必须输入！");
                                } else showToastText("薪资水平必须输入！");
                            } else showToastText("岗位描述必须输入！");
                        } else showToastText("审核中心必须输入！");
                    } else showToastText("工作行业必须输入！");
                } else showToastText("工作地点必须输入！");
            } else showToastText("工作性质必须输入！");
        } else showToastText("职位名称必须输入！");
    }

    /**
     * Handles the three picker results. AAA103 becomes the visible text and AAA102 is stored as
     * the view's tag.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, or one that returns no extras, leaves the field as it was.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String des = data.getStringExtra("AAA103");
                String code = data.getStringExtra("AAA102");
                // Each request code maps to a single field. A result missing either the text or
                // the code is ignored, so a field never gets text without a tag.
                switch (requestCode) {
                    case 1004:
                        if (!TextUtils.isEmpty(des) && !TextUtils.isEmpty(code)) {
                            ((TextView) aca111).setText(des);
                            aca111.setTag(code);
                        }
                        break;
                    case 1007:
                        if (!TextUtils.isEmpty(des) && !TextUtils.isEmpty(code)) {
                            ((TextView) aab301).setText(des);
                            aab301.setTag(code);
                        }
                        break;
                    case 1008:
                        if (!TextUtils.isEmpty(des) && !TextUtils.isEmpty(code)) {
                            ((TextView) yab003).setText(des);
                            yab003.setTag(code);
                        }
                        break;
                }

            }
        }
        // super is called for every result, including ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Serves the five prebuilt page views. instantiateItem adds the view for a position and
     * returns that same view as the key, so isViewFromObject can compare by identity.
     */
    class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (arg1);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Removes the page view so it can be added again when the user scrolls back to it. The
         * view keeps its field contents.
         */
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

        /**
         * Returns no saved state, so the pager saves nothing through this adapter and restoreState
         * has nothing to apply.
         */
        @Override
        public Parcelable saveState() {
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

        /**
         * Keeps the title, both neighbour buttons and currentPage in line with the selected page.
         */
        @Override
        public void onPageSelected(int arg0) {
            title.setText(pageNames[arg0]);
            // On page 0 the back button is blanked and made unclickable. On page 2, for example,
            // it shows pageNames[1] and stays clickable.
            if (arg0 > 0) {
                before_page_tv.setText(pageNames[arg0 - 1]);
                before_page_tv.setClickable(true);
            } else {
                before_page_tv.setText("");
                before_page_tv.setClickable(false);
            }

            // With five titles, index 4 blanks the next button. Index 3 labels it with
            // pageNames[4].
            if (arg0 < pageNames.length - 1) {
                next_page_tv.setText(pageNames[arg0 + 1]);
                next_page_tv.setClickable(true);
            } else {
                next_page_tv.setText("");
                next_page_tv.setClickable(false);
            }

            // Updated last, so the previous/next buttons step from the page just selected.
            currentPage = arg0;
        }
    }

}
