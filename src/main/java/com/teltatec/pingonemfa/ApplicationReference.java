package com.teltatec.pingonemfa;

import a9.b_2;

/**
 * The only field is stored under the b_2 name id; with no setter it stays null unless assigned.
 */
public final class ApplicationReference {
    @b_2("id")
    private String applicationId;

    public String getApplicationId() {
        return this.applicationId;
    }
}
