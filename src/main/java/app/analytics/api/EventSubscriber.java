/*
 * Declares how handlers for events are registered, either on their own or together with a
 * caller-chosen executor.
 */
package app.analytics.api;

import java.util.concurrent.Executor;

import com.google.firebase.events.EventHandler;

public interface EventSubscriber {

    public void addListener(EventHandler listener);

    public void addListenerOn(Executor executor, EventHandler listener);
}
