package com.pelronor.android.ui.qzt.bean;

import java.io.Serializable;

/**
 * One unit's licence check (ListUnitCheckInfo's rows): the unit's base data, its operator, and
 * the uploaded licence and operator ID-card images.
 */
public class Licence implements Serializable {
	private static final long serialVersionUID = 1L;
	private String aab001; // 单位ID
	private String aab004; // 单位名称
	private String aab022; // 行业
	private String aab019; // 单位类型
	private String aab049; // 注册资金(万元)
	private String aab056; // 单位人数
	private String aae006; // 单位地址
	private String aab007; // 组织机构代码
	private String aab016; // 经办人
	private String aab018; // 经办人手机
	private String unitlicens; // 营业执照图片地址
	private String unitoper; // 经办人身份证图片地址
	private String operationdate; // 提交时间

	public String getAab001() {
		return aab001;
	}

	public String getAab004() {
		return aab004;
	}

	public String getAab022() {
		return aab022;
	}

	public String getAab019() {
		return aab019;
	}

	public String getAab049() {
		return aab049;
	}

	public String getAab056() {
		return aab056;
	}

	public String getAae006() {
		return aae006;
	}

	public String getAab007() {
		return aab007;
	}

	public String getAab016() {
		return aab016;
	}

	public String getAab018() {
		return aab018;
	}

	public String getUnitlicens() {
		return unitlicens;
	}

	public String getUnitoper() {
		return unitoper;
	}

	public String getOperationdate() {
		return operationdate;
	}
}
