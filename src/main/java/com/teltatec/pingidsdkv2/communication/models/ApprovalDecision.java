/*
 * Two-valued choice with exactly the constants APPROVE and DENY.
 */
package com.teltatec.pingidsdkv2.communication.models;

public enum ApprovalDecision {
    APPROVE,
    DENY
}
