/*
 * Holds one interview invitation as six strings: invitation number, resume and account IDs,
 * company name, interview time and a validity field. toString prints all six.
 */
package com.pelronor.android.ui.qzt.bean;

/**
 * Not Serializable, so an instance cannot be passed as a Serializable extra.
 */
public class JobInterview {
	private String acc230; // 邀请编号
	private String acb200; // 简历ID
	private String acc200; // 账户ID
	private String aab004; // 单位名称
	private String operationdate; // 面试时间
	/**
	 * Validity stays a string; this class checks none of its values.
	 */
	private String ycc233; // 是否有效
	public String getAcc230() {
		return acc230;
	}
	public void setAcc230(String acc230) {
		this.acc230 = acc230;
	}
	public String getAcb200() {
		return acb200;
	}
	public void setAcb200(String acb200) {
		this.acb200 = acb200;
	}
	public String getAcc200() {
		return acc200;
	}
	public void setAcc200(String acc200) {
		this.acc200 = acc200;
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
	public String getYcc233() {
		return ycc233;
	}
	public void setYcc233(String ycc233) {
		this.ycc233 = ycc233;
	}
	
	@Override
	public String toString() {
		return "JobInterview [acc230=" + acc230 + ", acb200=" + acb200
				+ ", acc200=" + acc200 + ", aab004=" + aab004
				+ ", operationdate=" + operationdate + ", ycc233=" + ycc233
				+ "]";
	}
	
}
