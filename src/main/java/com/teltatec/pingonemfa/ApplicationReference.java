package com.teltatec.pingonemfa;

import com.google.gson.annotations.SerializedName;

/**
 * The only field is stored under the JSON name id; with no setter it stays null unless assigned.
 */
public final class ApplicationReference {
    @SerializedName("id")
    private String applicationId;

    public String getApplicationId() {
        return this.applicationId;
    }
}
