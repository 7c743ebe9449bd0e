/*
 * Sends debug and error messages to Android's log under one fixed VelvonexSDK tag.
 */
package com.velvonex.sdk.utils;

public class Log {
    private static final String TAG = "VelvonexSDK";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
