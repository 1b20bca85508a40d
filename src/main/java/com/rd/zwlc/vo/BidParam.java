/*
 * Holds only a reply message string, with a getter and a setter.
 */
package com.rd.zwlc.vo;

/**
 * 标的列表条目
 */
public class BidParam {

	private String res_msg;

	public String getRes_msg() {
		return res_msg;
	}

	public void setRes_msg(String res_msg) {
		this.res_msg = res_msg;
	}
}
