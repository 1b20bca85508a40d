/*
 * Mutable record of one receivable repayment: borrow name, schedule order, capital, interest, due
 * time and an int status.
 */
package com.rd.zwlc.vo;

/**
 * 回款记录条目
 */
public class ReceivableRecordParam {

	private String borrow_name;
	private String order;
	private String capital;
	private String interest;
	/**
	 * A long, unlike the string times elsewhere, and its unit is not stated here. Check whether it
	 * holds seconds or milliseconds before passing it to java.util.Date, which expects
	 * milliseconds.
	 */
	private long repay_time;
	private int status;

	public String getBorrow_name() {
		return borrow_name;
	}

	public void setBorrow_name(String borrow_name) {
		this.borrow_name = borrow_name;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getCapital() {
		return capital;
	}

	public void setCapital(String capital) {
		this.capital = capital;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public long getRepay_time() {
		return repay_time;
	}

	public void setRepay_time(long repay_time) {
		this.repay_time = repay_time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
