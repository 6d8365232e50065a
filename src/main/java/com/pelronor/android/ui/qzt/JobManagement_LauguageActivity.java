/*
 * Lists the user's language skills (type and level) in a list that is fetched from queryLanSkills
 * 20 rows at a time, and lets the user add, edit and delete entries. Loading runs once from
 * onCreate, and only when Config.USERNAME and Config.AAC001 are both non-empty. handleRsponse then
 * replaces or appends rows and sets the footer. Adding and editing happen in
 * JobManagement_LauguageAdd, which is started for result with request code 1003 and a flag of 2 or
 * 1. onActivityResult reads that flag back and inserts or replaces the row locally without a
 * reload. Two side panels swap this screen for neighbouring ones.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.bean.Language;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语言技能
 */
public class JobManagement_LauguageActivity extends ListViewBase {

    private LanguageAdapter adapter;
    /**
     * llleft and llright are side links to the education background and certificate screens. Each
     * finishes this activity after starting the other screen, so the new screen replaces this one
     * rather than stacking on top of it.
     */
    private LinearLayout llleft;
    private LinearLayout llright;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Language> list = new ArrayList<Language>();
        adapter = new LanguageAdapter(list, this);
        initFooter();
        lv.setAdapter(adapter);
        // Both values must be non-empty, or nothing is requested and the list stays empty. There
        // is no reload in onResume, so later changes reach the list only through onActivityResult.
        if (!TextUtils.isEmpty(Config.USERNAME) && !TextUtils.isEmpty(Config.AAC001)) {
            loadData();
        }
    }

    ;

    /**
     * A page shorter than 20 rows is treated as the last one. On page one, an empty reply only
     * shows the empty view and drops the footer, and the adapter keeps its current list. 1 to 19
     * rows replace the list and drop the footer. 20 rows replace the list, set the footer to "load
     * more" and tag 1. Later pages are appended, and the tag becomes 3 when fewer than 20 arrive,
     * or stays 1 otherwise.
     */
    private void handleRsponse(ArrayList<Language> list) {
        if (pagenow == 1) {
            if (list.size() == 0) {
                ll.setVisibility(View.VISIBLE);
                lv.removeFooterView(footer);
            } else {
                if (list.size() < 20) {
                    lv.removeFooterView(footer);
                } else {
                    footerInfo.setText(getResources().getString(R.string.load_more));
                    footerProgressBar.setVisibility(View.GONE);
                    lv.setTag(1);
                }
                adapter.updateAll(list);
            }
        } else {
            adapter.addData(list);
            if (list.size() < 20) {
                footerProgressBar.setVisibility(View.GONE);
                footerInfo.setText(getResources().getString(R.string.load_full));
                lv.setTag(3);
            } else {
                lv.setTag(1);
            }
        }

    }

    @Override
    protected void loadData() {
        RequestParams parms = new RequestParams();
        parms.addQueryStringParameter("username", Config.getUserName(context));
        // The password goes in the request body, while the other fields go in the query string.
        parms.addBodyParameter("userpwd", Config.getUserPassword(context));
        parms.addQueryStringParameter("sourceinfo", "2");
        parms.addQueryStringParameter("aac001", Config.getUserAcc001(context));
        // spage and epage bound a 20-row window: for pagenow 1 they are 0 and 20, and for pagenow
        // 2 they are 20 and 40.
        parms.addQueryStringParameter("spage", String.valueOf((pagenow - 1) * 20));
        parms.addQueryStringParameter("epage", String.valueOf(pagenow * 20));

        HttpService.getInstance(context).doPost("queryLanSkills", parms, new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                // Unlike the favourites list, every page shows the blocking dialog here.
                dialog.show();
            }

            @Override
            public void onLoading(long total, long current) {
            }

            @Override
            public void onSuccess(Object result) {
                try {
                    String rs = (String) result;
                    dialog.dismiss();
                    // The reply is a JSON array whose first object carries flag, msg and, on
                    // success, result. Only a flag equal to the string "1" counts as success.
                    JSONObject obj = new JSONArray(rs).getJSONObject(0);
                    if ("1".equals(obj.get("flag"))) {
                        dialog.dismiss();
                        JSONArray ar1 = obj.getJSONArray("result");
                        Type type = new TypeToken<ArrayList<Language>>() {
                        }.getType();
                        ArrayList<Language> list = Config.getGson().fromJson(ar1.toString(), type);
                        handleRsponse(list);
                    } else {
                        showToastText(obj.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    loadFailed();
                    showToastText("数据解析失败");
                }
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                dialog.dismiss();
                showToastText(msg);
            }
        });
    }

    @SuppressWarnings("unused")
    private void test() {
        ArrayList<Language> list = new ArrayList<Language>();
        for (int i = 0; i < 5; i++) {
            Language lan = new Language();
            lan.setAcc271("英语");
            lan.setAcc272("熟练");
            list.add(lan);
        }
        adapter.updateAll(list);
    }

    @Override
    protected Activity initialize() {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.jobmanagement_lauguage);
        setCustomTitleBar(R.drawable.header_back, "", 0, "语言技能", 0, "新增");
        return this;
    }

    @Override
    protected void findViews() {
        lv = (ListView) findViewById(R.id.job_language_listvew);
        ll = (LinearLayout) findViewById(R.id.job_languate_empty);
        llleft = (LinearLayout) findViewById(R.id.linear_left);
        llright = (LinearLayout) findViewById(R.id.linear_right);
    }

    @Override
    protected void initListener() {
        // The title bar's right button opens the editor in add mode (flag 2). The new entry comes
        // back through onActivityResult under request code 1003.
        rightBarButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JobManagement_LauguageActivity.this,
                        JobManagement_LauguageAdd.class);
                intent.putExtra("flag", 2);
                startActivityForResult(intent, 1003);
            }
        });

        lv.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Returning false leaves a long press on the footer unconsumed. onItemClick
                // ignores the footer too.
                if (view == footer) {
                    return false;
                } else {
                    final Language language = (Language) parent.getItemAtPosition(position);
                    // acc270 identifies the entry to the server, and the position is carried along
                    // so delete can remove the same row locally.
                    showDeleteDialog(language.getAcc270(), position);
                }
                return true;
            }
        });

        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != footer) {
                    Intent intent = new Intent(JobManagement_LauguageActivity.this,
                            JobManagement_LauguageAdd.class);
                    // Flag 1 opens the editor in edit mode with the tapped Language and its
                    // position. The editor's result echoes both back so the row can be replaced in
                    // place.
                    intent.putExtra("flag", 1);
                    // The cast selects the Serializable or Parcelable overload of putExtra, so the
                    // editor receives a copy and not this row object.
                    intent.putExtra("lauguage", (Language) parent.getItemAtPosition(position));
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 1003);
                }
            }
        });

        llleft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JobManagement_LauguageActivity.this,
                        JobManagement_EduBackgroundActivity.class);
                startActivity(intent);
                finish();
            }
        });

        llright.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JobManagement_LauguageActivity.this,
                        JobManagement_CertificateActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor, any other request code or a missing result intent changes nothing.
        if (resultCode == RESULT_OK && requestCode == 1003 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // getInt returns 0 when flag is absent, which matches neither branch, so an empty
                // bundle is ignored.
                if (bundle.getInt("flag") == 1) {
                    // Replaces the row at the position the editor echoed back. The list is not
                    // reloaded from the server.
                    adapter.updateLan(bundle.getInt("position"), (Language) bundle.get("lauguage"));
                } else if (bundle.getInt("flag") == 2) {
                    adapter.addLan((Language) bundle.get("lauguage"));
                }
            }
        }
    }

    @Override
    protected void delete(final String acc270, final int postion) {
        RequestParams parms = new RequestParams();
        parms.addQueryStringParameter("username", Config.getUserName(context));
        parms.addBodyParameter("userpwd", Config.getUserPassword(context));
        parms.addQueryStringParameter("sourceinfo", "2");
        parms.addQueryStringParameter("aac001", Config.getUserAcc001(context));
        parms.addQueryStringParameter("acc270", acc270);

        HttpService.getInstance(context).doPost("deleteLanSkills", parms, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                dialogDelete.show();
            }

            @Override
            public void onLoading(long total, long current) {
            }

            @Override
            public void onSuccess(Object result) {
                try {
                    dialogDelete.dismiss();
                    String rs = (String) result;
                    // The first element of the reply array must be an object, or the cast throws
                    // and the catch below reports a parse failure.
                    JSONObject obj = (JSONObject) new JSONArray(rs).get(0);
                    String flag = obj.getString("flag");
                    String msg = obj.getString("msg");
                    if (flag.equals("1")) {
                        adapter.updateDelete(postion);
                    }
                    showToastText(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToastText("数据解析失败");
                }
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                dialogDelete.dismiss();
                showToastText(msg);
            }
        });
    }

    /**
     * Holds the Language rows. updateAll swaps in a new list object, while the other updates
     * change the current one in place. Most of them end by toggling the activity's empty view.
     */
    private class LanguageAdapter extends BaseAdapter {
        private ArrayList<Language> list;
        private Context context;

        public LanguageAdapter(ArrayList<Language> list, Context context) {
            super();
            this.list = list;
            this.context = context;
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
         * Keeps the caller's list itself rather than a copy, so later additions and removals
         * change that object.
         */
        public void updateAll(ArrayList<Language> list) {
            this.list = list;
            notifyDataSetChanged();
            showEmpty();
        }

        public void addData(ArrayList<Language> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
            showEmpty();
        }

        public void updateDelete(int position) {
            list.remove(position);
            notifyDataSetChanged();
            showEmpty();
        }

        /**
         * Appends the entry the editor returned at the end of the list.
         */
        public void addLan(Language lan) {
            list.add(lan);
            notifyDataSetChanged();
            showEmpty();
        }

        /**
         * Removing and then inserting at the same index keeps the order. In a 5-row list, position
         * 2 drops to 4 rows and then returns to 5 with the new entry at index 2. The count does
         * not change, so the empty view is not rechecked.
         */
        public void updateLan(int position, Language lan) {
            list.remove(position);
            list.add(position, lan);
            notifyDataSetChanged();
        }

        private void showEmpty() {
            if (list.size() == 0) {
                ll.setVisibility(View.VISIBLE);
            } else {
                ll.setVisibility(View.GONE);
            }
        }

        class ViewHolder {
            TextView languageType;
            TextView level;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses a recycled row and its cached ViewHolder when one is offered, so the two view
            // lookups happen only once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.jobmanagement_lauguage_item,
                        null);
                holder = new ViewHolder();
                holder.languageType = (TextView) convertView
                        .findViewById(R.id.job_language_type);
                holder.level = (TextView) convertView.findViewById(R.id.job_language_level);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Language lan = list.get(position);
            holder.languageType.setText(lan.getAcc271());
            holder.level.setText(lan.getAcc272());
            return convertView;
        }

    }

}
