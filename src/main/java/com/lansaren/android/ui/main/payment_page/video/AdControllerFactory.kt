/*
 * Builds one Unity and one Vungle controller up front, stores them by the ordinal of their
 * VideoItemType, and hands them out by that integer key. After release() drops the activity and
 * the map, getController returns null.
 */
package com.lansaren.android.ui.main.payment_page.video

import android.app.Activity
import android.util.SparseArray
import com.lansaren.android.model.payment_page.VideoItemType

class AdControllerFactory(
        private var activity: Activity?
) {

    private var controllers: SparseArray<VideoAdController>? = SparseArray()

    init {
        controllers?.append(VideoItemType.UNITY.ordinal, UnityAdsController(activity))
        controllers?.append(VideoItemType.VUNGLE.ordinal, VungleAdsController(activity))
    }

    // Unknown ad types fall back to a new Unity controller
    fun getController(adType: Int): VideoAdController? {
        return controllers?.get(adType, UnityAdsController(activity!!))
    }

    fun release(){
        activity = null
        controllers = null
    }
}
