/*
 * Shows the user's education records in a paged list and lets them be added, edited or deleted, or
 * lets the user move to the neighbouring resume screens. loadData posts queryEduExp with the
 * credentials from Config and a 20-row window derived from pagenow. handleRsponse then either
 * replaces or appends the parsed rows in EduAdapter and sets the footer text and the list tag.
 * Taps and the title bar button open JobManagement_EduBackgroundAdd for request 1003, and
 * onActivityResult patches or appends the returned record in the adapter without reloading.
 * Long-press hands the row's acc260 and position to showDeleteDialog, and delete removes that row
 * only when the server reports flag "1".
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.bean.EducationExp;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description :教育经历
 */
public class JobManagement_EduBackgroundActivity extends ListViewBase {
    /**
     * Created in onCreate with an empty, mutable list, so addData can append to it even before a
     * full load has replaced it.
     */
    private EduAdapter adapter;
    /**
     * Bound in findViews to linear_left and linear_right; initListener uses them to switch to the
     * work-experience and language screens.
     */
    private LinearLayout llleft;
    private LinearLayout llright;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter has to exist before loadData runs, because the asynchronous response hands
        // its rows straight to it.
        adapter=new EduAdapter(new ArrayList<EducationExp>(),this);
        initFooter();
        lv.setAdapter(adapter);
        loadData();
    }

    /**
     * Decides from the page number and batch size whether more pages may exist. A batch of 20, the
     * page size sent in loadData, means another request could return more; fewer means the end.
     * Page 1 replaces the adapter's list and later pages append to it. The list tag carries the
     * state: 1 for load more and 3 for fully loaded.
     */
    private void handleRsponse(
            ArrayList<EducationExp> list) {
        if (pagenow == 1) {
            // An empty first page shows the empty view and drops the footer, since there is
            // nothing to page through.
            if (list.size() == 0) {
                ll.setVisibility(View.VISIBLE);
                lv.removeFooterView(footer);
            } else if (list.size() < 20) {
                lv.removeFooterView(footer);
                adapter.updateAll(list);
            } else {
                footerInfo.setText(getResources().getString(
                        R.string.load_more));
                footerProgressBar.setVisibility(View.GONE);
                lv.setTag(1);// 1显示加载更多
                adapter.updateAll(list);
            }
        } else {
            // Later pages append, which relies on the adapter holding a mutable list.
            adapter.addData(list);
            // Example: page 3 returning 12 rows ends paging with load_full text and tag 3, while
            // returning 20 rows keeps tag 1.
            if (list.size() < 20 ) {
                footerProgressBar.setVisibility(View.GONE);

                footerInfo.setText(getResources().getString(
                        R.string.load_full));
                lv.setTag(3);// 数据全部加载完
            } else {
                lv.setTag(1);// 1显示加载更多
            }
        }
    }

    @Override
    protected void loadData() {
        RequestParams parms=new RequestParams();
        parms.addQueryStringParameter("username", Config.getUserName(context));
        parms.addBodyParameter("userpwd", Config.getUserPassword(context));
        parms.addQueryStringParameter("sourceinfo", "2");
        parms.addQueryStringParameter("aac001", Config.getUserAcc001(context));
        parms.addQueryStringParameter("spage", String.valueOf((pagenow-1)*20));
        parms.addQueryStringParameter("epage", String.valueOf(pagenow*20));

        HttpService.getInstance(context).doPost("queryEduExp", parms, new RequestCallBack<Object>() {
			@Override
			public void onStart(){
				dialog.show();
			}
            @Override
            public void onLoading(long total, long current) {

            }

            @Override
            public void onSuccess(Object result) {
                try {
                    String rs=(String) result;
                    dialog.dismiss();
                    // The reply is a JSON array whose first object holds flag, msg and, on
                    // success, the result rows; the flag must equal the string "1" to count as
                    // success.
                    JSONObject obj=new JSONArray(rs).getJSONObject(0);
                    if ("1".equals(obj.get("flag"))) {
                        dialog.dismiss();
                        JSONArray resultArray=obj.getJSONArray("result");
                        // TypeToken keeps the generic element type, so Gson builds EducationExp
                        // objects rather than generic maps.
                        Type type=new TypeToken<ArrayList<EducationExp>>() {}.getType();
                        ArrayList<EducationExp> list=Config.getGson().fromJson(resultArray.toString(), type);
                        handleRsponse(list);
                    }else {
                        // A non-success flag only shows the server's msg; the list and footer are
                        // left as they were.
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
                // A network failure dismisses the dialog and shows the library's message;
                // loadFailed is not called on this path.
                dialog.dismiss();
                showToastText(msg);
            }
        });

    }


    private void initData(){
        //测试
        ArrayList<EducationExp> list=new ArrayList<EducationExp>();
        for(int i=0;i<5;i++){
            EducationExp edu=new EducationExp();
            edu.setAcc261("四川大学");
            edu.setAcc262("体育学类");
            edu.setAae030("2008-09-01");
            edu.setAae031("2012-06-01");
            list.add(edu);
        }
        adapter=new EduAdapter(list,this);
        lv.setAdapter(adapter);
    }
    @Override
    protected Activity initialize(){
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features requested after the content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.jobmanagement_edubackground);
        setCustomTitleBar(R.drawable.header_back, "", 0, "教育背景", 0, "增加");
        return this;
    }

    @Override
    protected void findViews() {
        lv=(ListView) findViewById(R.id.job_edu_listview);
        ll=(LinearLayout) findViewById(R.id.job_edu_empty);
        llright=(LinearLayout) findViewById(R.id.linear_right);
        llleft=(LinearLayout) findViewById(R.id.linear_left);
    }

    @Override
    protected void initListener() {
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Returning false for the footer leaves the long-press unconsumed; any other row
                // passes its acc260 and list position to showDeleteDialog.
                if(view==footer) {
					return false;
				}
                showDeleteDialog(((EducationExp)parent.getItemAtPosition(position)).getAcc260(), position);
                return true;
            }
        });
        rightBarButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(JobManagement_EduBackgroundActivity.this,JobManagement_EduBackgroundAdd.class);
                // flag 2 marks add mode, and the editor sends it back so onActivityResult knows to
                // append.
                intent.putExtra("flag", 2);
                startActivityForResult(intent,1003);
            }
        });
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer is a list child too, so a tap on it must not be treated as a record.
				// The position is sent along so the edited record can be written back to the same
				// row, and flag 1 marks edit mode.
				if(view!=footer){
					Intent intent=new Intent(JobManagement_EduBackgroundActivity.this,JobManagement_EduBackgroundAdd.class);
					EducationExp edu=(EducationExp)parent.getItemAtPosition(position);
					intent.putExtra("edu", edu);
					intent.putExtra("position", position);
					intent.putExtra("flag", 1);
					startActivityForResult(intent,1003);
				}
			}
		});
        llleft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each bottom tab starts the neighbouring screen and finishes this one, so
                // pressing back does not return here.
                Intent intent=new Intent(JobManagement_EduBackgroundActivity.this,JobManagement_WorkExperienceActivity.class);
                startActivity(intent);
                finish();
            }
        });
        llright.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(JobManagement_EduBackgroundActivity.this,JobManagement_LauguageActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request 1003 that carry data are applied. flag 1 overwrites the row at
		// the returned position and flag 2 appends the returned record, so the list updates
		// without another queryEduExp; any other flag is ignored.
		if (resultCode == RESULT_OK&&requestCode==1003&&data!=null) {
			Bundle bundle = data.getExtras();
			if (bundle!=null) {
				if(bundle.getInt("flag")==1)
				{
					adapter.updateEdu(bundle.getInt("position"), (EducationExp)bundle.get("edu"));
				}else if(bundle.getInt("flag")==2){
					adapter.addEdu((EducationExp)bundle.get("edu"));
				}
			}
		}
	}

    @Override
	protected void delete(String acc260,final int positon){
        RequestParams parms=new RequestParams();
        parms.addQueryStringParameter("username", Config.getUserName(context));
        parms.addBodyParameter("userpwd", Config.getUserPassword(context));
        parms.addQueryStringParameter("sourceinfo", "2");
        parms.addQueryStringParameter("aac001", Config.getUserAcc001(context));
        parms.addQueryStringParameter("acc260", acc260);
        HttpService.getInstance(context).doPost("deleteEduExp", parms, new RequestCallBack<Object>() {
            @Override
			public void onStart(){
				dialogDelete.show();
			}
            @Override
            public void onLoading(long total, long current) {

            }

            @Override
            public void onSuccess(Object result) {
                try {
                    dialogDelete.dismiss();
                    String rs=(String) result;
                    JSONObject object = new JSONArray(rs).getJSONObject(0);//获取封装对象
                    String flag=object.getString("flag");
                    String msg=object.getString("msg");
                    if (flag.equals("1")) {
                        adapter.updateDelete(positon);
                    }
                    showToastText(msg);
                } catch (Exception e) {
                    // A parse failure keeps the row and shows a toast; the dialog was already
                    // dismissed at the start of onSuccess.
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
     * Backs the list with one ArrayList held by reference. Each mutator calls
     * notifyDataSetChanged, and every one except updateEdu also calls showEmpty so the empty view
     * follows the row count.
     */
    private class EduAdapter extends BaseAdapter{

        private ArrayList<EducationExp> list;
        private Context context;
        public EduAdapter(ArrayList<EducationExp> list,Context context){
            this.list=list;
            this.context=context;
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
            // Inflates only when no recycled view is offered, and caches the three TextViews in
            // the view's tag so scrolling avoids repeated findViewById calls.
            if (convertView==null) {
                convertView=LayoutInflater.from(context).inflate(R.layout.jobmanagement_edubackground_item, null);
                holder=new ViewHolder();
                holder.school=(TextView) convertView.findViewById(R.id.job_edu_school);
                holder.major=(TextView) convertView.findViewById(R.id.job_edu_major);
                holder.time=(TextView) convertView.findViewById(R.id.job_edu_time);
                convertView.setTag(holder);
            }else {
                holder=(ViewHolder) convertView.getTag();
            }
            EducationExp edu=list.get(position);
            holder.school.setText(edu.getAcc261());
            holder.major.setText(edu.getAcc262());
            // Example: a start of 2008-09-01 and an end of 2012-06-01 show as
            // 2008-09-01至2012-06-01.
            holder.time.setText(edu.getAae030()+"至"+edu.getAae031());
            return convertView;
        }

        /**
         * Keeps the caller's list instance itself, so later addData and delete calls change that
         * list.
         */
        public void updateAll(ArrayList<EducationExp> list){
            this.list=list;
            notifyDataSetChanged();
            showEmpty();
        }
        public void addData(ArrayList<EducationExp> list){
            this.list.addAll(list);
            notifyDataSetChanged();
            showEmpty();
        }
        public void updateDelete(int position){
            // The position must lie within the list; otherwise ArrayList.remove throws
            // IndexOutOfBoundsException.
            this.list.remove(position);
            notifyDataSetChanged();
            showEmpty();
        }

        private void showEmpty(){
            if (list.size()==0) {
                ll.setVisibility(View.VISIBLE);
            }else {
                ll.setVisibility(View.GONE);
            }
        }
        public void addEdu(EducationExp edu){
            list.add(edu);
            notifyDataSetChanged();
            showEmpty();
        }
        /**
         * Copies the six fields onto the existing row object instead of replacing it; the count
         * does not change, so showEmpty is not called.
         */
        public void updateEdu(int postion,EducationExp edu){
            list.get(postion).setAac001(edu.getAac001());
            list.get(postion).setAae030(edu.getAae030());
            list.get(postion).setAae031(edu.getAae031());
            list.get(postion).setAcc260(edu.getAcc260());
            list.get(postion).setAcc261(edu.getAcc261());
            list.get(postion).setAcc262(edu.getAcc262());
            notifyDataSetChanged();
        }

        class ViewHolder{
            public TextView school;
            public TextView major;
            public TextView time;
        }
    }

}
