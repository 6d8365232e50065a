/*
 * Plain mutable holder for eleven text fields, one getter and setter each, with no validation and
 * nothing computed from one field into another. Even age and refreshdate are strings, so sorting
 * or comparing them as numbers or dates needs a conversion first; compared as text, "9" sorts
 * after "10".
 */
package com.pelronor.android.ui.qzt.bean;

public class ResumeSearch {
	private String aac004;// 性别
	private String aac003;// 姓名
	private String acc200;// 工作经验
	private String acc216;// 工种
	private String acb248;// 希望从事的行业
	private String acc217;// 工作地区
	private String age;// 年龄
	private String refreshdate;// 刷新时间
	private String aca112;// 简历的姓名
	private String aca111;// 简历的标识
	private String aac001;// 简历id
	public String getAac004() {
		return aac004;
	}
	public void setAac004(String aac004) {
		this.aac004 = aac004;
	}
	public String getAac003() {
		return aac003;
	}
	public void setAac003(String aac003) {
		this.aac003 = aac003;
	}
	public String getAcc200() {
		return acc200;
	}
	public void setAcc200(String acc200) {
		this.acc200 = acc200;
	}
	public String getAcc216() {
		return acc216;
	}
	public void setAcc216(String acc216) {
		this.acc216 = acc216;
	}
	public String getAcb248() {
		return acb248;
	}
	public void setAcb248(String acb248) {
		this.acb248 = acb248;
	}
	public String getAcc217() {
		return acc217;
	}
	public void setAcc217(String acc217) {
		this.acc217 = acc217;
	}
	/**
	 * Returned exactly as set, with no parsing, so a null or non-numeric value passes through
	 * unchanged.
	 */
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getRefreshdate() {
		return refreshdate;
	}
	public void setRefreshdate(String refreshdate) {
		this.refreshdate = refreshdate;
	}
	public String getAca112() {
		return aca112;
	}
	public void setAca112(String aca112) {
		this.aca112 = aca112;
	}
	public String getAca111() {
		return aca111;
	}
	public void setAca111(String aca111) {
		this.aca111 = aca111;
	}
	public String getAac001() {
		return aac001;
	}
	public void setAac001(String aac001) {
		this.aac001 = aac001;
	}
	@Override
	public String toString() {
		// Lists all eleven fields in declaration order, printing null for any that were never set.
		return "ResumeSearch [aac004=" + aac004 + ", aac003=" + aac003
				+ ", acc200=" + acc200 + ", acc216=" + acc216 + ", acb248="
				+ acb248 + ", acc217=" + acc217 + ", age=" + age
				+ ", refreshdate=" + refreshdate + ", aca112=" + aca112
				+ ", aca111=" + aca111 + ", aac001=" + aac001 + "]";
	}

	
}
