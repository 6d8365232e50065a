/*
 * Holds one row of the AA10a1 table, mapped by the Table annotation, as seven string columns with
 * getters and setters. The seven-argument constructor fills every column. The two-argument one
 * sets only AAA102 and AAA103 and leaves the rest null.
 */
package com.pelronor.android.ui.qzt.bean;

import com.pelronor.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "AA10a1")
public class AA10a1 implements Serializable {
	private String AAA100; // 区划基本码
	private String AAA101; // 区划基本名称
	private String AAA102; // 上级区划基本代码
	private String AAA103; // 区划级别
	private String YAB003; // 区划经办机构
	private String AAE120; // 上级区划代码
	private String VER;

	/**
	 * Empty constructor for building a row field by field through the setters.
	 */
	public AA10a1() {	
	}
	
	public AA10a1(String AAA100, String AAA101, String AAA102, String AAA103,
			String YAB003, String AAE120, String VER) {
		this.AAA100 = AAA100;
		this.AAA101 = AAA101;
		this.AAA102 = AAA102;
		this.AAA103 = AAA103;
		this.YAB003 = YAB003;
		this.AAE120 = AAE120;
		this.VER = VER;
	}
	
	public AA10a1(String AAA102, String AAA103) {
		this.AAA102 = AAA102;
		this.AAA103 = AAA103;
	}

	public String getAAA100() {
		return AAA100;
	}

	/**
	 * The parameter's lowercase first letter keeps it distinct from the field, so the bare
	 * assignment writes the field.
	 */
	public void setAAA100(String aAA100) {
		AAA100 = aAA100;
	}

	public String getAAA101() {
		return AAA101;
	}

	public void setAAA101(String aAA101) {
		AAA101 = aAA101;
	}

	public String getAAA102() {
		return AAA102;
	}

	public void setAAA102(String aAA102) {
		AAA102 = aAA102;
	}

	public String getAAA103() {
		return AAA103;
	}

	public void setAAA103(String aAA103) {
		AAA103 = aAA103;
	}

	public String getYAB003() {
		return YAB003;
	}

	public void setYAB003(String yAB003) {
		YAB003 = yAB003;
	}

	public String getAAE120() {
		return AAE120;
	}

	public void setAAE120(String aAE120) {
		AAE120 = aAE120;
	}

	public String getVER() {
		return VER;
	}

	public void setVER(String vER) {
		VER = vER;
	}

	@Override
	public String toString() {
		return "AA10a1 [AAA100=" + AAA100 + ", AAA101=" + AAA101 + ", AAA102="
				+ AAA102 + ", AAA103=" + AAA103 + ", YAB003=" + YAB003
				+ ", AAE120=" + AAE120 + ", VER=" + VER + "]";
	}
}
