/*
 * Serializable holder of a single message, fixed at construction, so it can travel in an Intent.
 */
package com.velvonex.sdk.iapi.callback;

import java.io.Serializable;

public class InitResult implements Serializable {
    private final String message;

    public InitResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
