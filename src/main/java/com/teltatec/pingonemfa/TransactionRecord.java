/*
 * Holds a transaction record read from JSON: application, environment, id, logs, status, user, and
 * creation and update times. The two times are primitive longs, so they read as 0 when absent from
 * the JSON.
 */
package com.teltatec.pingonemfa;

import com.google.gson.annotations.SerializedName;

public final class TransactionRecord {
    @SerializedName("application")
    private ApplicationReference application;
    @SerializedName("createdAt")
    private long createdAt;
    @SerializedName("environment")
    private IdModel environment;
    @SerializedName("id")
    private String id;
    /**
     * The JSON key logs maps to the field named log.
     */
    @SerializedName("logs")
    private SupportErrorModel log;
    @SerializedName("status")
    private String status;
    @SerializedName("updatedAt")
    private long updatedAt;
    @SerializedName("user")
    private PingOneSimpleUserModel user;

    public ApplicationReference getApplication() {
        return this.application;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public IdModel getEnvironment() {
        return this.environment;
    }

    public String getId() {
        return this.id;
    }

    public SupportErrorModel getLog() {
        return this.log;
    }

    public String getStatus() {
        return this.status;
    }

    public long getUpdatedAt() {
        return this.updatedAt;
    }

    public PingOneSimpleUserModel getUser() {
        return this.user;
    }
}
