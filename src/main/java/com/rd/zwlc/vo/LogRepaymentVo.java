/*
 * Holds one repayment record as get/set pairs with no logic; unset Strings read back as null and
 * numbers as 0.
 */
package com.rd.zwlc.vo;

public class LogRepaymentVo {

	private String borrow_name;
	private int id;
	private String late_interest;
	/**
	 * order takes any int, zero or negative included, and nothing here checks it.
	 */
	private int order;
	private String repayment_account;
	/**
	 * repayment_time is a long, so it matches ProductVo's long verify_time and lave_time rather
	 * than the String times of InvestInfoParam.
	 */
	private long repayment_time;
	private int status;
	private int time_limit;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLate_interest() {
		return late_interest;
	}

	public void setLate_interest(String late_interest) {
		this.late_interest = late_interest;
	}

	public int getTime_limit() {
		return time_limit;
	}

	public void setTime_limit(int time_limit) {
		this.time_limit = time_limit;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getBorrow_name() {
		return borrow_name;
	}

	public void setBorrow_name(String borrow_name) {
		this.borrow_name = borrow_name;
	}

	public String getRepayment_account() {
		return repayment_account;
	}

	public void setRepayment_account(String repayment_account) {
		this.repayment_account = repayment_account;
	}

	public long getRepayment_time() {
		return repayment_time;
	}

	public void setRepayment_time(long repayment_time) {
		this.repayment_time = repayment_time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
