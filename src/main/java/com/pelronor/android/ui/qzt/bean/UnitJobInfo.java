package com.pelronor.android.ui.qzt.bean;

import java.io.Serializable;

/**
 * One recruitment post of a unit waiting for or past an audit (ListUnitJobInfo's rows).
 */
public class UnitJobInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String acb200; // 岗位ID
	private String aab001; // 单位ID
	private String aab004; // 单位名称
	private String aca111; // 列表显示的岗位名称
	private String aca112; // 岗位名称
	private String acb240; // 招聘人数
	private String acb248; // 月薪
	private String aac011; // 学历
	private String acc217; // 工作年限
	private String acb202; // 工作地点
	private String aae159; // 电子邮箱
	private String aae013; // 备注
	private String aae397; // 发布时间

	public String getAcb200() {
		return acb200;
	}

	public String getAab001() {
		return aab001;
	}

	public String getAab004() {
		return aab004;
	}

	public String getAca111() {
		return aca111;
	}

	public String getAca112() {
		return aca112;
	}

	public String getAcb240() {
		return acb240;
	}

	public String getAcb248() {
		return acb248;
	}

	public String getAac011() {
		return aac011;
	}

	public String getAcc217() {
		return acc217;
	}

	public String getAcb202() {
		return acb202;
	}

	public String getAae159() {
		return aae159;
	}

	public String getAae013() {
		return aae013;
	}

	public String getAae397() {
		return aae397;
	}
}
