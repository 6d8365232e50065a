/*
 * Maps one int column, VCODE, to the VERSION table through the Table annotation; VCODE reads 0
 * until set.
 */
package com.pelronor.android.ui.qzt.bean;

import com.pelronor.xutils.db.annotation.Table;

//类的名字或属性定义不要动 SQlit表数据与之关联
//需要保证类和字段的正确性
@Table(name="VERSION")
public class VERSION {
	private int VCODE;

	public int getVCODE() {
		return VCODE;
	}

	public void setVCODE(int vCODE) {
		VCODE = vCODE;
	}

	@Override
	public String toString() {
		return "VERSION [VCODE=" + VCODE + "]";
	}
	
}
