/*
 * Holds a summary of one resume as strings: account ID, personal number, resume name, refresh
 * time, visibility level, update-reminder time, download number and ace752. It does not implement
 * Serializable, so it cannot be sent as a Serializable extra.
 */
package com.pelronor.android.ui.qzt.bean;

public class MyResume {
	private String acc200; // 账户ID
	private String aac001; // 个人编号
	private String aca112; // 简历名称
	private String refreshdate; // 简历刷新时间
	/**
	 * The visibility level is a string code, not checked here.
	 */
	private String acc216; // 简历公开等级
	/**
	 * This only stores the reminder time; nothing here derives it from refreshdate, so the two
	 * must be set together to stay consistent.
	 */
	private String ace755; // 简历更新引导时间为简历上次刷新时间再半年
	private String download; //下载编号
	private String ace752;
	public String getAcc200() {
		return acc200;
	}
	public void setAcc200(String acc200) {
		this.acc200 = acc200;
	}
	public String getAac001() {
		return aac001;
	}
	public void setAac001(String aac001) {
		this.aac001 = aac001;
	}
	public String getAca112() {
		return aca112;
	}
	public void setAca112(String aca112) {
		this.aca112 = aca112;
	}
	public String getRefreshdate() {
		return refreshdate;
	}
	public void setRefreshdate(String refreshdate) {
		this.refreshdate = refreshdate;
	}
	public String getAcc216() {
		return acc216;
	}
	public void setAcc216(String acc216) {
		this.acc216 = acc216;
	}
	public String getAce755() {
		return ace755;
	}
	public void setAce755(String ace755) {
		this.ace755 = ace755;
	}
	public String getDownload() {
		return download;
	}
	public void setDownload(String download) {
		this.download = download;
	}
	
	@Override
	public String toString() {
		return "MyResume [acc200=" + acc200 + ", aac001=" + aac001
				+ ", aca112=" + aca112 + ", refreshdate=" + refreshdate
				+ ", acc216=" + acc216 + ", ace755=" + ace755 + ", download="
				+ download + "]";
	}
	public String getAce752() {
		return ace752;
	}
	public void setAce752(String ace752) {
		this.ace752 = ace752;
	}
	
}
