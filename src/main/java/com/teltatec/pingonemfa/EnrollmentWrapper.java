package com.teltatec.pingonemfa;

import a9.b_2;

public final class EnrollmentWrapper {
    /**
     * The single field is stored under the dotted b_2 name p1.enrollment.
     */
    @b_2("p1.enrollment")
    private EnrollmentResult pingOneEnrollment;

    public EnrollmentResult getPingOneEnrollment() {
        return this.pingOneEnrollment;
    }
}
