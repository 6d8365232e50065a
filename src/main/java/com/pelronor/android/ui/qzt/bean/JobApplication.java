/*
 * Describes one job application as nine strings: resume-position, resume and job-target keys,
 * account type, company name, application time, city, position title and job-target number. It
 * does not implement Serializable, so it cannot travel as a Serializable extra or be written with
 * Java serialization. toString prints all nine fields.
 */
package com.pelronor.android.ui.qzt.bean;

public class JobApplication {
	private String acc220; // 简历职位表主键
	private String acc200; // 简历表主键
	private String acb200; // 求职目标表主键
	private String aca111; // 账号类型
	private String aab004; // 单位名称
	/**
	 * The application time stays a string, so any date comparison needs parsing first.
	 */
	private String operationdate; // 申请时间
	private String aab301; // 申请城市名称
	private String acb248; // 职位名称
	private String resumeid; // 求职目标编号
	public String getAcc220() {
		return acc220;
	}
	public void setAcc220(String acc220) {
		this.acc220 = acc220;
	}
	public String getAcc200() {
		return acc200;
	}
	public void setAcc200(String acc200) {
		this.acc200 = acc200;
	}
	public String getAcb200() {
		return acb200;
	}
	public void setAcb200(String acb200) {
		this.acb200 = acb200;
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
	public String getOperationdate() {
		return operationdate;
	}
	public void setOperationdate(String operationdate) {
		this.operationdate = operationdate;
	}
	
	public String getAab301() {
		return aab301;
	}
	public void setAab301(String aab301) {
		this.aab301 = aab301;
	}
	
	public String getAcb248() {
		return acb248;
	}
	public void setAcb248(String acb248) {
		this.acb248 = acb248;
	}

	
	public String getResumeid() {
		return resumeid;
	}
	public void setResumeid(String resumeid) {
		this.resumeid = resumeid;
	}
	
	@Override
	public String toString() {
		return "JobApplication [acc220=" + acc220 + ", acc200=" + acc200
				+ ", acb200=" + acb200 + ", aca111=" + aca111 + ", aab004="
				+ aab004 + ", operationdate=" + operationdate + ", aab301="
				+ aab301 + ", acb248=" + acb248 + ", resumeid=" + resumeid
				+ "]";
	}
	
}
