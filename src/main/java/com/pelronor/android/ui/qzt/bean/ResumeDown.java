/*
 * Serializable holder for six text fields, with getters and setters that store values unchanged
 * and a toString that lists all six in declaration order.
 */
package com.pelronor.android.ui.qzt.bean;

import java.io.Serializable;

public class ResumeDown implements Serializable{

	/**
	 * Fixed at 1 so that adding a field later keeps older serialized copies readable, with the new
	 * field coming back null.
	 */
	private static final long serialVersionUID = 1L;

	private String acc240;

	private String acc00;

	private String aab001;

	private String aab004;

	private String operationdate;

	private String aca112;

	public String getAcc240() {
		return acc240;
	}

	public void setAcc240(String acc240) {
		this.acc240 = acc240;
	}

	public String getAcc00() {
		return acc00;
	}

	public void setAcc00(String acc00) {
		this.acc00 = acc00;
	}

	public String getAab001() {
		return aab001;
	}

	public void setAab001(String aab001) {
		this.aab001 = aab001;
	}

	public String getAab004() {
		return aab004;
	}

	public void setAab004(String aab004) {
		this.aab004 = aab004;
	}

	public String getOperationdate() {
		return operationdate;
	}

	public void setOperationdate(String operationdate) {
		this.operationdate = operationdate;
	}

	public String getAca112() {
		return aca112;
	}

	public void setAca112(String aca112) {
		this.aca112 = aca112;
	}

	@Override
	public String toString() {
		// Unset fields print as null; this text is what RspResumeDown shows for each element when
		// its nested lists are printed.
		return "ResumeDown [acc240=" + acc240 + ", acc00=" + acc00
				+ ", aab001=" + aab001 + ", aab004=" + aab004
				+ ", operationdate=" + operationdate + ", aca112=" + aca112
				+ "]";
	}
}
