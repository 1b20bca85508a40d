/*
 * Read-only withdrawal record: total and add time as strings plus an int status, with getters
 * only.
 */
package com.rd.zwlc.vo;

/**
 * 提现记录
 */
public class WithdrawalRecordParam {
	private String total;
	private String addtime;
	/** 0 审核中，1 成功，2 失败，3 取消 */
	private int status;

	public String getTotal() {
		return total;
	}

	public String getAddtime() {
		return addtime;
	}

	public int getStatus() {
		return status;
	}
}
