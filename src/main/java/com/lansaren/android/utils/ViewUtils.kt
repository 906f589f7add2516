/*
 * Extension helpers for activities and fragments: snackbars with the primary color and white text,
 * checks that gate work on the STARTED lifecycle state, Fresco image loading, a connectivity
 * check, layout inflation, copying local content into the cache directory, chest countdown text,
 * and launching the store page or a feedback email. The Fragment variants forward to the host
 * activity, so the fragment must be attached when they are called.
 */
package com.lansaren.android.utils

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.lansaren.android.R
import com.lansaren.android.LansaRenApplication

import org.jetbrains.anko.browse
import org.jetbrains.anko.connectivityManager
import org.jetbrains.anko.email

import java.io.File
import java.io.FileOutputStream

/**
 * The cast throws ClassCastException if the application object is not a LansaRenApplication.
 */
inline fun Context.getAppInstance(): LansaRenApplication {
    return applicationContext as LansaRenApplication
}

fun Activity.showSnackbar(@StringRes textResource: Int) {
    // android.R.id.content is the root of the activity's own layout, so the snackbar appears over
    // whatever content the activity set.
    val view = this.findViewById<View>(android.R.id.content)

    showSnackbarResource(this, view, textResource)
}


fun Activity.showSnackbar(message: String) {
    val view = this.findViewById<View>(android.R.id.content)

    showSnackbarText(this, view, message)
}


/**
 * Shows the snackbar on the host activity's content view rather than on the fragment's own view.
 */
fun Fragment.showSnackbar(@StringRes textResource: Int) {
    activity.showSnackbar(textResource)
}


fun Fragment.showSnackbar(message: String) {
    activity.showSnackbar(message)
}


/**
 * Reports the host activity's lifecycle state, not the fragment's own.
 */
fun Fragment.isStarted(): Boolean = activity.isStarted()


fun FragmentActivity.isStarted(): Boolean {
    // True in STARTED and RESUMED, and false in INITIALIZED, CREATED and DESTROYED.
    return lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
}


fun Fragment.runWhenStarted(call: () -> Unit) {
    activity.runWhenStarted { call() }
}


/**
 * Runs call synchronously only when the activity is at least STARTED. Otherwise the call is
 * dropped, not queued to run later.
 */
fun FragmentActivity.runWhenStarted(call: () -> Unit) {
    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
        call()
    }
}


/**
 * Loads the image at the given URL with progressive rendering enabled.
 */
fun SimpleDraweeView.loadImage(url: String) {
    val imgUri = Uri.parse(url)
    val request = ImageRequestBuilder
        .newBuilderWithSource(imgUri)
        .setProgressiveRenderingEnabled(true)
        .build()
    // setOldController lets Fresco reuse the view's current controller instead of building a new
    // one, which helps when the view is rebound in a list.
    controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(controller).build()
}


fun Context.isOnline(): Boolean {
    val connectivityManager = this.connectivityManager
    val activeNetworkInfo = connectivityManager.getActiveNetworkInfo()
    // getActiveNetworkInfo gives null when there is no default network. A roaming connection also
    // counts as offline, so this returns false while roaming even if data can flow.
    return activeNetworkInfo != null && activeNetworkInfo.isConnected && !activeNetworkInfo.isRoaming
}


/**
 * attachToRoot defaults to false. The parent is passed only so that LayoutParams are generated for
 * the layout's root, and the caller, such as an adapter, adds the view itself.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}


private fun showSnackbarText(context: Context, view: View, text: String) {
    val textColor = ContextCompat.getColor(context, android.R.color.white)

    val snackbar = Snackbar.make(view, text, 0)
    snackbar.view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
    // Finds the message view by the snackbar_text id and casts it to TextView so the text can be
    // recolored white.
    val view = snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView
    view.setTextColor(textColor)
    snackbar.show()
}


/**
 * Styled the same way as showSnackbarText. Only the message source differs: a string resource that
 * Snackbar resolves.
 */
private fun showSnackbarResource(context: Context, view: View, @StringRes textResource: Int) {
    val textColor = ContextCompat.getColor(context, android.R.color.white)

    val snackbar = Snackbar.make(view, textResource, 0)
    snackbar.view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
    val view = snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView
    view.setTextColor(textColor)
    snackbar.show()
}

/**
 * Copies the content at the given local [url] into a temporary file in the cache directory,
 * returning the `File` object, or null for an empty or http URL.
 */
fun Context.downloadToCacheFile(url: String?, type: String = "jpg"): File? {
    if (url.isNullOrEmpty() || url.contains("http", true)) {
        return null
    } else {
        // The timestamp is only a prefix. createTempFile adds its own characters to keep the name
        // unique within the same millisecond.
        val fileName = "${System.currentTimeMillis()}"
        val completeFileName = File.createTempFile(fileName, ".$type", cacheDir)
        // Reads the whole content into memory at once, so memory use matches the file size.
        val bytes = contentResolver.openInputStream(Uri.parse(url)).use { it.readBytes() }
        FileOutputStream(completeFileName).use { it.write(bytes) }
        return completeFileName
    }
}


