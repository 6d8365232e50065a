/*
 * Serializable holder for nine text fields. Every getter returns the field as stored, and every
 * setter overwrites it without checks, so null is allowed and the fields do not depend on each
 * other. With serialVersionUID fixed at 1, adding a field keeps older serialized copies readable,
 * with the new field coming back null.
 */
package com.pelronor.android.ui.qzt.bean;

import java.io.Serializable;

public class WorkExp implements Serializable{
	private static final long serialVersionUID = 1L;
	private String aab004;
	private String aca111;
	private String acb248;
	private String aae030;
	private String aae031;
	private String acc251;
	private String aac001;
	private String userid;
	private String acc250;

	public String getAab004() {
		return aab004;
	}

	public void setAab004(String aab004) {
		this.aab004 = aab004;
	}

	public String getAca111() {
		return aca111;
	}

	public void setAca111(String aca111) {
		this.aca111 = aca111;
	}

	public String getAcb248() {
		return acb248;
	}

	public void setAcb248(String acb248) {
		this.acb248 = acb248;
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

	public String getAcc251() {
		return acc251;
	}

	public void setAcc251(String acc251) {
		this.acc251 = acc251;
	}

	public String getAac001() {
		return aac001;
	}

	public void setAac001(String aac001) {
		this.aac001 = aac001;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAcc250() {
		return acc250;
	}

	public void setAcc250(String acc250) {
		this.acc250 = acc250;
	}

	@Override
	public String toString() {
		// Lists all nine fields in declaration order; an unset field prints as null, so the output
		// shows which setters have run.
		return "WorkExp [aab004=" + aab004 + ", aca111=" + aca111
				+ ", acb248=" + acb248 + ", aae030=" + aae030 + ", aae031="
				+ aae031 + ", acc251=" + acc251 + ", aac001=" + aac001
				+ ", userid=" + userid + ", acc250=" + acc250 + "]";
	}

}
