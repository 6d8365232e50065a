/*
 * Serializable record of eighteen text fields and one int, each with a getter and setter that
 * store and return the value as given. Because serialVersionUID is fixed at 1, a stream written
 * before a field is added still reads back, with the new field left at null or 0. A renamed field
 * reads back empty, and a changed field type makes the old stream fail to load. There is no
 * toString, so logging an instance prints only the default class name and hash.
 */
package com.pelronor.android.ui.qzt.bean;

import java.io.Serializable;

public class Resume implements Serializable {
	/**
	 * Kept explicit so the serialized form does not depend on a hash computed from the class
	 * shape.
	 */
	private static final long serialVersionUID = 1L;
	private String aca111;//数据唯一标识
	private String aca112;
	private String acc216;//期望就业职业
	private String acb248;
	private String acc217;//期望就业区域
	private String acc202;// 工作经验在专业能力编码定义
	private String acc200;//工作经验

	private String aac091;
	private String aac092;
	private String aae005;
	private String acb501;
	
	
	private String aac002;//身份证
	private String aac003;//姓名
	private String aac004;//性别在	GA021定义
	private String aac005;//民族
	private String aac026;
	private String aac006;//出生日期
	private String aac007;//参加工作时间

	/**
	 * Plain int, so it reads 0 until setPosition is called; nothing here ties it to any list or
	 * checks its range.
	 */
	private int position;
	
	
	

	public String getAcc200() {
		return acc200;
	}

	public void setAcc200(String acc200) {
		this.acc200 = acc200;
	}

	public String getAac003() {
		return aac003;
	}

	public void setAac003(String aac003) {
		this.aac003 = aac003;
	}

	public String getAac004() {
		return aac004;
	}

	public void setAac004(String aac004) {
		this.aac004 = aac004;
	}

	public String getAac002() {
		return aac002;
	}

	public void setAac002(String aac002) {
		this.aac002 = aac002;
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

	public String getAac092() {
		return aac092;
	}

	public void setAac092(String aac092) {
		this.aac092 = aac092;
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


	public String getAcc202() {
		return acc202;
	}

	public void setAcc202(String acc202) {
		this.acc202 = acc202;
	}


	public String getAac026() {
		return aac026;
	}

	public void setAac026(String aac026) {
		this.aac026 = aac026;
	}

	public String getAca112() {
		return aca112;
	}

	public void setAca112(String aca112) {
		this.aca112 = aca112;
	}

	public String getAcb248() {
		return acb248;
	}

	public void setAcb248(String acb248) {
		this.acb248 = acb248;
	}

	public String getAcc217() {
		return acc217;
	}

	public void setAcc217(String acc217) {
		this.acc217 = acc217;
	}

	public String getAac091() {
		return aac091;
	}

	public void setAac091(String aac091) {
		this.aac091 = aac091;
	}

	public String getAcc216() {
		return acc216;
	}

	public void setAcc216(String acc216) {
		this.acc216 = acc216;
	}

	public String getAca111() {
		return aca111;
	}

	public void setAca111(String aca111) {
		this.aca111 = aca111;
	}
	
	/**
	 * position travels with the other fields through serialization, since it is not marked
	 * transient.
	 */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
}
