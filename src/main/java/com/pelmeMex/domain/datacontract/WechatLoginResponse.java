/*
 * Result of a WeChat login; each field is set on its own and stays null if it is never supplied.
 */
package com.pelmeMex.domain.datacontract;

public class WechatLoginResponse {

	private String register_id;

	public String getRegister_id() {
		return register_id;
	}

	public void setRegister_id(String register_id) {
		this.register_id = register_id;
	}

	/*
	 * register_id, 一个特定的用于注册的id, token, 认证用的令牌, user,
	 * 当前登录用户的一些基本信息
	 */

	private String token;
	/**
	 * user is a nested UserinfoResponse, so its tel and callerid arrive together with the token.
	 */
	private UserinfoResponse user;

	public UserinfoResponse getUser() {
		return user;
	}

	public void setUser(UserinfoResponse user) {
		this.user = user;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
