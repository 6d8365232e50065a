/*
 * Carries one company's registration for a recruitment event as strings: registration and company
 * IDs, registration time, event name and ID, city, publish and online status, start and end dates,
 * contact and phone. It also holds an int position. Values are stored as given without checks. It
 * implements Serializable but does not override toString, so printing an instance shows only
 * Object's class-name-and-hash form.
 */
package com.pelronor.android.ui.qzt.bean;

import java.io.Serializable;

public class JobFair implements Serializable {
	/**
	 * The fixed serial ID keeps serialized JobFair objects readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	private String acb330; // 报名ID
	private String aab001; // 单位ID
	private String acb331; // 报名时间
	private String acb332; // 待定
	/**
	 * The registration state is kept as a string; its values are not checked here.
	 */
	private String acb337; // 是否报名
	private String aab045; // 招聘活动名称
	private String acb338; // 招聘活动ID
	private String aab301; // 城市名称
	private String acb336; // 发布状态
	private String acb339; // 活动流水号
	private String acb311; // 门户是否下线
	/**
	 * Start and end dates are independent strings; nothing enforces that aae030 comes before
	 * aae031.
	 */
	private String aae030; // 招聘起始日期
	private String aae031; // 招聘截止日期
	private String aae004; // 联系人
	private String aae005; // 联系电话
	private String username;//联系地址
	/**
	 * A primitive int, so it reads 0 until set and is never null, unlike the string fields.
	 */
	private int position;
	public String getAcb330() {
		return acb330;
	}
	public void setAcb330(String acb330) {
		this.acb330 = acb330;
	}
	public String getAab001() {
		return aab001;
	}
	public void setAab001(String aab001) {
		this.aab001 = aab001;
	}
	public String getAcb331() {
		return acb331;
	}
	public void setAcb331(String acb331) {
		this.acb331 = acb331;
	}
	public String getAcb332() {
		return acb332;
	}
	public void setAcb332(String acb332) {
		this.acb332 = acb332;
	}
	public String getAcb337() {
		return acb337;
	}
	public void setAcb337(String acb337) {
		this.acb337 = acb337;
	}
	public String getAab045() {
		return aab045;
	}
	public void setAab045(String aab045) {
		this.aab045 = aab045;
	}
	public String getAcb338() {
		return acb338;
	}
	public void setAcb338(String acb338) {
		this.acb338 = acb338;
	}
	public String getAab301() {
		return aab301;
	}
	public void setAab301(String aab301) {
		this.aab301 = aab301;
	}
	public String getAcb336() {
		return acb336;
	}
	public void setAcb336(String acb336) {
		this.acb336 = acb336;
	}
	public String getAcb339() {
		return acb339;
	}
	public void setAcb339(String acb339) {
		this.acb339 = acb339;
	}
	public String getAcb311() {
		return acb311;
	}
	public void setAcb311(String acb311) {
		this.acb311 = acb311;
	}
	public String getAae030() {
		return aae030;
	}
	public void setAae030(String aae030) {
		this.aae030 = aae030;
	}
	public String getAae031() {
		return aae031;
	}
	public void setAae031(String aae031) {
		this.aae031 = aae031;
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
	
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}

	
	
}
