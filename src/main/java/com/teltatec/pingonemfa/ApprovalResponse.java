package com.teltatec.pingonemfa;

/**
 * There are no setters, so the fields are filled only through the annotated JSON names. Absent
 * keys leave them null.
 */
public final class ApprovalResponse {

    @a9.b_2("id")
    private String id;

    @a9.b_2("status")
    private String status;

    @a9.b_2("code")
    private String code;

    @a9.b_2("userApproval")
    private String userApproval;

    @a9.b_2("users")
    private z8.k_2 users;

    @a9.b_2("clientContext")
    private String clientContext;

    public String getClientContext() {
        return clientContext;
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getUserApproval() {
        return userApproval;
    }

    public z8.k_2 getUsers() {
        return users;
    }
}
