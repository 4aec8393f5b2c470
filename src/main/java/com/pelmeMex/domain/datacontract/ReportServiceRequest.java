/*
 * Request body for a service report, filled once through the constructor; no accessors expose its
 * fields.
 */
package com.pelmeMex.domain.datacontract;

public class ReportServiceRequest {

	private int type;
	private String contact_name;
	private String contact_tel;
	private String contact_address;
	private String smscode;
	private String desc;

	/**
	 * Parameters map to differently named fields, for example name goes to contact_name and
	 * description goes to desc.
	 */
	public ReportServiceRequest(int type, String name, String tel, String address, String smscode, String description){
		this.type = type;
		this.contact_name = name;
		this.contact_tel = tel;
		this.contact_address = address;
		this.smscode = smscode;
		this.desc = description;
	}
}
