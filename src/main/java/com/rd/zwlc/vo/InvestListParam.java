/*
 * Mutable record of one investment product in the list, holding both a month term and a day term,
 * with isday marking which applies. Rate, total, progress and reward are strings, so arithmetic or
 * comparison on them needs parsing first, and a blank or non-numeric value fails at that point.
 */
package com.rd.zwlc.vo;

/**
 * 理财产品列表项
 */
public class InvestListParam {
	private int id;// 标ID
	private String title;// 标题
	private String apr;// 年利率
	/**
	 * As text, "9" sorts after "10000", so parse the amount before comparing.
	 */
	private String account;// 借款总额
	private String scale;// 进度
	private String award;// 奖励
	private int is_mb;// 密标
	/**
	 * isday is a String here but an int in BorrowingRecordParam, so shared code must convert one
	 * of them.
	 */
	private String isday;// 是否按天
	private String time_limit;// 期限（月）
	private String time_limit_day;// 期限（天）

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getApr() {
		return apr;
	}

	public void setApr(String apr) {
		this.apr = apr;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getAward() {
		return award;
	}

	public void setAward(String award) {
		this.award = award;
	}

	public int getIs_mb() {
		return is_mb;
	}

	public void setIs_mb(int is_mb) {
		this.is_mb = is_mb;
	}

	public String getIsday() {
		return isday;
	}

	public void setIsday(String isday) {
		this.isday = isday;
	}

	public String getTime_limit() {
		return time_limit;
	}

	public void setTime_limit(String time_limit) {
		this.time_limit = time_limit;
	}

	public String getTime_limit_day() {
		return time_limit_day;
	}

	public void setTime_limit_day(String time_limit_day) {
		this.time_limit_day = time_limit_day;
	}
}
