/*
 * Serializable holder of one message string that cannot change once the object is built.
 */
package com.velvonex.sdk.iapi.callback;

import java.io.Serializable;

public class ExitResult implements Serializable {
    private final String message;

    public ExitResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
