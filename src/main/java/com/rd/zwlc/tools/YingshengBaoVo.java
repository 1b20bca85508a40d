/*
 * Mutable holder for one recharge order: yintong_pay_id, merchant_url and trade_no, each a plain
 * string with a getter and a setter and no checks.
 */
package com.rd.zwlc.tools;

/**
 * 充值商户信息与订单号
 */
public class YingshengBaoVo {

	private String yintong_pay_id;
	private String merchant_url;
	private String trade_no;

	public String getYintong_pay_id() {
		return yintong_pay_id;
	}

	public void setYintong_pay_id(String yintong_pay_id) {
		this.yintong_pay_id = yintong_pay_id;
	}

	public String getMerchant_url() {
		return merchant_url;
	}

	public void setMerchant_url(String merchant_url) {
		this.merchant_url = merchant_url;
	}

	public String getTrade_no() {
		return trade_no;
	}

	public void setTrade_no(String trade_no) {
		this.trade_no = trade_no;
	}
}
