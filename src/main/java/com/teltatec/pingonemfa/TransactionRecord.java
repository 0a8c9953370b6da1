package com.teltatec.pingonemfa;

import a9.b_2;

/**
 * createdAt and updatedAt are primitive longs and read as 0 when never set; every other field
 * reads as null.
 */
public final class TransactionRecord {
    @b_2("application")
    private ApplicationReference application;
    @b_2("createdAt")
    private long createdAt;
    @b_2("environment")
    private IdModel environment;
    @b_2("id")
    private String id;
    @b_2("logs")
    private SupportErrorModel log;
    @b_2("status")
    private String status;
    @b_2("updatedAt")
    private long updatedAt;
    @b_2("user")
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
