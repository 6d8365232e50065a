package com.pelronor.android.ui.qzt.bean;

import com.pelronor.xutils.db.annotation.Table;

/**
 * One search made on the web search page (search.util.JavaScriptInterface): its text, the kind of
 * search (searchTypeCode) and when it was made (searchTime, "yyyy-MM-dd HH:mm:ss").
 */
@Table(name = "searchhistory")
public class SearchHistory {
	private int id;
	private String searchTime;
	private String searchContent;
	private String searchTypeCode;
	private String username;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSearchTime() {
		return searchTime;
	}

	public void setSearchTime(String searchTime) {
		this.searchTime = searchTime;
	}

	public String getSearchContent() {
		return searchContent;
	}

	public void setSearchContent(String searchContent) {
		this.searchContent = searchContent;
	}

	public String getSearchTypeCode() {
		return searchTypeCode;
	}

	public void setSearchTypeCode(String searchTypeCode) {
		this.searchTypeCode = searchTypeCode;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
