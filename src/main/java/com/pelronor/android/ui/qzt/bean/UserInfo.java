/*
 * Holds the login reply as raw strings, so status values stay text and callers compare them as
 * strings, with flag "1" meaning success. The class has only getters, so nothing here fills the
 * fields.
 */
package com.pelronor.android.ui.qzt.bean;

/**
 * 登录返回的用户信息(login 接口返回的第一个对象)。字段名即接口返回的键名。
 */
public class UserInfo {
	private String flag; // 1 成功
	private String msg; // 提示信息
	private String aac001; // 个人编号
	private String aab001; // 单位编号
	private String yab003; // 经办机构
	private String bindingemail; // 绑定的邮箱
	private String bindingphone; // 绑定的手机号
	/**
	 * Both auth states are text codes, so compare them with "1", "2" or "3" rather than parsing
	 * them to a number.
	 */
	private String yae090; // 单位营业执照认证状态 1 通过 2 未通过 3 审核中
	private String yae094; // 个人实名认证状态 1 通过 2 未通过 3 审核中
	private String identity; // 用户类别

	public String getFlag() {
		return flag;
	}

	public String getMsg() {
		return msg;
	}

	public String getAac001() {
		return aac001;
	}

	public String getAab001() {
		return aab001;
	}

	public String getYab003() {
		return yab003;
	}

	public String getBindingemail() {
		return bindingemail;
	}

	public String getBindingphone() {
		return bindingphone;
	}

	public String getYae090() {
		return yae090;
	}

	public String getYae094() {
		return yae094;
	}

	public String getIdentity() {
		return identity;
	}
}
