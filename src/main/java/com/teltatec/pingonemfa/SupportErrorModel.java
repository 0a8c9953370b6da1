package com.teltatec.pingonemfa;

import jsonannotation.JsonField;

/**
 * There are no setters or constructor arguments; the fields are filled from the JSON keys named
 * below.
 */
public final class SupportErrorModel {

	@JsonField("level")
	private String level;

	@JsonField("receivedAt")
	private long receivedAt;

	@JsonField("status")
	private String status;

	@JsonField("supportId")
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
