/*
 * Single-method callback reporting a finished operation's message together with an error object.
 */
package com.teltatec.pingonemfa;

import com.teltatec.pingidsdkv2.PingOneSDKError;

public interface CompletionCallback
{
    void onComplete(String message, PingOneSDKError error);
}
