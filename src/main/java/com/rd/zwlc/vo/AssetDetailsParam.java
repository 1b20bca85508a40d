/*
 * Carries a response code plus one user's identity, money and count figures as a mutable bean
 * reached through plain getter and setter pairs. Unlike AccountParam, it starts every String field
 * as an empty string and every int as 0, so a bean that was never filled shows blanks and zeros
 * instead of nulls. Amounts and dates are strings stored as given, with no parsing or arithmetic.
 */
package com.rd.zwlc.vo;

/**
 * 资产详情 Vo
 */
public class AssetDetailsParam {
	/**
	 * res_code has no initialiser, so it reads 0 like the other ints; a code of 0 is therefore
	 * also what an unset response shows.
	 */
	private int res_code;
	private int uid=0;
	/**
	 * The empty-string defaults mean getters return "" rather than null until set. The setters do
	 * not block null, though, so a caller passing null removes that guarantee.
	 */
	private String username="";
	private String avatar_url="";
	private int user_group=0;
	/**
	 * Several names differ from AccountParam's: acc_total, acc_usemoney and acc_nousemoney here,
	 * against total, use_money and no_use_money there. Copying between the two by matching
	 * property names leaves these fields at their defaults.
	 */
	private String acc_total="";
	private String acc_usemoney="";
	private String acc_nousemoney="";
	private String acc_collection="";
	private String acc_accountownmoney="";
	private String acc_newestcollectmoney="";
	private String acc_newestcollectdate="";
	private String acc_repaytotal="";
	private String acc_newestrepaydate="";
	private String acc_newestrepaymoney="";
	private String acc_yesinterest="";
	private String acc_awardtotal="";
	private String acc_credit="";
	private String acc_credituse="";
	private String acc_collectInterest="";
	private String acc_borrowTotal="";
    /**
     * Counts start at 0 and take any int, negative included; nothing ties them to the amount
     * fields.
     */
    private int had_repay_count=0;
    private int has_collect_count=0;
    private int tendering_count=0; 
    private int wait_collect_count=0;
    private int wait_repay_count=0;
    
	/**
	 * Getter and setter pairs do no conversion or checking; each returns exactly the last value
	 * stored, or the field's initial value.
	 */
	public int getRes_code() {
		return res_code;
	}
	public void setRes_code(int res_code) {
		this.res_code = res_code;
	}
	public int getHad_repay_count() {
		return had_repay_count;
	}
	public void setHad_repay_count(int had_repay_count) {
		this.had_repay_count = had_repay_count;
	}
	public int getHas_collect_count() {
		return has_collect_count;
	}
	public void setHas_collect_count(int has_collect_count) {
		this.has_collect_count = has_collect_count;
	}
	public int getTendering_count() {
		return tendering_count;
	}
	public void setTendering_count(int tendering_count) {
		this.tendering_count = tendering_count;
	}
	public int getWait_collect_count() {
		return wait_collect_count;
	}
	public void setWait_collect_count(int wait_collect_count) {
		this.wait_collect_count = wait_collect_count;
	}
	public int getWait_repay_count() {
		return wait_repay_count;
	}
	public void setWait_repay_count(int wait_repay_count) {
		this.wait_repay_count = wait_repay_count;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getAvatar_url() {
		return avatar_url;
	}
	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}
	public int getUser_group() {
		return user_group;
	}
	public void setUser_group(int user_group) {
		this.user_group = user_group;
	}
	/**
	 * acc_total is not derived from acc_usemoney and acc_nousemoney; each is set on its own.
	 */
	public String getAcc_total() {
		return acc_total;
	}
	public void setAcc_total(String acc_total) {
		this.acc_total = acc_total;
	}
	public String getAcc_usemoney() {
		return acc_usemoney;
	}
	public void setAcc_usemoney(String acc_usemoney) {
		this.acc_usemoney = acc_usemoney;
	}
	public String getAcc_nousemoney() {
		return acc_nousemoney;
	}
	public void setAcc_nousemoney(String acc_nousemoney) {
		this.acc_nousemoney = acc_nousemoney;
	}
	public String getAcc_collection() {
		return acc_collection;
	}
	public void setAcc_collection(String acc_collection) {
		this.acc_collection = acc_collection;
	}
	public String getAcc_accountownmoney() {
		return acc_accountownmoney;
	}
	public void setAcc_accountownmoney(String acc_accountownmoney) {
		this.acc_accountownmoney = acc_accountownmoney;
	}
	public String getAcc_newestcollectmoney() {
		return acc_newestcollectmoney;
	}
	public void setAcc_newestcollectmoney(String acc_newestcollectmoney) {
		this.acc_newestcollectmoney = acc_newestcollectmoney;
	}
	/**
	 * Dates such as this one are free-form strings. An unset date reads "", so a presence check
	 * must test for empty as well as null.
	 */
	public String getAcc_newestcollectdate() {
		return acc_newestcollectdate;
	}
	public void setAcc_newestcollectdate(String acc_newestcollectdate) {
		this.acc_newestcollectdate = acc_newestcollectdate;
	}
	public String getAcc_repaytotal() {
		return acc_repaytotal;
	}
	public void setAcc_repaytotal(String acc_repaytotal) {
		this.acc_repaytotal = acc_repaytotal;
	}
	public String getAcc_newestrepaydate() {
		return acc_newestrepaydate;
	}
	public void setAcc_newestrepaydate(String acc_newestrepaydate) {
		this.acc_newestrepaydate = acc_newestrepaydate;
	}
	public String getAcc_newestrepaymoney() {
		return acc_newestrepaymoney;
	}
	public void setAcc_newestrepaymoney(String acc_newestrepaymoney) {
		this.acc_newestrepaymoney = acc_newestrepaymoney;
	}
	public String getAcc_yesinterest() {
		return acc_yesinterest;
	}
	public void setAcc_yesinterest(String acc_yesinterest) {
		this.acc_yesinterest = acc_yesinterest;
	}
	public String getAcc_awardtotal() {
		return acc_awardtotal;
	}
	public void setAcc_awardtotal(String acc_awardtotal) {
		this.acc_awardtotal = acc_awardtotal;
	}
	public String getAcc_credit() {
		return acc_credit;
	}
	public void setAcc_credit(String acc_credit) {
		this.acc_credit = acc_credit;
	}
	public String getAcc_credituse() {
		return acc_credituse;
	}
	public void setAcc_credituse(String acc_credituse) {
		this.acc_credituse = acc_credituse;
	}
	public String getAcc_collectInterest() {
		return acc_collectInterest;
	}
	public void setAcc_collectInterest(String acc_collectInterest) {
		this.acc_collectInterest = acc_collectInterest;
	}
	public String getAcc_borrowTotal() {
		return acc_borrowTotal;
	}
	public void setAcc_borrowTotal(String acc_borrowTotal) {
		this.acc_borrowTotal = acc_borrowTotal;
	}
}
