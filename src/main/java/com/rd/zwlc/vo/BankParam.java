/*
 * Record shared by banks, regions and bound cards. status is its only field with a setter, so
 * callers can change that locally while id and names keep their first values.
 */
package com.rd.zwlc.vo;

/**
 * 银行、地区，以及用户绑定的银行卡
 */
public class BankParam {
	private int id;
	private String name;
	private int status;
	private String bank_name;
	private String bank_account;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getBank_name() {
		return bank_name;
	}

	public String getBank_account() {
		return bank_account;
	}
}
