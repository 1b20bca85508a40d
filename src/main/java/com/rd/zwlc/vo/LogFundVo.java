/*
 * Mutable record of one fund flow entry: add time, money, type, and four amounts named total,
 * use_money, no_use_money and collection, all strings.
 */
package com.rd.zwlc.vo;

/**
 * 资金流水条目
 */
public class LogFundVo {

	private String addtime;
	/**
	 * Every amount is a string, so adding "100.50" and "20" with + gives "100.5020". Parse them
	 * first to get 120.5.
	 */
	private String money;
	private String type;
	private String total;
	private String use_money;
	private String no_use_money;
	/**
	 * WaterMoneyParam marks its addtime as seconds, but this class states no unit for its times.
	 */
	private String collection;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getUse_money() {
		return use_money;
	}

	public void setUse_money(String use_money) {
		this.use_money = use_money;
	}

	public String getNo_use_money() {
		return no_use_money;
	}

	public void setNo_use_money(String no_use_money) {
		this.no_use_money = no_use_money;
	}

	public String getCollection() {
		return collection;
	}

	public void setCollection(String collection) {
		this.collection = collection;
	}
}
