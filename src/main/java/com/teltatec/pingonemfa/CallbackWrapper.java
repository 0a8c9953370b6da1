/*
 * Adapts one target object to three unrelated callback interfaces, casting target to whatever type
 * each callback needs. execute needs an EventStore, the Task listener needs a ScheduledFuture, and
 * the logs callback needs a MultiRegionRequestHandler. A target of another type makes that
 * callback throw ClassCastException.
 */
package com.teltatec.pingonemfa;

import com.teltatec.pingidsdkv2.PingOne;
import com.teltatec.pingidsdkv2.PingOneSDKError;

import java.util.concurrent.ScheduledFuture;

public final class CallbackWrapper implements PingOne.PingOneSendLogsCallback, com.google.android.gms.tasks.OnCompleteListener, com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection {

    public final Object target;

    public CallbackWrapper(Object target) {
        this.target = target;
    }

    @Override
    public Object execute() {
        return ((com.google.android.datatransport.runtime.scheduling.persistence.EventStore) target).cleanUp();
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task task) {
        ((ScheduledFuture) target).cancel(false);
    }

    @Override
    public void onComplete(String supportId, PingOneSDKError pingOneSDKError) {
        MultiRegionRequestHandler.onRegionLogsSent((MultiRegionRequestHandler) target, supportId, pingOneSDKError);
    }
}
