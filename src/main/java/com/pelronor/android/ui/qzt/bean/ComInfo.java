/*
 * Holds a unit's profile as eleven strings: name, industry, nature, size, series, handler,
 * contact, phone, description, entry date and address. Nothing is computed or checked. Setters
 * store values as given, and toString prints all eleven fields in declaration order.
 */
package com.pelronor.android.ui.qzt.bean;

import java.io.Serializable;

public class ComInfo implements Serializable {
	/**
	 * The explicit ID keeps serialized ComInfo objects readable after compatible changes; raise it
	 * when a change must reject older copies.
	 */
	private static final long serialVersionUID = 1L;
	private String aab004; // 简历填写单位
	private String aab022; // 行业
	private String aab019; // 单位性质代码表
	private String aab056; // 单位规模
	private String aab092; // 所属系列
	private String aae006; // 经办人
	private String aae004; // 联系人
	/**
	 * The phone number is kept as a string, so leading zeros and separators survive.
	 */
	private String aae005; // 联系电话
	private String acb501; // 企业描述
	/**
	 * The entry date is a plain string; no format is parsed or enforced here.
	 */
	private String aae159; // 录入日期
	private String aae392; // 详细地址
	public String getAab004() {
		return aab004;
	}
	public void setAab004(String aab004) {
		this.aab004 = aab004;
	}
	public String getAab022() {
		return aab022;
	}
	public void setAab022(String aab022) {
		this.aab022 = aab022;
	}
	public String getAab019() {
		return aab019;
	}
	public void setAab019(String aab019) {
		this.aab019 = aab019;
	}
	public String getAab056() {
		return aab056;
	}
	public void setAab056(String aab056) {
		this.aab056 = aab056;
	}
	public String getAab092() {
		return aab092;
	}
	public void setAab092(String aab092) {
		this.aab092 = aab092;
	}
	public String getAae006() {
		return aae006;
	}
	public void setAae006(String aae006) {
		this.aae006 = aae006;
	}
	public String getAae004() {
		return aae004;
	}
	public void setAae004(String aae004) {
		this.aae004 = aae004;
	}
	public String getAae005() {
		return aae005;
	}
	public void setAae005(String aae005) {
		this.aae005 = aae005;
	}
	public String getAcb501() {
		return acb501;
	}
	public void setAcb501(String acb501) {
		this.acb501 = acb501;
	}
	public String getAae159() {
		return aae159;
	}
	public void setAae159(String aae159) {
		this.aae159 = aae159;
	}
	
	public String getAae392() {
		return aae392;
	}
	public void setAae392(String aae392) {
		this.aae392 = aae392;
	}
	
	@Override
	public String toString() {
		return "ComInfo [aab004=" + aab004 + ", aab022=" + aab022
				+ ", aab019=" + aab019 + ", aab056=" + aab056 + ", aab092="
				+ aab092 + ", aae006=" + aae006 + ", aae004=" + aae004
				+ ", aae005=" + aae005 + ", acb501=" + acb501 + ", aae159="
				+ aae159 + ", aae392=" + aae392 + "]";
	}
	
}
