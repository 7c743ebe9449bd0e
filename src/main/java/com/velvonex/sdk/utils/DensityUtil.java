package com.velvonex.sdk.utils;

import android.content.Context;

import com.velvonex.sdk.VelvonexSDK;

public class DensityUtil {
    /** The SDK screens follow the orientation the game set with VelvonexSDK.setScreenPortrait. */
    public static boolean isScreenPortrait(Context context) {
        return VelvonexSDK.newInstance().isScreenPortrait();
    }
}
