/*
 * Plain holder of an HTTP status code and raw body; defaults are 0 and null.
 */
package com.pelmeMex.util.http;

public class HttpResponse {
	public int code = 0;
	public String body = null;
	public HttpResponse() {
	}
	
	public HttpResponse(int code, String body) {
		this.code = code;
		this.body = body;
	}
	
}
