package com.pelronor.android.ui.qzt.bean;

import java.io.Serializable;

/**
 * One real-name check waiting for or past an audit (ListGrCheckInfo's rows): the user, the name
 * and ID number given, and the uploaded ID-card image.
 */
public class PersonInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user_id; // 用户ID
	private String realname; // 真实姓名
	private String idcard_number; // 身份证号
	private String phone; // 联系电话
	private String idcard_img; // 身份证图片地址
	private String uploadimagetime; // 上传时间

	public String getUser_id() {
		return user_id;
	}

	public String getRealname() {
		return realname;
	}

	public String getIdcard_number() {
		return idcard_number;
	}

	public String getPhone() {
		return phone;
	}

	public String getIdcard_img() {
		return idcard_img;
	}

	public String getUploadimagetime() {
		return uploadimagetime;
	}
}
