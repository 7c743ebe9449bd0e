/*
 * Serializable wrapper around a single message string that is set once and then only read.
 */
package com.velvonex.sdk.iapi.callback;

import java.io.Serializable;

public class PayResult implements Serializable {
    private final String message;

    public PayResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
