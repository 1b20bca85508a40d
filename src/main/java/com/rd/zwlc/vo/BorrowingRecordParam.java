/*
 * Mutable record of one loan application: amount, title, rate, verify time, progress, the term in
 * two forms, a status and riskreserve. Every field except isday is a string, so arithmetic on apr,
 * scale, account or riskreserve needs parsing first.
 */
package com.rd.zwlc.vo;

/**
 * 借款申请记录
 */
public class BorrowingRecordParam {

	private String account;
	private String title;
	private String apr;
	private String verify_time;
	private String scale;
	/**
	 * isday is an int here but a String in InvestListParam, whose field comments mark it as the
	 * by-day flag, with time_limit in months and time_limit_day in days. Code handling both
	 * classes must convert one of them.
	 */
	private int isday;
	private String time_limit_day;
	private String time_limit;
	/**
	 * Other status fields in this package are ints, but this one is a String and must be compared
	 * with equals.
	 */
	private String status;
	private String riskreserve;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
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

	public String getVerify_time() {
		return verify_time;
	}

	public void setVerify_time(String verify_time) {
		this.verify_time = verify_time;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public int getIsday() {
		return isday;
	}

	public void setIsday(int isday) {
		this.isday = isday;
	}

	public String getTime_limit_day() {
		return time_limit_day;
	}

	public void setTime_limit_day(String time_limit_day) {
		this.time_limit_day = time_limit_day;
	}

	public String getTime_limit() {
		return time_limit;
	}

	public void setTime_limit(String time_limit) {
		this.time_limit = time_limit;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRiskreserve() {
		return riskreserve;
	}

	public void setRiskreserve(String riskreserve) {
		this.riskreserve = riskreserve;
	}
}
