package com.veldavex.sdk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldavex.sdk.SdkConfig;
import com.veldavex.sdk.ui.activity.OfferWallActivity;
import com.veldavex.sdk.util.SdkUtils;

/**
 * Prepares and shows the offer wall for the credentials given to the SDK's entry point.
 */
public final class OffersInit {

    /** The manifest meta-data that points the SDK at its server. */
    public static final String HOST_KEY = "com.veldavex.sdk.HOST";

    private static final OffersInit INSTANCE = new OffersInit();

    private OffersInit() {
    }

    public static OffersInit a() {
        return INSTANCE;
    }

    /**
     * Prepares the SDK for the host activity: its server from the host's manifest, and the image loader.
     */
    public void a(Activity activity) {
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString(HOST_KEY) != null) {
                SdkConfig.host = info.metaData.getString(HOST_KEY);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // the host's own package is always found
        }
        if (!ImageLoader.getInstance().isInited()) {
            SdkUtils.initImageLoader(activity.getApplicationContext());
        }
    }

    /**
     * Shows the wall over the host activity.
     */
    public void b(Activity activity) {
        activity.startActivity(new Intent(activity, OfferWallActivity.class));
    }
}
