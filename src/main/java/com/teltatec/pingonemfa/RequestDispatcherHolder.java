package com.teltatec.pingonemfa;

public final class RequestDispatcherHolder extends BaseSettings {

    /**
     * Every instance shares the single RequestDispatcherFactory.instance.
     */
    public RequestDispatcherHolder() {
        super(RequestDispatcherFactory.instance);
    }
}
