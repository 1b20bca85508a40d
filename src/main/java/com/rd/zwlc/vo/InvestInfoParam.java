/*
 * Holds the detail view of one bid as plain get/set pairs, with no computed values or checks. It
 * covers the FinancingSucceParam fields plus detail fields such as content, pic, repay_time and
 * tender_num. No field has an initializer, so the String getters return null and the int getters 0
 * until set, unlike FinancingSucceParam, whose fields start at "" or 0. Several fields share names
 * with ProductVo but not types, so copying between the two needs conversions.
 */
package com.rd.zwlc.vo;

public class InvestInfoParam {

	private String account;
	private int already_flow;
	private String apr;
	private String apr_way;
	private String award;
	private String award_account;
	private int biao_type;
	private String borrow_num;
	private String content;
	private int id;
	/**
	 * An int here, while ProductVo keeps img_array as a String[], so values cannot be copied
	 * across directly.
	 */
	private int img_array;
	private int invest_type;
	private int is_mb;
	private int lave_flow;
	/**
	 * lave_time is an int here but a long in ProductVo, so copying a ProductVo value in needs a
	 * narrowing cast, which loses high bits once the value exceeds Integer.MAX_VALUE.
	 */
	private int lave_time;
	/**
	 * lowest_account and min_flow_money are ints while most_account is a String, so comparing a
	 * minimum with the maximum requires parsing most_account first.
	 */
	private int lowest_account;
	private int min_flow_money;
	private String most_account;
	private String other;
	private String pic;
	private String repay_time;
	private String scale;
	private int status;
	private int tender_num;
	/**
	 * tender_times is a String while tender_num is an int; the two are set separately and nothing
	 * keeps them in step.
	 */
	private String tender_times;
	private int time_limit;
	/**
	 * time_limit_day is an int here but a String in ProductVo.
	 */
	private int time_limit_day;
	private String title;
	private String use;
	private String username;
	/**
	 * verify_time is a String here, against a long in ProductVo and a bare number in
	 * Json.FINANCING.
	 */
	private String verify_time;
	/**
	 * yy_status, status and is_mb are separate ints, and no code here ties one to another.
	 */
	private int yy_status;

	public int getYy_status() {
		return yy_status;
	}

	public void setYy_status(int yy_status) {
		this.yy_status = yy_status;
	}

	public String getBorrow_num() {
		return borrow_num;
	}

	public void setBorrow_num(String borrow_num) {
		this.borrow_num = borrow_num;
	}

	public String getApr_way() {
		return apr_way;
	}

	public void setApr_way(String apr_way) {
		this.apr_way = apr_way;
	}

	public String getRepay_time() {
		return repay_time;
	}

	public void setRepay_time(String repay_time) {
		this.repay_time = repay_time;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getAlready_flow() {
		return already_flow;
	}

	public void setAlready_flow(int already_flow) {
		this.already_flow = already_flow;
	}

	public String getApr() {
		return apr;
	}

	public void setApr(String apr) {
		this.apr = apr;
	}

	public String getAward() {
		return award;
	}

	public void setAward(String award) {
		this.award = award;
	}

	public String getAward_account() {
		return award_account;
	}

	public void setAward_account(String award_account) {
		this.award_account = award_account;
	}

	public int getBiao_type() {
		return biao_type;
	}

	public void setBiao_type(int biao_type) {
		this.biao_type = biao_type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getImg_array() {
		return img_array;
	}

	public void setImg_array(int img_array) {
		this.img_array = img_array;
	}

	public int getInvest_type() {
		return invest_type;
	}

	public void setInvest_type(int invest_type) {
		this.invest_type = invest_type;
	}

	public int getIs_mb() {
		return is_mb;
	}

	public void setIs_mb(int is_mb) {
		this.is_mb = is_mb;
	}

	public int getLave_flow() {
		return lave_flow;
	}

	public void setLave_flow(int lave_flow) {
		this.lave_flow = lave_flow;
	}

	public int getLave_time() {
		return lave_time;
	}

	public void setLave_time(int lave_time) {
		this.lave_time = lave_time;
	}

	public int getLowest_account() {
		return lowest_account;
	}

	public void setLowest_account(int lowest_account) {
		this.lowest_account = lowest_account;
	}

	public int getMin_flow_money() {
		return min_flow_money;
	}

	public void setMin_flow_money(int min_flow_money) {
		this.min_flow_money = min_flow_money;
	}

	public String getMost_account() {
		return most_account;
	}

	public void setMost_account(String most_account) {
		this.most_account = most_account;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public int getTender_num() {
		return tender_num;
	}

	public void setTender_num(int tender_num) {
		this.tender_num = tender_num;
	}

	public String getTender_times() {
		return tender_times;
	}

	public void setTender_times(String tender_times) {
		this.tender_times = tender_times;
	}

	public int getTime_limit() {
		return time_limit;
	}

	public void setTime_limit(int time_limit) {
		this.time_limit = time_limit;
	}

	public int getTime_limit_day() {
		return time_limit_day;
	}

	public void setTime_limit_day(int time_limit_day) {
		this.time_limit_day = time_limit_day;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUse() {
		return use;
	}

	public void setUse(String use) {
		this.use = use;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getVerify_time() {
		return verify_time;
	}

	public void setVerify_time(String verify_time) {
		this.verify_time = verify_time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
