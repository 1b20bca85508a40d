/*
 * Holds one bid as a Serializable bean of get/set pairs. Its only logic is in getAward_account,
 * which returns "0" in place of null or empty text. Unlike the other beans, it keeps img_array as
 * a String[], verify_time, lave_time and foreshow_time as long, and min_flow_money and
 * time_limit_day as String. No field has an initializer, so unset Strings and the array read back
 * as null and numbers as 0. No instance field is transient, so all of them go into the serialized
 * form.
 */
package com.rd.zwlc.vo;

import java.io.Serializable;

public class ProductVo implements Serializable {

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 1L;
	private String account;
	private int already_flow;
	private String apr;
	private String award;// 赠送百分比
	private String award_account;// 赠送或扣除总和
	private int biao_type; // 标类型
	private String content;
	private String end_time;

	/**
	 * foreshow_time is a long with no check against verify_time or end_time here; end_time, by
	 * contrast, is a String.
	 */
	private long foreshow_time;
	private int id; // 标ID
	/**
	 * The setter stores the array reference it is given and the getter returns that same
	 * reference, so changes any holder makes to the array show up in this object.
	 */
	private String[] img_array;
	private int invest_type;// 标种类
	private String is_cooperate;
	private int is_mb;
	private int isday;// 是否按天
	private int lave_flow;
	/**
	 * lave_time is a long here, unlike the int in InvestInfoParam.
	 */
	private long lave_time;
	/**
	 * lowest_account is an int while min_flow_money and most_account below are Strings, so range
	 * checks across them need parsing.
	 */
	private int lowest_account;
	private String min_flow_money;// 标最小投资金额
	private String most_account;// 投标最高限额
	private int old_borrow_userId;
	private String other;// 其他限定条件
	private String pic;// 底部图标
	/**
	 * pwd is an ordinary non-transient field, so it is written out whenever the object is
	 * serialized, and getPwd returns it unchanged.
	 */
	private String pwd;// 链接密码

	private int recommend_status;// 推荐状态
	private String repay_time;// 还款方式
	private int reserve_count;// 预约人数
	private String scale;// 进度
	private int status;
	private String tender_times;// 投标次数
	private int time_limit;
	/**
	 * time_limit_day is a String here, though time_limit is an int.
	 */
	private String time_limit_day;
	private String title;// 标题
	private String use;// 资金用途
	private String username;
	/**
	 * verify_time is a long here; Json.FINANCING supplies it as a bare number too.
	 */
	private long verify_time;

	private int yy_status;

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getRecommend_status() {
		return recommend_status;
	}

	public void setRecommend_status(int recommend_status) {
		this.recommend_status = recommend_status;
	}

	public String getScale() {
		return scale;
	}

	public int getOld_borrow_userId() {
		return old_borrow_userId;
	}

	public void setOld_borrow_userId(int old_borrow_userId) {
		this.old_borrow_userId = old_borrow_userId;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getRepay_time() {
		return repay_time;
	}

	public void setRepay_time(String repay_time) {
		this.repay_time = repay_time;
	}

	/**
	 * Static accessor that returns the constant serialVersionUID, 1L, and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * 进度
	 * 
	 * @param scale
	 */
	public void setScale(String scale) {
		this.scale = scale;
	}

	public String[] getImg_array() {
		return img_array;
	}

	public void setImg_array(String[] img_array) {
		this.img_array = img_array;
	}

	public int getReserve_count() {
		return reserve_count;
	}

	public void setReserve_count(int reserve_count) {
		this.reserve_count = reserve_count;
	}

	public int getIsday() {
		return isday;
	}

	public void setIsday(int isday) {
		this.isday = isday;
	}

	public int getYy_status() {
		return yy_status;
	}

	public void setYy_status(int yy_status) {
		this.yy_status = yy_status;
	}

	public String getTender_times() {
		return tender_times;
	}

	public void setTender_times(String tender_times) {
		this.tender_times = tender_times;
	}

	public String getMost_account() {
		return most_account;
	}

	public void setMost_account(String most_account) {
		this.most_account = most_account;
	}

	public int getLowest_account() {
		return lowest_account;
	}

	public void setLowest_account(int lowest_account) {
		this.lowest_account = lowest_account;
	}

	public long getLave_time() {
		return lave_time;
	}

	public void setLave_time(long lave_time) {
		this.lave_time = lave_time;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getUse() {
		return use;
	}

	public void setUse(String use) {
		this.use = use;
	}

	public String getIs_cooperate() {
		return is_cooperate;
	}

	public void setIs_cooperate(String is_cooperate) {
		this.is_cooperate = is_cooperate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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
		// Null and the empty string both come back as "0". After setAward_account(null) or
		// setAward_account("") this returns "0", while "5.0", or a single space, is returned as
		// is. Only the getter substitutes; the field itself keeps the null or "".
		return award_account == null || award_account.equals("") ? "0" : award_account;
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

	public long getForeshow_time() {
		return foreshow_time;
	}

	public void setForeshow_time(long foreshow_time) {
		this.foreshow_time = foreshow_time;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getMin_flow_money() {
		return min_flow_money;
	}

	public void setMin_flow_money(String min_flow_money) {
		this.min_flow_money = min_flow_money;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTime_limit() {
		return time_limit;
	}

	public void setTime_limit(int time_limit) {
		this.time_limit = time_limit;
	}

	public String getTime_limit_day() {
		return time_limit_day;
	}

	public void setTime_limit_day(String time_limit_day) {
		this.time_limit_day = time_limit_day;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public long getVerify_time() {
		return verify_time;
	}

	public void setVerify_time(long verify_time) {
		this.verify_time = verify_time;
	}
}
