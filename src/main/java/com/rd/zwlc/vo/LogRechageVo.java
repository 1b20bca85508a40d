/*
 * Mutable record of one recharge log entry: type, time and money as strings, plus an int status.
 */
package com.rd.zwlc.vo;

/**
 * 充值记录条目
 */
public class LogRechageVo {

	private String type;
	private String addtime;
	private String money;
	/**
	 * Used as an index into BaseParam.status, 0 picks the fail image, 1 success and 2 audit. Other
	 * values fall outside that three-entry array.
	 */
	private int status;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
