/*
 * Mutable record of one tender: who bid, when, the bid amount and the valid amount, plus title,
 * rate, account and an int status. id is its only field without a setter.
 */
package com.rd.zwlc.vo;

/**
 * 投标记录
 */
public class TenderLogVo {
	private int id;// 投标编号
	private String username;// 投标人
	private String addtime;// 投标时间
	private String tender_account;// 投标金额
	/**
	 * The valid amount can differ from tender_account. Both are strings, so a bid of "1000" with
	 * "800" valid must be parsed before subtracting gives 200.
	 */
	private String money;// 有效金额
	private String apr;// 年利率
	private String title;// 标题
	/**
	 * A third amount string beside tender_account and money, and the class does not link the
	 * three.
	 */
	private String account;// 投资金额
	private int status;// 状态

	public int getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getTender_account() {
		return tender_account;
	}

	public void setTender_account(String tender_account) {
		this.tender_account = tender_account;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getApr() {
		return apr;
	}

	public void setApr(String apr) {
		this.apr = apr;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
