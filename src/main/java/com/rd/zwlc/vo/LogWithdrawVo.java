/*
 * Mutable record of one withdrawal log entry: id, account, bank name, fee, total, add time and an
 * int status. The money fields are strings.
 */
package com.rd.zwlc.vo;

/**
 * 取现记录条目
 */
public class LogWithdrawVo {

	private int id;
	private String account;
	private String bank_name;
	/**
	 * fee and total are stored separately, and nothing here derives one from account and fee.
	 */
	private String fee;
	private String total;
	private String addtime;
	/**
	 * WithdrawalRecordParam documents its status as 0 to 3, but this class defines no mapping of
	 * its own.
	 */
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
