package com.teltatec.pingonemfa;

import com.google.gson.annotations.SerializedName;

public final class EnrollmentWrapper {
    /**
     * The single field is stored under the dotted SerializedName p1.enrollment.
     */
    @SerializedName("p1.enrollment")
    private EnrollmentResult pingOneEnrollment;

    public EnrollmentResult getPingOneEnrollment() {
        return this.pingOneEnrollment;
    }
}
