/*
 * Mutable record of one repayment to collect. It holds the tender id and borrow name, the capital
 * and interest, its place in the schedule, an int status and two times. The amounts are strings,
 * so totals need parsing.
 */
package com.rd.zwlc.vo;

/**
 * 回款记录
 */
public class CollectedVo {

	private int tender_id;
	private String borrow_name;
	private String capital;
	private String interest;
	/**
	 * order is a string, so sorting by it compares text, and "10" sorts before "9".
	 */
	private String order;
	private int status;
	/**
	 * Both times are strings here, while ReceivableRecordParam keeps repay_time as a long.
	 */
	private String repay_time;
	private String repay_yestime;

	public int getTender_id() {
		return tender_id;
	}

	public void setTender_id(int tender_id) {
		this.tender_id = tender_id;
	}

	public String getBorrow_name() {
		return borrow_name;
	}

	public void setBorrow_name(String borrow_name) {
		this.borrow_name = borrow_name;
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

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRepay_time() {
		return repay_time;
	}

	public void setRepay_time(String repay_time) {
		this.repay_time = repay_time;
	}

	public String getRepay_yestime() {
		return repay_yestime;
	}

	public void setRepay_yestime(String repay_yestime) {
		this.repay_yestime = repay_yestime;
	}
}
