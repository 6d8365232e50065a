/*
 * Holds six text values, each with a getter and setter that keep the value exactly as passed, null
 * included, and a toString that prints all six in declaration order.
 */
package com.pelronor.android.ui.qzt.bean;

public class Train {
	private String ycb344;
	private String ycb342;
	private String ycb341;
	private String aab301;
	private String ycb347;
	private String acb340;
	public String getYcb344() {
		return ycb344;
	}
	public void setYcb344(String ycb344) {
		this.ycb344 = ycb344;
	}
	public String getYcb342() {
		return ycb342;
	}
	public void setYcb342(String ycb342) {
		this.ycb342 = ycb342;
	}
	public String getYcb341() {
		return ycb341;
	}
	public void setYcb341(String ycb341) {
		this.ycb341 = ycb341;
	}
	public String getAab301() {
		return aab301;
	}
	public void setAab301(String aab301) {
		this.aab301 = aab301;
	}
	public String getYcb347() {
		return ycb347;
	}
	public void setYcb347(String ycb347) {
		this.ycb347 = ycb347;
	}
	public String getAcb340() {
		return acb340;
	}
	public void setAcb340(String acb340) {
		this.acb340 = acb340;
	}
	@Override
	public String toString() {
		// Plain concatenation, so a field that was never set appears as the word null rather than
		// being skipped.
		return "Train [ycb344=" + ycb344 + ", ycb342=" + ycb342 + ", ycb341="
				+ ycb341 + ", aab301=" + aab301 + ", ycb347=" + ycb347
				+ ", acb340=" + acb340 + "]";
	}
	
}
