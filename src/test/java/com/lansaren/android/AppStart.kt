/*
 * Starts the app as a launcher would under Robolectric and saves a picture of its first screen.
 * The launch intent is the one the package manager resolves for the app's own package. Its
 * component class is loaded by name and driven into the resumed state by setup. Idling the main
 * looper then runs posted work before the screenshot is drawn.
 */
package com.lansaren.android

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream

/**
 * The start of the program (tools/start.sh): Robolectric creates the manifest's Application, then this
 * opens the launcher activity that the package manager resolves, idles the main looper and saves the screen
 * as target/screens/start.png.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(launcher, Intent(launch)).setup().get()
        ShadowLooper.idleMainLooper()
        println("started ${launcher.name}")
        screenshot(activity, File("target/screens/start.png"))
    }

    companion object {
        fun screenshot(activity: Activity, out: File) {
            val root = activity.window.decorView
            // The decor view is measured and laid out at exactly 480 by 800 pixels, so the
            // drawing, and the saved PNG, always have that size.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 480, 800)
            val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // Creates the target folder first. The quality 100 is ignored by PNG, which is
            // lossless.
            out.parentFile.mkdirs()
            FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen saved as ${out.path}")
        }
    }
}
