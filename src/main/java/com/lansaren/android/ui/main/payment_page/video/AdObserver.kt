/*
 * Callbacks a video ad controller uses to tell its screen how an ad attempt ended.
 */
package com.lansaren.android.ui.main.payment_page.video

import com.lansaren.android.model.payment_page.VideoItemType

interface AdObserver{

    fun onAdCompleted()

    fun onAdSkipped()

    fun onAdError()

    fun onAdTypeUnavailable(videoAdType: VideoItemType)
 }
