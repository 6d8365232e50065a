/*
 * Carries one employment service institution's name, address, phone and postal code as plain
 * strings; the empty constructor leaves each field null until its setter runs.
 */
package com.pelronor.android.ui.qzt.bean;

import java.io.Serializable;

/**
 * 就业服务机构（departmentList 返回的一行）
 */
public class ServiceOrg implements Serializable {
	/**
	 * Fixed at 1 so serialized copies keep matching this class after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String acb351; // 机构名称
	private String aae006; // 地址
	private String aae005; // 联系电话
	private String aae007; // 邮编

	public ServiceOrg() {
	}

	public String getAcb351() {
		return acb351;
	}
	public void setAcb351(String acb351) {
		this.acb351 = acb351;
	}
	public String getAae006() {
		return aae006;
	}
	public void setAae006(String aae006) {
		this.aae006 = aae006;
	}
	public String getAae005() {
		return aae005;
	}
	public void setAae005(String aae005) {
		this.aae005 = aae005;
	}
	public String getAae007() {
		return aae007;
	}
	public void setAae007(String aae007) {
		this.aae007 = aae007;
	}
}
