/*
 * Android helpers used across the SDK: opening links in a browser, putting the user id into URL
 * templates, and configuring the shared image loader. It also wraps color and runtime permission
 * calls that branch on API level. It fetches the advertising id through AdvertisingIdTask, whose
 * static cache lets repeat calls skip the fetch.
 */
package com.veldavex.sdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.concurrent.atomic.AtomicInteger;

public class SdkUtils {
    private static final AtomicInteger requestCodeCounter = new AtomicInteger(1);

    public static void openInWebBrowser(Context context, Uri uri) {
        if (uri != null) {
            try {
                // If no installed app handles the view intent, a short toast is shown instead of
                // letting the exception escape.
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "No application can handle this request."
                        + " Please install a web browser", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }
        } else {
            Logger.error("openInWebBrowser() url null");
        }
    }

    /**
     * Replaces every "[USER_ID]" in url, and returns null when either argument is null.
     */
    public static String replaceUserId(String url, String userId) {
        if (url != null && userId != null)
            return url.replace("[USER_ID]", userId);
        return null;
    }

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        builder.denyCacheImageMultipleSizesInMemory();
        builder.tasksProcessingOrder(QueueProcessingType.FIFO);
        builder.discCache(new UnlimitedDiskCache(context.getCacheDir()));
        // The memory cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes and evicts the least
        // recently used images first, while the disk cache lives in the app cache directory.
        builder.memoryCache(new LRULimitedMemoryCache(2 * 1024 * 1024));
        builder.discCacheSize(10 * 1024 * 1024);
        builder.discCacheFileCount(100);
        ImageLoaderConfiguration config = builder.build();

        // Applies the configuration to the library-wide ImageLoader singleton.
        ImageLoader.getInstance().init(config);
    }

    @SuppressWarnings("deprecation")
    public static int getColorCompat(Context context, int colorId) {
        // Context.getColor exists from API 23 on, and older versions use the Resources call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(colorId);
        } else {
            return context.getResources().getColor(colorId);
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install time, so this reports true without
        // checking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity context, String permission, int permissionRequestCode) {
        // Below API 23 nothing is requested, and on newer versions the outcome arrives in the
        // activity's onRequestPermissionsResult with the given code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            context.requestPermissions(new String[]{permission}, permissionRequestCode);
    }

    /**
     * Starts a fetch only to fill the cache, and no one is told of the result.
     */
    public static void fetchAdvertisingId(Context context) {
        fetchAdvertisingIdWithCallback(context, null);
    }

    public static void fetchAdvertisingIdWithCallback(Context context, AdvertisingIdTask.AdvertisingIdListener listener) {
        // With a cached id the listener is called at once on the calling thread, and otherwise a
        // new task runs and the listener is called later from onPostExecute. Two calls made before
        // the first fetch finishes each start a task.
        if (TextUtils.isEmpty(AdvertisingIdTask.advertisingId))
            new AdvertisingIdTask(context, listener).execute();
        else if (listener != null)
            listener.onAdvertisingIdReceived(AdvertisingIdTask.advertisingId);
    }

    public static boolean isAdsLibraryAvailable(final Context context) {
        try {
            // Looks the advertising id client up by name, so its absence is caught here as
            // ClassNotFoundException.
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            return true;
        } catch (ClassNotFoundException ignored) {
            // When the class is absent, an error dialog is shown through DialogUtils and false is
            // returned.
            DialogUtils.showDialog(DialogUtils
                    .createDialog(context, "Error!",
                            "Rewards SDK requires Google Mobile Ads to be integrated. Following statement - compile 'com.google.android.gms:play-services-ads:x.x.x' - should be added to dependencies section in build.gradle"));
            return false;
        }
    }
}
