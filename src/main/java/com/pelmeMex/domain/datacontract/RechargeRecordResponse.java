/*
 * Adds one recharge entry to the shared response fields: an int price, plus memo and creation date
 * kept as text.
 */
package com.pelmeMex.domain.datacontract;

public class RechargeRecordResponse extends BaseResponse {

	private int recharge_price;

	public int getRecharge_price() {
		return recharge_price;
	}

	public void setRecharge_price(int recharge_price) {
		this.recharge_price = recharge_price;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}


	public String getDate_create() {
		return date_create;
	}

	public void setDate_create(String date_create) {
		this.date_create = date_create;
	}

	/**
	 * These fields sit below their accessors, which Java allows in any declaration order.
	 */
	private String memo;
	private String date_create;
}
