/*
 * Wraps a list of ResumeDown lists; the setter keeps the caller's list itself, and result stays
 * null until set.
 */
package com.pelronor.android.ui.qzt.bean;

import java.util.ArrayList;

public class RspResumeDown {
	private ArrayList<ArrayList<ResumeDown>> result;

	public ArrayList<ArrayList<ResumeDown>> getResult() {
		return result;
	}

	public void setResult(ArrayList<ArrayList<ResumeDown>> result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "RspResumeDown [result=" + result + "]";
	}
	
}
