/*
 * Reads the app id, server URL and board URL from the app's manifest meta-data, once, and keeps
 * that bundle in a shared instance.
 */
package com.velvonex.sdk.configuration;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The SDK's settings, read from the manifest's meta-data.
 */
public class CoreConfig {
    private static CoreConfig sInstance;
    private final Bundle mMetaData;

    private CoreConfig(Context context) {
        try {
            // Looks up the app's own package; a NameNotFoundException is rethrown as
            // IllegalStateException.
            mMetaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static CoreConfig getInstance(Context context) {
        if (sInstance == null) {
            // Built from the application context, so the singleton holds no activity.
            sInstance = new CoreConfig(context.getApplicationContext());
        }
        return sInstance;
    }

    public String getAppId() {
        // A key that is missing from the meta-data gives null.
        return mMetaData.getString("velvonex_app_id");
    }

    public String getServerUrl() {
        return mMetaData.getString("velvonex_server_url");
    }

    public String getNaverBbsUrl() {
        return mMetaData.getString("velvonex_naver_bbs_url");
    }
}
