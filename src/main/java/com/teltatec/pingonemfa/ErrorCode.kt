package com.teltatec.pingonemfa

/**
 * Internal error codes reported as "InternalErrorCode" with server errors, one per failed call.
 * The first commit gives no values: each constant has its own code, apart from those the SDK
 * already uses (30001-30010, 30025, 30028, 30060).
 */
enum class ErrorCode(val code: String) {
    ERROR_SERVER_ERROR_PAIRING("30011"),
    ERROR_SERVER_ERROR_FINALIZE("30012"),
    ERROR_SERVER_ERROR_GET_DEVICE_INFO("30013"),
    ERROR_SERVER_ERROR_UPDATE("30014"),
    ERROR_SERVER_ERROR_APPROVE("30015"),
    ERROR_SERVER_ERROR_DENY("30016"),
    ERROR_SERVER_ERROR_CLAIM_AUTHENTICATION_CODE("30017"),
    ERROR_SERVER_ERROR_TEST_NOTIFICATION("30018"),
    ERROR_SERVER_ERROR_SEND_LOGS("30019"),
    ERROR_SERVER_ERROR_MIGRATION("30020"),
    ERROR_SERVER_ERROR_GEOS("30021"),
    ERROR_SERVER_ERROR_UT_JWT_MISSING_IN_TRUST_RESPONSE("30022"),
    UNEXPECTED_EXCEPTION("30023"),
}
