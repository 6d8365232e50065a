/*
 * Records one foreign-language level of a person as strings: record key, person ID, language code
 * and level code. toString prints all four.
 */
package com.pelronor.android.ui.qzt.bean;

import java.io.Serializable;

public class Language implements Serializable {
	/**
	 * The fixed serial ID keeps serialized copies readable across compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	private String acc270; // 员工技能外语等级在C1对应的主键acc270，员工外语等级记录标识
	private String aac001; // 员工基本信息ID（人员唯一标识AAC001），人员基础信息主键。
	/**
	 * Codes are stored as given; nothing here checks them against the listed set.
	 */
	private String acc271; // 语言类型代码，YY-英语,JP-日语,DE-德语FR-法语,RU-俄语,KO-韩语,ES-西班牙语,IT-意大利语,ZR-朝鲜语,QT-其它
	private String acc272; //语言等级代码,CET-4,CET-6,0-6,7-9
	public String getAcc270() {
		return acc270;
	}
	public void setAcc270(String acc270) {
		this.acc270 = acc270;
	}
	public String getAac001() {
		return aac001;
	}
	public void setAac001(String aac001) {
		this.aac001 = aac001;
	}
	public String getAcc271() {
		return acc271;
	}
	public void setAcc271(String acc271) {
		this.acc271 = acc271;
	}
	public String getAcc272() {
		return acc272;
	}
	public void setAcc272(String acc272) {
		this.acc272 = acc272;
	}
	
	@Override
	public String toString() {
		return "Language [acc270=" + acc270 + ", aac001=" + aac001
				+ ", acc271=" + acc271 + ", acc272=" + acc272 + "]";
	}
	
}
