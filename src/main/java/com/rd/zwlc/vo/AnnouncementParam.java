/*
 * Read-only record of one announcement or help entry: id, title, add time and content, exposed by
 * getters only.
 */
package com.rd.zwlc.vo;

/**
 * 公告、帮助
 */
public class AnnouncementParam {
	private int id;
	private String title;
	private String addtime;
	private String content;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getContent() {
		return content;
	}
}
