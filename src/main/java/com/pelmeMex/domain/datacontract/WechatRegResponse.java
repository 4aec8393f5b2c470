package com.pelmeMex.domain.datacontract;

/**
 * WeChat registration result; no field of it is read.
 */
public class WechatRegResponse {
}
