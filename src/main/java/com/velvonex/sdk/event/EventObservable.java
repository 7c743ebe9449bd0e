package com.velvonex.sdk.event;

import com.velvonex.sdk.observer.EventMessage;

import java.util.Observable;

/**
 * What the person did on the SDK screens; VelvonexSDK observes it and logs each event.
 */
public class EventObservable extends Observable {
    private static EventObservable sInstance;

    public static EventObservable getInstance() {
        if (sInstance == null) {
            sInstance = new EventObservable();
        }
        return sInstance;
    }

    public void notifyObservers(EventMessage message) {
        setChanged();
        super.notifyObservers(message);
    }
}
