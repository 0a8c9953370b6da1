/*
 * Holds a support error reply read from JSON: level, status, support id and receivedAt, which
 * reads as 0 when its key is absent.
 */
package com.teltatec.pingonemfa;

import com.google.gson.annotations.SerializedName;

public final class SupportErrorModel {

	@SerializedName("level")
	private String level;

	@SerializedName("receivedAt")
	private long receivedAt;

	@SerializedName("status")
	private String status;

	@SerializedName("supportId")
	private String supportId;

	public String getLevel() {
		return level;
	}

	public long getReceivedAt() {
		return receivedAt;
	}

	public String getStatus() {
		return status;
	}

	public String getSupportId() {
		return supportId;
	}

}
