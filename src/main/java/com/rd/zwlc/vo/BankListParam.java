/*
 * Read-only record of one bound bank card in a list: id, bank name and account, getters only.
 */
package com.rd.zwlc.vo;

/**
 * 银行卡列表项
 */
public class BankListParam {
	private int id;
	private String bank_name;
	private String bank_account;

	public int getId() {
		return id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public String getBank_account() {
		return bank_account;
	}
}
