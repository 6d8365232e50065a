/*
 * Carries one training registration as an int position plus seven strings: registration ID,
 * company, institution, project, location ID, head count and date.
 */
package com.pelronor.android.ui.qzt.bean;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so the JVM derives one from the class shape, and
 * any member change stops older serialized copies from reading back.
 */
public class JobTrain implements Serializable {
	private int position;
	private String ycb341; // 报名ID(标识号)
	private String acb340; // 培训企业
	private String ycb342; // 培训机构
	private String ycb343; // 培训项目
	private String ycb344; // 培训地点ID
	/**
	 * The head count is a string; arithmetic needs parsing first.
	 */
	private String ycb345; // 培训人数
	private String ycb347; // 培训日期
	public String getYcb341() {
		return ycb341;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public void setYcb341(String ycb341) {
		this.ycb341 = ycb341;
	}
	public String getAcb340() {
		return acb340;
	}
	public void setAcb340(String acb340) {
		this.acb340 = acb340;
	}
	public String getYcb342() {
		return ycb342;
	}
	public void setYcb342(String ycb342) {
		this.ycb342 = ycb342;
	}
	public String getYcb343() {
		return ycb343;
	}
	public void setYcb343(String ycb343) {
		this.ycb343 = ycb343;
	}
	public String getYcb344() {
		return ycb344;
	}
	public void setYcb344(String ycb344) {
		this.ycb344 = ycb344;
	}
	
	public String getYcb345() {
		return ycb345;
	}
	public void setYcb345(String ycb345) {
		this.ycb345 = ycb345;
	}
	public String getYcb347() {
		return ycb347;
	}
	public void setYcb347(String ycb347) {
		this.ycb347 = ycb347;
	}
	
}
