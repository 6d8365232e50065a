/*
 * Holds one job listing as ten strings: company, position and resume IDs, position name, work
 * place, refresh time, and aca111, aab004, jlmeter and acb239. It neither implements Serializable
 * nor overrides toString, so printing it gives Object's default form.
 */
package com.pelronor.android.ui.qzt.bean;

public class JobInfo {
	private String aab001; // 单位id
	/**
	 * The position ID is held as a string, so IDs must be compared with equals, not ==.
	 */
	private String acb21f; // 职位id
	private String acb248; // 职位名称
	private String aab301; // 工作地点
	private String acb200; // 简历id
	/**
	 * The refresh time stays a string, so any date comparison needs parsing first.
	 */
	private String refreshdate; // 刷新时间
	private String aca111;
	private String aab004;
	private String jlmeter;
	private String acb239;
	public String getAab001() {
		return aab001;
	}
	public void setAab001(String aab001) {
		this.aab001 = aab001;
	}
	public String getAcb21f() {
		return acb21f;
	}
	public void setAcb21f(String acb21f) {
		this.acb21f = acb21f;
	}
	public String getAcb248() {
		return acb248;
	}
	public void setAcb248(String acb248) {
		this.acb248 = acb248;
	}
	public String getAab301() {
		return aab301;
	}
	public void setAab301(String aab301) {
		this.aab301 = aab301;
	}
	public String getAcb200() {
		return acb200;
	}
	public void setAcb200(String acb200) {
		this.acb200 = acb200;
	}
	public String getRefreshdate() {
		return refreshdate;
	}
	public void setRefreshdate(String refreshdate) {
		this.refreshdate = refreshdate;
	}
	public String getAca111() {
		return aca111;
	}
	public void setAca111(String aca111) {
		this.aca111 = aca111;
	}
	public String getAab004() {
		return aab004;
	}
	public void setAab004(String aab004) {
		this.aab004 = aab004;
	}
	public String getJlmeter() {
		return jlmeter;
	}
	public void setJlmeter(String jlmeter) {
		this.jlmeter = jlmeter;
	}
	public String getAcb239() {
		return acb239;
	}
	public void setAcb239(String acb239) {
		this.acb239 = acb239;
	}
	
}
