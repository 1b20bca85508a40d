/*
 * Read-only fund flow row with type, money and addtime, all strings and getters only. addtime
 * holds seconds, so it needs multiplying by 1000 for java.util.Date.
 */
package com.rd.zwlc.vo;

/**
 * 资金流水
 */
public class WaterMoneyParam {
	/** 秒数时间戳 */
	private String addtime;
	private String type;
	private String money;

	public String getAddtime() {
		return addtime;
	}

	public String getType() {
		return type;
	}

	public String getMoney() {
		return money;
	}
}
