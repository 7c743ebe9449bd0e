package com.velvonex.sdk.bean;

import java.io.Serializable;

/**
 * Which screen a login came from: 1 the index screen, 2 auto login.
 */
public class LoginFrom implements Serializable {
    private final int from;

    public LoginFrom(int from) {
        this.from = from;
    }
}
