/*
 * Records one education entry of a person as strings: record key, person ID, start and end month,
 * school and major.
 */
package com.pelronor.android.ui.qzt.bean;

import java.io.Serializable;

/**
 * description 教育经历
 */
public class EducationExp implements Serializable {
	/**
	 * The fixed serial ID keeps serialized entries readable while the fields change compatibly.
	 */
	private static final long serialVersionUID = 1L;
	private String acc260; // 员工技能教育经历在C1对应的主键ACC260，员工教育经历记录标识
	private String aac001; // 员工基本信息ID（人员唯一标识AAC001），人员基础信息主键。
	/**
	 * Nothing here validates the YYYY-MM form; when it holds, plain string comparison orders by
	 * date, e.g. "2015-09" sorts before "2019-06".
	 */
	private String acc261; // 教育起始时间，格式：YYYY-MM
	private String acc262; // 教育结束时间，格式：YYYY-MM
	private String aae030; // 学校/培训机构
	private String aae031; // 专业名称
	public String getAcc260() {
		return acc260;
	}
	public void setAcc260(String acc260) {
		this.acc260 = acc260;
	}
	public String getAac001() {
		return aac001;
	}
	public void setAac001(String aac001) {
		this.aac001 = aac001;
	}
	public String getAcc261() {
		return acc261;
	}
	public void setAcc261(String acc261) {
		this.acc261 = acc261;
	}
	public String getAcc262() {
		return acc262;
	}
	public void setAcc262(String acc262) {
		this.acc262 = acc262;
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
	
	@Override
	public String toString() {
		return "educationExp [acc260=" + acc260 + ", aac001=" + aac001
				+ ", acc261=" + acc261 + ", acc262=" + acc262 + ", aae030="
				+ aae030 + ", aae031=" + aae031 + "]";
	}
	
}
