/*
 * Serializable holder for one person's basic record, one String field per server key, each with a
 * plain getter and setter. Code-type fields such as gender, ethnicity, household type and
 * education hold the server's descriptive text, not codes. Being Serializable lets the record
 * travel between screens in an Intent or Bundle.
 */
package com.pelronor.android.ui.qzt.bean;

import java.io.Serializable;

/**
 * 个人基本信息 (queryPersonInfo 的 result[0])。代码字段由服务端以描述文字返回。
 */
public class BaseInfo implements Serializable {
	/**
	 * Kept fixed; changing it makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String aac003; // 姓名
	private String aac002; // 身份证号码
	private String aac004; // 性别
	private String aac005; // 民族
	/**
	 * Dates and year-months are kept as Strings in whatever form the server sends; nothing here
	 * parses or checks them.
	 */
	private String aac006; // 出生日期
	private String aac007; // 参加工作日期
	private String aac009; // 户口性质
	/**
	 * aac010_a1 to aac010_a3 are three levels of one place, province, city and district, stored
	 * separately.
	 */
	private String aac010_a1; // 户口所在地：省
	private String aac010_a2; // 户口所在地：州市
	private String aac010_a3; // 户口所在地：区县
	private String aab301; // 现居住城市
	private String aac011; // 学历
	private String aac091; // 开始工作年月
	/**
	 * The contact phone aae005 and the mobile number acb501 are separate fields and may differ.
	 */
	private String aae005; // 联系电话
	private String acb501; // 手机号
	private String aae007; // 邮政编码
	private String aae159; // 电子邮箱
	private String aae009; // QQ号
	private String aac092; // 自我评价
	/**
	 * The review centre is also held as descriptive text.
	 */
	private String yab003; // 审核中心
	/**
	 * The accessors do no validation or trimming; null is stored and returned as it is.
	 */
	public String getAac003() {
		return aac003;
	}
	public void setAac003(String aac003) {
		this.aac003 = aac003;
	}
	public String getAac002() {
		return aac002;
	}
	public void setAac002(String aac002) {
		this.aac002 = aac002;
	}
	public String getAac004() {
		return aac004;
	}
	public void setAac004(String aac004) {
		this.aac004 = aac004;
	}
	public String getAac005() {
		return aac005;
	}
	public void setAac005(String aac005) {
		this.aac005 = aac005;
	}
	public String getAac006() {
		return aac006;
	}
	public void setAac006(String aac006) {
		this.aac006 = aac006;
	}
	public String getAac007() {
		return aac007;
	}
	public void setAac007(String aac007) {
		this.aac007 = aac007;
	}
	public String getAac009() {
		return aac009;
	}
	public void setAac009(String aac009) {
		this.aac009 = aac009;
	}
	public String getAac010_a1() {
		return aac010_a1;
	}
	public void setAac010_a1(String aac010_a1) {
		this.aac010_a1 = aac010_a1;
	}
	public String getAac010_a2() {
		return aac010_a2;
	}
	public void setAac010_a2(String aac010_a2) {
		this.aac010_a2 = aac010_a2;
	}
	public String getAac010_a3() {
		return aac010_a3;
	}
	public void setAac010_a3(String aac010_a3) {
		this.aac010_a3 = aac010_a3;
	}
	public String getAab301() {
		return aab301;
	}
	public void setAab301(String aab301) {
		this.aab301 = aab301;
	}
	public String getAac011() {
		return aac011;
	}
	public void setAac011(String aac011) {
		this.aac011 = aac011;
	}
	public String getAac091() {
		return aac091;
	}
	public void setAac091(String aac091) {
		this.aac091 = aac091;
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
	public String getAae007() {
		return aae007;
	}
	public void setAae007(String aae007) {
		this.aae007 = aae007;
	}
	public String getAae159() {
		return aae159;
	}
	public void setAae159(String aae159) {
		this.aae159 = aae159;
	}
	public String getAae009() {
		return aae009;
	}
	public void setAae009(String aae009) {
		this.aae009 = aae009;
	}
	public String getAac092() {
		return aac092;
	}
	public void setAac092(String aac092) {
		this.aac092 = aac092;
	}
	public String getYab003() {
		return yab003;
	}
	public void setYab003(String yab003) {
		this.yab003 = yab003;
	}
}
