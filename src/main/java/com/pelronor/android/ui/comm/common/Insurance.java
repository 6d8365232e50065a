/*
 * Integer codes 0 to 6 for insurance kinds (pension, unemployment, medical, injury, maternity,
 * large-amount, serious illness), with no behavior.
 */
package com.pelronor.android.ui.comm.common;

public class Insurance {
	/**
	 * 养老
	 */
	public static final int PENSION = 0 ;
	/**
	 * 失业
	 */
	public static final int UNEMPLOYMENT = 1;
	/**
	 * 医疗
	 */
	public static final int MEDICAL = 2;
	/**
	 * 工伤
	 */
	public static final int INJURY = 3;
	/**
	 * 生育
	 */
	public static final int MATERNITY = 4;
	/**
	 * 大额
	 */
	public static final int ORGANMENT = 5;
	/**
	 * 大病
	 */
	public static final int ILLNESSMENT = 6;

}
