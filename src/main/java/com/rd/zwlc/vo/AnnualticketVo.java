/*
 * Mutable record of one rate-increase ticket, with an int status, an add time and the apr kept as
 * a string, so numeric use needs parsing.
 */
package com.rd.zwlc.vo;

/**
 * 加息券
 */
public class AnnualticketVo {

	private int status;
	private String addtime;
	private String apr;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getApr() {
		return apr;
	}

	public void setApr(String apr) {
		this.apr = apr;
	}
}
