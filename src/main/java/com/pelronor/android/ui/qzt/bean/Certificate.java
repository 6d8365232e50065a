/*
 * Carries one skill certificate of a person as strings: its record key, the person's ID, and the
 * certificate's name, number and level. toString prints all five.
 */
package com.pelronor.android.ui.qzt.bean;

import java.io.Serializable;

public class Certificate implements Serializable {
	/**
	 * Fixed at 1L so serialized copies still read back after compatible field edits; a computed
	 * default would change with them.
	 */
	private static final long serialVersionUID = 1L;
	private String acc280; // 员工技能证书在C1对应的主键ACC280
	private String aac001; // 员工基本信息ID（人员唯一标识AAC001）
	private String acc281;//证书名称
	private String acc282;//证书编号
	private String acc283;//证书级别
	public String getAcc280() {
		return acc280;
	}
	public void setAcc280(String acc280) {
		this.acc280 = acc280;
	}
	public String getAac001() {
		return aac001;
	}
	public void setAac001(String aac001) {
		this.aac001 = aac001;
	}
	public String getAcc281() {
		return acc281;
	}
	public void setAcc281(String acc281) {
		this.acc281 = acc281;
	}
	public String getAcc282() {
		return acc282;
	}
	public void setAcc282(String acc282) {
		this.acc282 = acc282;
	}
	
	public String getAcc283() {
		return acc283;
	}
	public void setAcc283(String acc283) {
		this.acc283 = acc283;
	}
	@Override
	public String toString() {
		return "Certificate [acc280=" + acc280 + ", aac001=" + aac001
				+ ", acc281=" + acc281 + ", acc282=" + acc282 + ", acc283="
				+ acc283 + "]";
	}
	
	
}
