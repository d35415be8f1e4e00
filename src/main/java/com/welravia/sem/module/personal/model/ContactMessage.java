/*
 * Holds one contact message record read by Gson, with each JSON key mapped to a String field of
 * the same name, and plain getters and setters.
 */
package com.welravia.sem.module.personal.model;

import com.google.gson.annotations.SerializedName;

/**
 * 联系人
 * @class ContactMessage.java
 * @package com.welravia.sem.module.personal.model
 */
public class ContactMessage {

	/**
	 * Every field, reqTime and status included, stays the raw string from the JSON. Nothing here
	 * parses or checks it, so callers read formats such as the request time themselves.
	 */
	@SerializedName("email")
	private String email;
	@SerializedName("id")
	private String id;
	@SerializedName("message")
	private String message;
	@SerializedName("mobile")
	private String mobile;
	@SerializedName("name")
	private String name;
	@SerializedName("reqTime")
	private String reqTime;
	@SerializedName("source")
	private String source;
	@SerializedName("status")
	private String status;
	@SerializedName("type")
	private String type;
	public String getEmail() {
		return email;
	}
	public String getId() {
		return id;
	}
	public String getMessage() {
		return message;
	}
	public String getMobile() {
		return mobile;
	}
	public String getName() {
		return name;
	}
	public String getReqTime() {
		return reqTime;
	}
	public String getSource() {
		return source;
	}
	public String getStatus() {
		return status;
	}
	public String getType() {
		return type;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setReqTime(String reqTime) {
		this.reqTime = reqTime;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setType(String type) {
		this.type = type;
	}
}
