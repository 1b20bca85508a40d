/*
 * Read-only recharge record with type, money, an int status and add time, exposed through getters
 * only.
 */
package com.rd.zwlc.vo;

/**
 * 充值记录
 */
public class RechargeRecordParam {
	private String type;
	private String money;
	private int status;
	private String addtime;

	public String getType() {
		return type;
	}

	public String getMoney() {
		return money;
	}

	public int getStatus() {
		return status;
	}

	public String getAddtime() {
		return addtime;
	}
}
