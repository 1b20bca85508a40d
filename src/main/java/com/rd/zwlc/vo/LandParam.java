/*
 * The login reply. It adds user id, name, access token, refresh token and expiry to the code and
 * message from CommonParam. The test base's loginAs fills it with Gson from the URL_LAND reply and
 * copies uid into BaseParam.uid.
 */
package com.rd.zwlc.vo;

/**
 * 登录返回
 */
public class LandParam extends CommonParam {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String username;
	private String oauth_token;
	private String refresh_token;
	/**
	 * Kept as a string, so it must be parsed before any time arithmetic.
	 */
	private String expires_in;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getOauth_token() {
		return oauth_token;
	}

	public void setOauth_token(String oauth_token) {
		this.oauth_token = oauth_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}
}
