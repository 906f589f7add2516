package com.lansaren.android

import com.facebook.FacebookSdk
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImageTranscoderType
import com.facebook.imagepipeline.core.MemoryChunkType
import java.io.File
import java.util.concurrent.Executors

/**
 * The application under Robolectric, which leaves the native library folder unset and creates no content
 * provider before the application: the host's part is done here (the folder that Fresco's SoLoader reads, and
 * what the manifest's FacebookInitProvider does on a device), then the app starts as it would there; Fresco's
 * pipeline then keeps images in Java memory and transcodes JPEGs in Java, where a device uses native code.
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
        // A JVM can't load Fresco's native memory chunks, where a device's pipeline keeps downloaded images, nor
        // its native transcoder, through which it passes each JPEG: the pipeline keeps them in Java buffers and
        // uses Fresco's Java transcoder instead
        Fresco.shutDown()
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
            .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build())
    }
}
