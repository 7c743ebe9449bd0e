/*
 * Immutable pairing of an int event code with the Context it concerns, both set in the
 * constructor.
 */
package com.velvonex.sdk.observer;

import android.content.Context;

public class EventMessage {
    private final int code;
    private final Context context;

    public EventMessage(int code, Context context) {
        this.code = code;
        this.context = context;
    }

    public int getCode() {
        return code;
    }

    public Context getContext() {
        return context;
    }
}
