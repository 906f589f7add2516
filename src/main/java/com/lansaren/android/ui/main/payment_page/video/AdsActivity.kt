/*
 * Shows one rewarded video and returns the outcome as the activity result: RESULT_OK when watched,
 * RESULT_FIRST_USER when skipped, RESULT_CANCELED when no network could play. The intent supplies
 * the first ad type and the candidate list, and the factory supplies the matching controller,
 * which reports back through adObserver. After an error or unavailability the activity draws
 * another type at random from the list and loads it, until one plays or none is left. Lifecycle
 * and state callbacks go to whichever controller is current.
 */
package com.lansaren.android.ui.main.payment_page.video

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.lansaren.android.model.payment_page.VideoItemType
import java.util.Random
import app.logging.Logger

class AdsActivity : AppCompatActivity() {

    private var controllerFactory: AdControllerFactory? = null

    private var adController: VideoAdController? = null

    private var currentAdType: VideoItemType? = null

    private var adTypes: ArrayList<VideoItemType> = arrayListOf()

    private val adObserver = object : AdObserver {
        override fun onAdCompleted() {
            setResult(RESULT_OK)
            finish()
        }

        override fun onAdSkipped() {
            // A skipped video is neither a reward nor a network without videos
            setResult(RESULT_FIRST_USER)
            finish()
        }

        override fun onAdError() {
            // An error leaves the list unchanged, and pickRandomAdType drops the failing type only
            // if it draws it.
            if (adTypes.isEmpty()){
                setResult(RESULT_CANCELED)
                finish()
            } else {
                chooseAndLoadAd()
            }
        }

        override fun onAdTypeUnavailable(videoAdType: VideoItemType) {
            if (adTypes.isNotEmpty())
                // Removing a type that is not in the list changes nothing.
                adTypes.remove(videoAdType)
            if (adTypes.isEmpty()){
                setResult(RESULT_CANCELED)
                finish()
            } else {
                chooseAndLoadAd()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A re-created screen (after a rotation) loads its ad again, as the old one's controller was released
        currentAdType = (intent.getSerializableExtra("adType")) as VideoItemType
        // The intent must carry both extras with these types, or the casts throw.
        adTypes = intent.getSerializableExtra("adTypes") as ArrayList<VideoItemType>
        controllerFactory = AdControllerFactory(this)
        // A null current type maps to UNKNOWN's ordinal, which has no entry, so the factory's
        // Unity fallback is used.
        adController = controllerFactory?.getController(currentAdType?.ordinal ?: VideoItemType.UNKNOWN.ordinal)
        adController?.setAdObserver(adObserver)
        adController?.loadAd()

    }

    override fun onStart() {
        super.onStart()
        adController?.start()
    }

    override fun onStop() {
        super.onStop()
        adController?.stop()
    }

    override fun onResume() {
        super.onResume()
        adController?.resume()
    }

    override fun onPause() {
        super.onPause()
        adController?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        adController?.destroy()
        // Release clears the controller's activity and observer, so later SDK callbacks stop in
        // isActivityAlive without reaching this screen.
        adController?.release()
        controllerFactory?.release()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        if (adController != null)
            outState?.let { adController?.saveState(outState) }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (adController != null)
            adController?.restoreState(savedInstanceState)
    }

    // Picks a random remaining ad type other than the current one; null when none is left
    private fun pickRandomAdType(random: Random): VideoItemType? {
        try {
            if (adTypes.isEmpty())
                return null
            // Draws an index and maps back through the enum name case-insensitively; for example,
            // with [UNITY, VUNGLE] and nextInt(2) = 1, the type is VUNGLE.
            val adTypeToString = adTypes[random.nextInt(adTypes.size)].name
            var type: VideoItemType? = VideoItemType.values().firstOrNull {
                it.name.equals(adTypeToString, ignoreCase = true)
            }
            // Drawing the current type removes it and draws again, so each recursion shrinks the
            // list. With [UNITY] and current UNITY the list empties and null comes back.
            if (type == currentAdType) {
                type?.let { adTypes.remove(it) }
                type = pickRandomAdType(random)
            }
            return type
        }
        catch (e: Exception){
           // Any exception is logged and yields null, which makes chooseAndLoadAd finish the
           // screen.
           Logger.log("CompareTypeErr", "Error with AdType: $adTypes")
        }

        return null
    }

    private fun chooseAndLoadAd() {
        currentAdType = pickRandomAdType(Random())
        adController?.release()
        adController = null
        if (currentAdType == null){
            // Finishing without setResult leaves Android's default result, RESULT_CANCELED.
            finish()
        } else {
            adController = controllerFactory?.getController(currentAdType!!.ordinal)
            adController?.setAdObserver(adObserver)
            adController?.loadAd()
        }
    }
}
