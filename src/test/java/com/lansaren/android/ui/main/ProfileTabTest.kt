/*
 * Tests the profile tab, tab index 4 of MainActivity. profile signs in, selects the tab and waits
 * until the referral code is filled in, the sign that the server's values arrived. The avatar
 * tests go through pickAvatar, which opens EditPhotoDialog, taps a source button and returns the
 * intent the app started for result; the test answers it with receiveResult. For gallery picks,
 * installApp makes the pick intent resolvable and Gallery serves the picture under the "media"
 * authority. The server names the stored avatar after the user id and the uploaded byte count,
 * which the awaits compare against.
 */
package com.lansaren.android.ui.main

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.support.design.widget.TabLayout
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.lansaren.android.R
import com.lansaren.android.TestSupport
import com.lansaren.android.TestSupport.texts
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.android.ui.auth.LoginActivity
import com.lansaren.android.ui.main.profile.enter_code.EnterCodeActivity
import com.lansaren.android.ui.main.profile.help.HelpActivity
import com.lansaren.android.ui.main.profile.tradeUrl.TradeUrlActivity
import com.lansaren.android.ui.main.profile.web_view.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProfileTabTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun profile(): MainActivity {
        TestSupport.signIn(app)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TabLayout>(R.id.main_tab_layout).getTabAt(4)!!.select()
        // The referral code text stays empty until the profile is loaded.
        TestSupport.await("the profile") { main.findViewById<TextView>(R.id.profile_tv_referral_code_value).text.isNotEmpty() }
        return main
    }

    /** The gallery app of a device: it serves the picked picture and its file path, or none for a picture kept online (id 0). */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        /**
         * Always one row in the DATA column, whatever projection is asked for.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.ImageColumns.DATA)).apply { addRow(arrayOf(picture.absolutePath.takeIf { uri.lastPathSegment != "0" })) }
        /**
         * Serves the current picture read-only for any URI, even when query gave no path.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "image/jpeg"
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

        companion object {
            /**
             * Shared by every instance; tests replace it before each pick, and the provider reads
             * it only when queried or opened.
             */
            var picture = File("target/picture.jpg")
        }
    }

    private fun installApp(intent: Intent) {
        // Registering a ResolveInfo for the exact intent makes package manager queries for it find
        // an activity.
        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "device.apps"; name = "device.apps.Picker" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(intent, info)
    }

    private fun pickAvatar(main: MainActivity, button: Int): Intent {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        main.findViewById<View>(R.id.profile_iv_avatar).performClick()
        TestSupport.await("the picture source dialog") { (main.supportFragmentManager.findFragmentByTag("EditPhotoDialog") as DialogFragment?)?.dialog?.isShowing == true }
        (main.supportFragmentManager.findFragmentByTag("EditPhotoDialog") as DialogFragment).dialog.findViewById<View>(button).performClick()
        // The app's pick or capture intent; Robolectric keeps its request code, so receiveResult
        // on the same intent reaches that request.
        return shadowOf(main).nextStartedActivityForResult.intent
    }

    /**
     * Collects every text under the window's root view, where a snackbar's message can be found.
     */
    private fun snackbar(main: MainActivity) = main.findViewById<View>(android.R.id.content).rootView.let { texts(it) }

    @Test
    fun profileShowsTheServersValues() {
        val main = profile()
        val account = TestSupport.account(app)
        // The name view shows the first name followed by one space.
        assertEquals(account.firstName + " ", main.findViewById<TextView>(R.id.profile_tv_name).text.toString())
        assertEquals("${account.points}", main.findViewById<TextView>(R.id.profile_tv_points).text.toString())
        assertEquals(account.referralCode, main.findViewById<TextView>(R.id.profile_tv_referral_code_value).text.toString())
        // No trade URL is set yet, so the value is empty; after one is saved it reads "Added".
        assertEquals("", main.findViewById<TextView>(R.id.profile_tv_steam_id_value).text.toString())
    }

    @Test
    fun anAvatarFromTheGalleryIsUploadedShownAndOneOverTheLimitRefused() {
        val main = profile()
        installApp(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
        // The provider is registered under "media", the authority of the content URIs returned
        // below.
        Robolectric.buildContentProvider(Gallery::class.java).create(ProviderInfo().apply { authority = "media" })
        val photo = javaClass.getResourceAsStream("/photo.png")!!.readBytes()
        Gallery.picture = File.createTempFile("small", ".jpg").apply { writeBytes(photo) }
        val pick = pickAvatar(main, R.id.change_avatar_btn_gallery)
        assertEquals(Intent.ACTION_PICK, pick.action)
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/1")))
        // The stored name is avatars/<id>-<bytes>.jpg, so its size part shows which file went up:
        // if photo.png is N bytes, this pick expects N and the later one with an extra byte
        // expects N + 1.
        TestSupport.await("the uploaded avatar") { TestSupport.account(app).avatar == "avatars/${TestSupport.account(app).id}-${photo.size}.jpg" }
        val avatar = main.findViewById<SimpleDraweeView>(R.id.profile_iv_avatar)
        TestSupport.await("the avatar shown") { avatar.hierarchy.hasImage() }

        // 6 × 1024 × 1024 = 6291456 zero bytes; the app refuses this one with a snackbar instead
        // of an upload.
        Gallery.picture = File.createTempFile("big", ".jpg").apply { writeBytes(ByteArray(6 * 1024 * 1024)) }
        val big = pickAvatar(main, R.id.change_avatar_btn_gallery)
        shadowOf(main).receiveResult(big, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/2")))
        TestSupport.await("the refusal") { snackbar(main).contains("The picture is too large") }

        Gallery.picture = File.createTempFile("online", ".jpg").apply { writeBytes(photo + ByteArray(1)) }
        val online = pickAvatar(main, R.id.change_avatar_btn_gallery)
        // Id 0 makes query return no path, so the N + 1 bytes expected below can only come through
        // the provider's openFile.
        shadowOf(main).receiveResult(online, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/0")))
        TestSupport.await("the uploaded picture") { TestSupport.account(app).avatar == "avatars/${TestSupport.account(app).id}-${photo.size + 1}.jpg" }
    }

    @Test
    fun anAvatarFromTheCameraIsUploaded() {
        val main = profile()
        installApp(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
        // External storage is pointed at the parent of the public pictures directory, where the
        // app's camera file is looked for below.
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        ShadowEnvironment.setExternalStorageDirectory(pictures.parentFile!!.toPath())
        val capture = pickAvatar(main, R.id.change_avatar_btn_photo)
        // The newest file there is the one the app made for the camera to write into; !! fails if
        // none was made.
        val photo = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()!!.maxByOrNull { it.lastModified() }!!
        val jpeg = ByteArrayOutputStream()
        // The test writes the captured image itself: photo.png re-encoded as JPEG at quality 90,
        // whose byte count the upload name must match.
        BitmapFactory.decodeStream(javaClass.getResourceAsStream("/photo.png")).compress(Bitmap.CompressFormat.JPEG, 90, jpeg)
        photo.writeBytes(jpeg.toByteArray())
        // No data intent, since the camera's result is the file written above.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null)
        TestSupport.await("the uploaded photo") { TestSupport.account(app).avatar == "avatars/${TestSupport.account(app).id}-${jpeg.size()}.jpg" }
        val avatar = main.findViewById<SimpleDraweeView>(R.id.profile_iv_avatar)
        TestSupport.await("the photo shown") { avatar.hierarchy.hasImage() }
    }

    @Test
    fun theTradeUrlIsSavedAndShownAndAnEmptyOneRefused() {
        val main = profile()
        main.findViewById<View>(R.id.profile_rl_steam).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(TradeUrlActivity::class.java, request.intent).setup().get()
        // Apply with an empty field is refused with a toast.
        screen.findViewById<View>(R.id.trade_url_btn_apply).performClick()
        assertEquals("Enter your trade URL", ShadowToast.getTextOfLatestToast())
        val url = "https://steamcommunity.com/tradeoffer/new/?partner=5&token=x"
        screen.findViewById<EditText>(R.id.trade_url_et_trade_url).setText(url)
        screen.findViewById<View>(R.id.trade_url_btn_apply).performClick()
        TestSupport.await("the saved URL") { screen.isFinishing }
        assertEquals(url, TestSupport.account(app).tradeUrl)
        // The two activities were built separately, so TradeUrlActivity's result code and intent
        // are handed to MainActivity by hand; it then shows "Added".
        shadowOf(main).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertEquals("Added", main.findViewById<TextView>(R.id.profile_tv_steam_id_value).text.toString())
    }

    @Test
    fun aPromoCodeIsRedeemedOnceAndAnUnknownOneRefused() {
        val main = profile()
        main.findViewById<View>(R.id.profile_rl_enter_code).performClick()
        assertEquals(EnterCodeActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // EnterCodeActivity is built anew, not from the recorded intent, which the check above
        // reads only for its class.
        val controller = Robolectric.buildActivity(EnterCodeActivity::class.java).setup()
        var screen = controller.get()
        var list = screen.findViewById<RecyclerView>(R.id.enter_code_rv)
        // The lambda reads the var list each time it runs, so after recreate both it and send work
        // on the new activity's list.
        val layOut = { TestSupport.layOut(list, 2000) }
        val send = { code: String ->
            layOut()
            list.findViewById<EditText>(R.id.enter_code_et_code).setText(code)
            list.findViewById<View>(R.id.enter_code_btn_send).performClick()
        }
        val points = TestSupport.account(app).points
        send("WELCOME")
        TestSupport.await("the points dialog") { (screen.supportFragmentManager.findFragmentByTag("CodePointsDialog") as DialogFragment?)?.dialog?.isShowing == true }
        // "WELCOME" is worth 30 points on the first use.
        assertEquals(points + 30, TestSupport.account(app).points)
        // The points dialog must survive recreate; it is closed from the new activity.
        controller.recreate()
        screen = controller.get()
        list = screen.findViewById(R.id.enter_code_rv)
        (screen.supportFragmentManager.findFragmentByTag("CodePointsDialog") as DialogFragment).dialog.findViewById<View>(R.id.dialog_free_points_btn_ok).performClick()
        TestSupport.await("the closed dialog") { screen.supportFragmentManager.findFragmentByTag("CodePointsDialog") == null }
        // Laying out inside the poll lets a refreshed list of used codes show "Welcome code" once
        // it arrives.
        TestSupport.await("the codes used") { layOut(); texts(list).contains("Welcome code") }
        send("WELCOME")
        // A second use of the same code is refused by the server, and an unknown code gets another
        // message; both are searched for in all the window's texts.
        TestSupport.await("the server's refusal") { texts(screen.window.decorView).contains("You have used this code") }
        send("NOPE")
        TestSupport.await("the unknown code") { texts(screen.window.decorView).contains("Unknown code") }
    }

    @Test
    fun eachHelpRowOpensItsPage() {
        val main = profile()
        main.findViewById<View>(R.id.profile_rl_help).performClick()
        assertEquals(HelpActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        val pages = listOf(R.id.help_rl_faq, R.id.help_rl_privacy_policy, R.id.help_rl_terms).map {
            help.findViewById<View>(it).performClick()
            // Each click's started intent must target WebViewActivity, and its url extra is
            // collected in row order.
            shadowOf(help).nextStartedActivity.also { page -> assertEquals(WebViewActivity::class.java.name, page.component!!.className) }.getStringExtra("url")
        }
        assertEquals(listOf("faq", "privacy", "terms"), pages)
    }

    @Test
    fun theReferralCodeIsCopied() {
        val main = profile()
        // Tapping this row puts the referral code on the clipboard as its first item.
        main.findViewById<View>(R.id.profile_rl_contact_us).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(TestSupport.account(app).referralCode, clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun logoutGoesBackToLoginWithoutTokens() {
        val main = profile()
        val account = TestSupport.account(app)
        // The push token is awaited so it is known to be set before logout; the nulls after it
        // then show that logout cleared it.
        TestSupport.await("the push token") { account.pushToken != null }
        main.findViewById<View>(R.id.profile_rl_logout).performClick()
        TestSupport.await("the login screen") { shadowOf(main).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
        // Both the account that TestSupport.account returns and the tokens UserRepository keeps
        // locally must be gone.
        assertNull(account.token)
        assertNull(account.pushToken)
        assertNull(UserRepository(main).getToken())
        assertNull(UserRepository(main).getFcmId())
    }
}
