/*
 * Gives a device name built from the maker and model, and an id that is made once from a random
 * UUID and kept in private preferences.
 */
package com.velvonex.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public class DeviceInfo {
    private static DeviceInfo sInstance;

    /**
     * The context is not kept; the single instance is made on the first call.
     */
    public static DeviceInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** An id made once and kept on the device. */
    public String getDeviceUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("velvonex_device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        // Only the first call on a device makes the id, and clearing the app's data makes a new
        // one.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
