/*
 * Holds the terminal id and token. Both are loaded at construction from the tid and token
 * preferences, defaulting to empty strings, and Gson serializes them as tid and token.
 */
package com.welravia.sem.common.base;

import com.welravia.common.util.PreferenceUtils;
import com.google.gson.annotations.SerializedName;

public class UserSession {

	@SerializedName("tid")
	private String terminalId;

	@SerializedName("token")
	private String token;


	public UserSession(){
        setTerminalId(PreferenceUtils.getString("tid",""));
        setToken(PreferenceUtils.getString("token",""));

	}

	public String getTerminalId() {
		return terminalId;
	}

	public String getToken() {
		return token;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
