package com.lansaren.android

import com.facebook.FacebookSdk
import java.io.File
import java.util.concurrent.Executors

/**
 * The application under Robolectric, which leaves the native library folder unset and creates no content
 * provider before the application: the host's part is done here (the folder that Fresco's SoLoader reads, and
 * what the manifest's FacebookInitProvider does on a device), then the app starts as it would there.
 */
class TestLansaRenApplication : LansaRenApplication() {

    override fun onCreate() {
        applicationInfo.nativeLibraryDir = File("target/native-libs").absolutePath
        // Facebook's background work (blocked here, as its servers can't be reached) runs on its own threads,
        // not on the AsyncTask queue that the app's offerwall SDK uses
        FacebookSdk.setExecutor(Executors.newCachedThreadPool())
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(this)
        super.onCreate()
    }
}
