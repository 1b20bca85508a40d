/*
 * Holds one user's account figures as a mutable bean: identity fields, money totals, recent
 * collection and repayment amounts with their dates, record counts, and homepage and
 * demand-savings figures. Each figure is reached only through a plain getter and setter pair.
 * Money and dates are kept as strings exactly as given, so nothing here parses, rounds or checks
 * them, and callers must convert before doing arithmetic. Unset String fields read as null except
 * acc_yesinterest and acc_awardtotal, which start as "0". Every int field starts at 0.
 */
package com.rd.zwlc.vo;

public class AccountParam extends CommonParam {

	/**
	 * Only takes effect under Java serialization, where the writing and reading sides must carry
	 * the same value; change it only when old serialized forms should be rejected.
	 */
	private static final long serialVersionUID = -8161328807119405578L;
	/**
	 * Identity fields rely on Java's own defaults: uid and user_group read 0, and username and
	 * avatar_url read null until set. As a result, 0 cannot be told apart from an unset id.
	 */
	private int uid;
	private String username;
	private String avatar_url;
	private int user_group;
	/**历史收益，log_TYPE=LOG_INTEREST*/
	private String acc_yesinterest="0";
	/**总资产*/
    private String total;
    /**可用金额*/
    private String use_money;
    /**冻结资金*/
    private String no_use_money;
    /**待收总额*/
    private String acc_collection;
    /**投资总额 定期*/
    private String acc_accountownmoney;
    /**最近收款*/
    private String acc_newestcollectmoney;
    /**最近收款时间*/
    private String acc_newestcollectdate;
    /**待还总额*/
    private String acc_repaytotal;
    /**最近还款时间*/
    private String acc_newestrepaydate;
    /**最近还款金额*/
    private String acc_newestrepaymoney;
    /**总共收益*/
    private String acc_awardtotal="0";
    /**信用金额*/
    private String acc_credit;
    /**已用信用金额*/
    private String acc_credituse;
    /**应收利息*/
    private String acc_collectInterest;
    /**抵押购车总额*/
    private String acc_borrowTotal;
    /**是否已委托*/
    private int is_authorize;
    /**投资总额*/
    private String invest_amount;
    /**今日收益*/
    private String today_earn_amount;
    /**投资收益*/
    private String invest_in_amount;
    /**累计收益*/
    private String earn_amount;

    /**已还完成 待用*/
    private int had_repay_count;
    /**已收完成 待用*/
    private int has_collect_count;
    /**申请中 定期待用*/
    private int tendering_count;
    /**待收笔数 定期待用*/
    private int wait_collect_count;
    /**待还笔数 待用*/
    private int wait_repay_count;




    /////////以下是首页使用////////////
    /**出借总额  */
    private String acc_invest_total;






    //活期理财
    /**活期理财投资总额*/
    private String treasure_total;
    /**昨日收益*/
    private String treasure_ystd_earings;
    /**余额*/
    private int hongbao;
    /**卡券*/
    private int card_num;
    /**是否验证实名0未验证 1验证*/
    private int tpp_status=0;




	/**
	 * Every accessor below is a direct field read or write with no validation, trimming or
	 * conversion. Setters accept null for String fields, and any int, negatives included, for the
	 * counters and flags.
	 */
	public int getIs_authorize() {
		return is_authorize;
	}
	public void setIs_authorize(int is_authorize) {
		this.is_authorize = is_authorize;
	}
	/**
	 * invest_amount, acc_invest_total and acc_accountownmoney are separate fields that nothing
	 * here keeps in step, so each must be filled by its own setter call.
	 */
	public String getInvest_amount() {
		return invest_amount;
	}
	public void setInvest_amount(String invest_amount) {
		this.invest_amount = invest_amount;
	}
	public String getToday_earn_amount() {
		return today_earn_amount;
	}
	public void setToday_earn_amount(String today_earn_amount) {
		this.today_earn_amount = today_earn_amount;
	}
	public String getInvest_in_amount() {
		return invest_in_amount;
	}
	public void setInvest_in_amount(String invest_in_amount) {
		this.invest_in_amount = invest_in_amount;
	}
	public String getEarn_amount() {
		return earn_amount;
	}
	public void setEarn_amount(String earn_amount) {
		this.earn_amount = earn_amount;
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
	 * total is not computed from use_money, no_use_money or any other field. A caller that sets
	 * the parts must also set total, or it stays null.
	 */
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getUse_money() {
		return use_money;
	}
	public void setUse_money(String use_money) {
		this.use_money = use_money;
	}
	public String getNo_use_money() {
		return no_use_money;
	}
	public void setNo_use_money(String no_use_money) {
		this.no_use_money = no_use_money;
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
	 * The date is a string in whatever format the caller supplies, with no parsing or ordering
	 * check. Comparing two of these as strings only works if every caller keeps one fixed format.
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
	/**
	 * Returns "0" rather than null until a setter runs, because the field is initialised to that
	 * string; passing null to the setter brings null back.
	 */
	public String getAcc_yesinterest() {
		return acc_yesinterest;
	}
	public void setAcc_yesinterest(String acc_yesinterest) {
		this.acc_yesinterest = acc_yesinterest;
	}
	/**
	 * Like acc_yesinterest, this starts as "0", so a never-filled bean still shows a zero here
	 * while the other amounts read null.
	 */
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
	/**
	 * The counters are plain ints defaulting to 0, so a count that was never set and a real zero
	 * look the same to readers.
	 */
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
	public String getTreasure_total() {
		return treasure_total;
	}
	public void setTreasure_total(String treasure_total) {
		this.treasure_total = treasure_total;
	}
	public String getTreasure_ystd_earings() {
		return treasure_ystd_earings;
	}
	public void setTreasure_ystd_earings(String treasure_ystd_earings) {
		this.treasure_ystd_earings = treasure_ystd_earings;
	}
	/**
	 * hongbao is held as an int, unlike the String money fields. It therefore carries whole
	 * numbers only and must be formatted separately from the other amounts.
	 */
	public int getHongbao() {
		return hongbao;
	}
	public void setHongbao(int hongbao) {
		this.hongbao = hongbao;
	}
	public int getCard_num() {
		return card_num;
	}
	public void setCard_num(int card_num) {
		this.card_num = card_num;
	}
	public String getAcc_invest_total() {
		return acc_invest_total;
	}
	public void setAcc_invest_total(String acc_invest_total) {
		this.acc_invest_total = acc_invest_total;
	}
	/**
	 * Starts at 0, and the setter stores any int without limiting it to 0 or 1, so readers must
	 * decide how to treat any other value.
	 */
	public int getTpp_status() {
		return tpp_status;
	}
	public void setTpp_status(int tpp_status) {
		this.tpp_status = tpp_status;
	}



}