/**
 * Formats the time left on a chest, given in [seconds].
 */
fun Context.formatChestTimeLeft(seconds: Long): String {
    // seconds is multiplied by 1000 before the comparison with a day in milliseconds. In the
    // under-a-day branch, 5430 s gives 1 hour and 90 − 60 = 30 minutes.
    if (seconds * 1000 < DateUtils.DAY_IN_MILLIS) {
        val hoursLeft = (seconds / 60 / 60).toInt()
        val minutes = (seconds / 60).toInt() - (hoursLeft * 60)
        return getString(R.string.text_format_chest_time_left, hoursLeft.toString(), minutes.toString())
    } else {
        // The whole-day count is rounded up by adding one. 90000 s is 1 full day and shows as 2,
        // and exactly 86400 s also lands here and shows as 2. The count both selects the plural
        // form and fills it in.
        val unlockDaysText = ((seconds * 1000) / DateUtils.DAY_IN_MILLIS).plus(1).toInt()
        val daysLeft = getString(
            R.string.text_format_chest_days_left, resources.getQuantityString(
                R.plurals
                    .days_plurals,
                unlockDaysText,
                unlockDaysText
            )
        )
        return daysLeft
    }
}

/**
 * Tries the store app through a market URI without the new-task flag. If no app opens it (browse
 * answers false, or ActivityNotFoundException is thrown), it falls back to the web page. The result
 * is whatever browse or the fallback yields, hence the return type Any.
 */
fun Activity.openAppStorePage(): Any {
    return try {
        if (browse("market://details?id=$packageName", false)) true else openPlayStoreWeb(packageName)
    } catch (e: android.content.ActivityNotFoundException) {
        openPlayStoreWeb(packageName)
    }
}


/**
 * If no activity can open the web page either, a long toast is shown, and that branch yields Unit.
 */
private fun Activity.openPlayStoreWeb(packageName: String): Any {
    return try {
        browse("http://play.google.com/store/apps/details?id=${packageName}")
    } catch (e: android.content.ActivityNotFoundException) {
        Toast.makeText(this, R.string.error_no_browser, Toast.LENGTH_LONG).show()
    }
}


fun Activity.sendReferralFeedbackEmail(referralCode: String?) {
    val referralFormat = getString(R.string.text_format_referral_code)
    // A null referral code is written as "unknown". The email subject is the app name followed by
    // " Android Feedback".
    val referralText = String.format(referralFormat, referralCode ?: "unknown")
    val emailAddress = getString(R.string.contact_email)
    email(
        emailAddress,
        "${getString(R.string.app_name)} Android Feedback",
        referralText
    )
}


/**
 * The helpers above in the object form that their callers use.
 */
object ViewUtils {

    fun getComponent(context: Context) = context.getAppInstance()

    fun inflate(parent: ViewGroup, @LayoutRes layoutRes: Int, attachToRoot: Boolean = false) =
        parent.inflate(layoutRes, attachToRoot)

    fun loadImage(view: SimpleDraweeView, url: String) = view.loadImage(url)

    fun isOnline(context: Context) = context.isOnline()

    fun openStoreListing(activity: Activity) = activity.openAppStorePage()

    fun showMessage(fragment: Fragment, @StringRes textResource: Int) = fragment.showSnackbar(textResource)

    fun showMessage(fragment: Fragment, message: String) = fragment.showSnackbar(message)

    fun showMessage(activity: Activity, message: String) = activity.showSnackbar(message)

    fun showMessage(activity: Activity, @StringRes textResource: Int) = activity.showSnackbar(textResource)

    fun showToast(context: Context, @StringRes textResource: Int) =
        Toast.makeText(context, textResource, Toast.LENGTH_SHORT).show()

    fun showToast(context: Context, message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

    fun showToast(fragment: Fragment, @StringRes textResource: Int) = showToast(fragment.requireContext(), textResource)

    fun showToast(fragment: Fragment, message: String) = showToast(fragment.requireContext(), message)

    fun isStarted(fragment: Fragment) = fragment.isStarted()

    fun isStarted(activity: FragmentActivity) = activity.isStarted()

    fun runWhenStarted(activity: FragmentActivity, call: () -> Unit) = activity.runWhenStarted(call)

    fun runWhenStarted(fragment: Fragment, call: () -> Unit) = fragment.runWhenStarted(call)

    fun formatTimeLeft(context: Context, seconds: Long) = context.formatChestTimeLeft(seconds)

    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.primaryClip = ClipData.newPlainText(context.getString(R.string.app_name), text)
    }
}
