package com.pelmeMex.domain.datacontract;

public class WechatLoginRequest {

	/**
	 * Public field that callers set directly; it holds the WeChat login code.
	 */
	public String code;
	
	/*
	 * post shoud has {code:xxxx} 代表微信请求 code 
	 */
}
