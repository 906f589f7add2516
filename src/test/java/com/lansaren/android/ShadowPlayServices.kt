package com.lansaren.android

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host's part: the device has Google Play services, which Robolectric's package manager doesn't hold.
 */
@Implements(GoogleApiAvailability::class)
class ShadowPlayServices {

    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}
