/*
 * Reply fields shared by server responses: a result code and a message, both strings. LandParam
 * extends it, and the test login checks res_code against "1".
 */
package com.rd.zwlc.vo;

import java.io.Serializable;

/**
 * 接口返回的公共字段
 */
public class CommonParam implements Serializable {
	/**
	 * The fixed id lets instances go into a Bundle or Intent as Serializable.
	 */
	private static final long serialVersionUID = 1L;
	private String res_code;
	private String res_msg;

	public String getRes_code() {
		return res_code;
	}

	public void setRes_code(String res_code) {
		this.res_code = res_code;
	}

	public String getRes_msg() {
		return res_msg;
	}

	public void setRes_msg(String res_msg) {
		this.res_msg = res_msg;
	}
}
