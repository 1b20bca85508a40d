/*
 * Record of the user's identity and contact checks: username, real name, card_id, trust_api_id,
 * phone, email, and one int status each for name, phone, email and bank. BaseParam.REALINFOPARAM
 * is a static slot that can hold one shared instance. Only realname, email and bank_status have
 * setters, so only those three can change after the object is filled.
 */
package com.rd.zwlc.vo;

/**
 * 实名、手机、邮箱等认证信息
 */
public class RealInfoParam {
	private String username;
	private String realname;
	private String card_id;
	private String trust_api_id;
	private String phone;
	private String email;
	private int name_status;
	private int phone_status;
	private int email_status;
	private int bank_status;

	public String getUsername() {
		return username;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getCard_id() {
		return card_id;
	}

	public String getTrust_api_id() {
		return trust_api_id;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getName_status() {
		return name_status;
	}

	public int getPhone_status() {
		return phone_status;
	}

	public int getEmail_status() {
		return email_status;
	}

	public void setBank_status(int bank_status) {
		this.bank_status = bank_status;
	}
}
