/*
 * Error value passed to SDK callbacks: an integer code, a message, and a map of extra details that
 * starts empty and is filled through getUserInfo.
 */
package com.teltatec.pingidsdkv2;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public class PingOneSDKError {
    private final int code;
    private final String message;
    private final Map<String, String> userInfo = new HashMap<>();

    public PingOneSDKError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the live map, so callers add details by putting entries into it, and toString then
     * shows them.
     */
    public Map<String, String> getUserInfo() {
        return userInfo;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder
            .append("Code=")
            .append(code)
            .append(" \"")
            .append(message)
            .append("\"");

        // Example: code 1, message x and one entry geo=EU give Code=1 "x" UserInfo={ geo=EU};
        // entry order follows the HashMap's iteration order.
        if (!userInfo.isEmpty()) {
            builder.append(" UserInfo={");
            for (String key : userInfo.keySet()) {
                builder
                    .append(" ")
                    .append(key)
                    .append("=")
                    .append(userInfo.get(key));
            }
            builder.append("}");
        }

        return builder.toString();
    }
}
