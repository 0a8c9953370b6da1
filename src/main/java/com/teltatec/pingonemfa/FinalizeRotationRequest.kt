/*
 * Defines the finalize_rotation request, sent to the /finalizeRotation path, and reports false for
 * updating the database on success.
 */
package com.teltatec.pingonemfa

import android.content.Context

class FinalizeRotationRequest(context: Context):BaseRequest(context) {
    override val requestType: String
        get() = "finalize_rotation"
    override val servicePostfix: String
        get() = "/finalizeRotation"
    override val isDatabaseUpdatedOnSuccess: Boolean
        get() = false

}
