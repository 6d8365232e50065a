/*
 * Accepts a number only if it is non-null, exactly 11 characters and starts with 1; other
 * characters are not checked.
 */
package com.pelronor.android.ui.comm.common;

/**
 * 电话效验类
 */
public class PhoneVerify{
	
	/**
	 * 效验参数phoneNum是否是一个正确的手机号
	 * @param phoneNum
	 * @return
	 */
	public boolean verify(String phoneNum){
		if(phoneNum != null && phoneNum.length() == 11 && phoneNum.substring(0,1).equals("1"))
			return true;
		return false;
	}
}
