/*
 * Carries a response code and message with a user's id, group, VIP level, bank_num and a few
 * balance figures, as a mutable bean with plain getters and setters. The balance fields and
 * avatar_url start as empty strings, while res_code, res_mes, username and hongbao_award start as
 * null.
 */
package com.rd.zwlc.vo;

/**
 * 资产详情 Vo
 */
public class AssetInfoVo {

	/**
	 * res_code is a String here but an int in AssetDetailsParam, so values move between the two
	 * only through explicit conversion.
	 */
	private String res_code;
	private String res_mes;
	/**
	 * The id field is named userId, not uid as in the other beans, so name-based copying will not
	 * fill it.
	 */
	private int userId;
	private int user_group;
	private String username;
	private int bank_num;
	private String hongbao_award;
	/**vip等级0-7*/
	private int vip_status;
	
	/**用户信息*/
	private String acc_total = "";
	private String acc_usemoney = "";
	private String acc_nousemoney = "";
	private String acc_collection = "";
	private String acc_collectInterest="";//收益累计
	//头像地址
	private String avatar_url = "";
	
	public String getAcc_collectInterest() {
		return acc_collectInterest;
	}
	public void setAcc_collectInterest(String acc_collectInterest) {
		this.acc_collectInterest = acc_collectInterest;
	}
	/**
	 * hongbao_award has no initialiser, so it reads null until set, unlike the balance fields that
	 * start as "".
	 */
	public String getHongbao_award() {
		return hongbao_award;
	}
	public void setHongbao_award(String hongbao_award) {
		this.hongbao_award = hongbao_award;
	}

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
	public String getAvatar_url() {
		return avatar_url;
	}
	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}
	public int getBank_num() {
		return bank_num;
	}
	public void setBank_num(int bank_num) {
		this.bank_num = bank_num;
	}
	public String getRes_code() {
		return res_code;
	}
	public void setRes_code(String res_code) {
		this.res_code = res_code;
	}
	public String getRes_mes() {
		return res_mes;
	}
	public void setRes_mes(String res_mes) {
		this.res_mes = res_mes;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getUser_group() {
		return user_group;
	}
	public void setUser_group(int user_group) {
		this.user_group = user_group;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	/**
	 * @return vip等级 0-7
	 */
	public int getVip_status() {
		return vip_status;
	}
	/**
	 * @param vip_status vip等级 0-7
	 */
	public void setVip_status(int vip_status) {
		this.vip_status = vip_status;
	}
	
	

}
