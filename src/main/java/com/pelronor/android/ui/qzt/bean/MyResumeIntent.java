/*
 * Holds ten text values in one mutable object, with a getter and setter for each. Nothing is
 * checked or converted, so every field stays null until its setter runs, and a setter given null
 * stores null. No method reads another field, so the calls can come in any order.
 */
package com.pelronor.android.ui.qzt.bean;

public class MyResumeIntent {
	private String aca111;
	private String acb248;
	private String acc217;
	private String acc216;
	private String acc202;
	private String aab301;
	private String acc22a;
	private String userid;
	private String aac001;
	private String yab003;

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

	public String getAcc217() {
		return acc217;
	}

	public void setAcc217(String acc217) {
		this.acc217 = acc217;
	}

	public String getAcc216() {
		return acc216;
	}

	public void setAcc216(String acc216) {
		this.acc216 = acc216;
	}

	public String getAcc202() {
		return acc202;
	}

	public void setAcc202(String acc202) {
		this.acc202 = acc202;
	}

	public String getAab301() {
		return aab301;
	}

	public void setAab301(String aab301) {
		this.aab301 = aab301;
	}

	public String getAcc22a() {
		return acc22a;
	}

	public void setAcc22a(String acc22a) {
		this.acc22a = acc22a;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAac001() {
		return aac001;
	}

	public void setAac001(String aac001) {
		this.aac001 = aac001;
	}

	@Override
	public String toString() {
		// Builds the text by plain concatenation, so an unset field shows as the word null; yab003
		// is not among the values listed here, so it never appears in this output.
		return "MyResumeIntent [aca111=" + aca111 + ", acb248=" + acb248
				+ ", acc217=" + acc217 + ", acc216=" + acc216 + ", acc202="
				+ acc202 + ", aab301=" + aab301 + ", acc22a=" + acc22a
				+ ", userid=" + userid + ", aac001=" + aac001 + "]";
	}

	public String getYab003() {
		return yab003;
	}

	public void setYab003(String yab003) {
		this.yab003 = yab003;
	}


}
