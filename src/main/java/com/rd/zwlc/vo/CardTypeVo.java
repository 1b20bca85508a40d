/*
 * Read-only id and name pair for one identity document type.
 */
package com.rd.zwlc.vo;

/**
 * 证件类型
 */
public class CardTypeVo {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
