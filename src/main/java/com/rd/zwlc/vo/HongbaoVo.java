/*
 * Carries one money record as six get/set pairs with no logic. The fields have no initializer, so
 * addtime, handle and money read back as null and the ints as 0 until their setters run. money is
 * a String, so any arithmetic means parsing it first.
 */
package com.rd.zwlc.vo;

public class HongbaoVo {

	private String addtime;
	private int id;
	private int deal_type;
	private String handle;
	private int handle_type;
	private String money;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public int getDeal_type() {
		return deal_type;
	}

	public void setDeal_type(int deal_type) {
		this.deal_type = deal_type;
	}

	public String getHandle() {
		return handle;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	public int getHandle_type() {
		return handle_type;
	}

	public void setHandle_type(int handle_type) {
		this.handle_type = handle_type;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
