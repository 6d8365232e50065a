/*
 * Carries ten text fields, each behind a plain getter and setter, with no checks, defaults or
 * conversion between them. Even refreshdate is kept as a string, so any parsing or comparison
 * happens in the code that reads it, and string order only matches time order when every value
 * uses the same fixed-width format.
 */
package com.pelronor.android.ui.qzt.bean;

public class Recruitment {
	private String acb330;
	private String acb331;
	private String acb332;
	private String aab045;
	private String acb338;
	private String aab301;
	private String acb336;
	private String aae030;
	private String aae031;
	private String refreshdate;

	public String getAcb330() {
		return acb330;
	}

	public void setAcb330(String acb330) {
		this.acb330 = acb330;
	}

	public String getAcb331() {
		return acb331;
	}

	public void setAcb331(String acb331) {
		this.acb331 = acb331;
	}

	public String getAcb332() {
		return acb332;
	}

	public void setAcb332(String acb332) {
		this.acb332 = acb332;
	}

	public String getAab045() {
		return aab045;
	}

	public void setAab045(String aab045) {
		this.aab045 = aab045;
	}

	public String getAcb338() {
		return acb338;
	}

	public void setAcb338(String acb338) {
		this.acb338 = acb338;
	}

	public String getAab301() {
		return aab301;
	}

	public void setAab301(String aab301) {
		this.aab301 = aab301;
	}

	public String getAcb336() {
		return acb336;
	}

	public void setAcb336(String acb336) {
		this.acb336 = acb336;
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

	public String getRefreshdate() {
		return refreshdate;
	}

	public void setRefreshdate(String refreshdate) {
		this.refreshdate = refreshdate;
	}

	@Override
	public String toString() {
		// Lists all ten fields in declaration order, and unset ones print as null; any field added
		// later has to be added here by hand to show up.
		return "Recruitment [acb330=" + acb330 + ", acb331=" + acb331
				+ ", acb332=" + acb332 + ", aab045=" + aab045 + ", acb338="
				+ acb338 + ", aab301=" + aab301 + ", acb336=" + acb336
				+ ", aae030=" + aae030 + ", aae031=" + aae031 + ", refreshdate="
				+ refreshdate + "]";
	}

}
