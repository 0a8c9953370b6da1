package com.teltatec.pingonemfa;

import com.teltatec.pingidsdkv2.PingOne;
import com.teltatec.pingidsdkv2.PingOneSDKError;

import java.util.concurrent.ScheduledFuture;

/**
 * One adapter serves three callback interfaces. target must be of the type the invoked method
 * casts to, or it throws ClassCastException.
 */
public final class CallbackWrapper implements PingOne.PingOneSendLogsCallback, j5.d_2, a4.b_2.a_2 {

    public final Object target;

    public CallbackWrapper(Object target) {
        this.target = target;
    }

    @Override
    public Object c() {
        return ((z3.d_2) target).f();
    }

    /**
     * Cancels the scheduled future without interrupting it if it is already running.
     */
    @Override
    public void e(j5.i_2 task) {
        ((ScheduledFuture) target).cancel(false);
    }

    @Override
    public void onComplete(String s, PingOneSDKError pingOneSDKError) {
        // Forwards the log-send result to the handler held in target.
        MultiRegionRequestHandler.onRegionLogsSent((MultiRegionRequestHandler) target, s, pingOneSDKError);
    }
}
