/*
 * Bridges a WebView page and native code. The constructor pushes the ConfigForQzt login fields
 * into the page; the call methods switch activity or page. Search history rows are read back as
 * comma-joined text and are written with a limit of 50 rows per type code.
 */
package com.pelronor.android.ui.qzt.search.util;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.pelronor.android.ui.qzt.HomeActivity;
import com.pelronor.android.ui.qzt.bean.SearchHistory;
import com.pelronor.android.util.DateUtil;
import com.pelronor.xutils.DbUtils;
import com.pelronor.xutils.db.sqlite.WhereBuilder;
import com.pelronor.xutils.exception.DbException;

import java.util.List;

public class JavaScriptInterface {
	private WebView webView = null;
	private Context context;
	private DbUtils db2;

	public JavaScriptInterface(Context context, WebView webView, DbUtils db2) {
		this.db2 = db2;
		this.webView = webView;
		this.context = context;
		// This runs once, at construction, so login changes made later are not pushed to the page
		// by this object.
		checkLogin();
	}

	private void checkLogin() {
		if (ConfigForQzt.ISLOIN)
			webView.loadUrl("javascript:setUserInfo('"+ConfigForQzt.REALNAME+","+ConfigForQzt.REGION+","+  
		ConfigForQzt.AAB001+","+ConfigForQzt.AAC001+"')");

	}

	public void callOnBack() {
		context.startActivity(new Intent(context, HomeActivity.class));
	}

	public void callOnJobSearch() {
		webView.loadUrl("file:///android_asset/www/jobSearch.html");
	}

	/**
	 * Example: rows a then b, newest first, build "a,b," and the trailing comma is then cut to
	 * give "a,b". No rows, or any exception, gives an empty string. A null code becomes the text
	 * "null" through String.valueOf.
	 */
	public String callOnSearchHistory(String code) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(webView, 0);
		String his = "";
		WhereBuilder wb = new WhereBuilder();
		// escape quotes so the code cannot break out of the SQL literal
		wb.append(" searchTypeCode  = '" + String.valueOf(code).replace("'", "''")
				+ "'  order by searchtime desc ");
		try {
			List<SearchHistory> list = db2.findAll(SearchHistory.class, wb);
			for (int i = 0; i < list.size(); i++) {
				SearchHistory sh = list.get(i);
				his = his + sh.getSearchContent() + ",";
			}
		} catch (Exception e) {
		}
		if (his.isEmpty()) {
			return his;
		}
		return his.substring(0, his.length() - 1);
	}

	/**
	 * Saves the row first, then counts that type code. Above 50 rows, it deletes every row not
	 * among the 50 with the latest searchtime. For example, 51 rows lose the oldest one.
	 */
	public void callOnGetJobList(String jobName, int code) {
		SearchHistory sh = new SearchHistory();
		sh.setSearchTime(DateUtil.getCurDateTime());
		sh.setSearchContent(jobName);
		sh.setSearchTypeCode(code + "");
		sh.setUsername("admin");
		try {
			db2.save(sh);
			WhereBuilder wb = new WhereBuilder();
			wb.append("  searchTypeCode = '" + code + "'  ");
			List<SearchHistory> list = db2.findAll(SearchHistory.class, wb);
			//最多保存50条
			if (list.size() > 50) {
				WhereBuilder wb1 = new WhereBuilder();
				wb1.append("  searchtypecode = '" + code
						+ "' and  id  not  in (select id from searchhistory where searchtypecode =  "
						+ "'" + code
						+ "' order by searchtime desc limit 50  )");
				db2.delete(SearchHistory.class, wb1);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
