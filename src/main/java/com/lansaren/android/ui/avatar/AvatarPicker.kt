/*
 * Lets the user pick an avatar by taking a camera photo or choosing a gallery image, and reports
 * the outcome through AvatarChangeListener. The host calls launchWithPermissions first. It then
 * forwards its permission and activity-result callbacks here, and the request code picks the
 * camera or gallery branch at each step. currentPhotoPath and photoUri are set when the camera
 * file is created or the gallery result is read. They are read later for the size check and for
 * the URI handed to the listener.
 */
package com.lansaren.android.ui.avatar

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.FileProvider
import android.util.Log
import java.io.File
import java.io.IOException

class AvatarPicker(private val activity: Activity, private val listener: AvatarChangeListener) {

    private val tag = AvatarPicker::class.java.canonicalName
    /**
     * Both storage permissions are requested together. launchWithPermissions lets the picker open
     * only when both are already granted.
     */
    private val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes. A file of exactly that length already counts as too
     * large.
     */
    private val maxFileSize: Long = 5 * 1024 * 1024

    /**
     * deliverResult and notifyGallery force-unwrap this path. A camera result must therefore
     * follow a successful createImageFile on this same instance.
     */
    private var currentPhotoPath: String? = null
    private var photoUri: Uri? = null


    /**
     * Only the first grant result is checked, so the request counts as granted when the first
     * listed permission is. A granted code that is neither camera nor gallery does nothing.
     */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray, fragment: Fragment?) {
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == getCameraCode()) {
                openCamera(fragment)
            } else if (requestCode == getGalleryCode()) {
                openGallery(fragment)
            }
        } else {
            listener.onPermissionDenied()
        }
    }

    /**
     * Example: with both permissions granted and the camera code, the camera opens at once. If
     * either permission is missing, the request is sent with that same code, so
     * onRequestPermissionsResult resumes the same branch.
     */
    fun launchWithPermissions(requestCode: Int, fragment: Fragment?) {
        val readGranted = PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
        val writeGranted = PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val permitUseCamera = readGranted && writeGranted
        if (permitUseCamera) {
            if (requestCode == getCameraCode()) {
                openCamera(fragment)
            } else if (requestCode == getGalleryCode()) {
                openGallery(fragment)
            }
        } else {
            if (requestCode == getCameraCode()) {
                requestPermissionsFor(getCameraCode(), fragment)
            } else if (requestCode == getGalleryCode()) {
                requestPermissionsFor(getGalleryCode(), fragment)
            }
        }
    }

    /**
     * The camera branch ignores data, because the photo was written to the URI set as
     * EXTRA_OUTPUT. The gallery branch needs the intent.
     */
    fun onActivityResult(requestCode: Int, data: Intent?) {
        if (requestCode == getCameraCode()) {
            deliverResult()
        } else if (requestCode == getGalleryCode()) {
            handleCaptureResult(data)
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        val imageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // createTempFile adds its own unique part to the name, so two calls in the same
        // millisecond still get different files.
        val imageFile = File.createTempFile("img_${System.currentTimeMillis()}", ".jpg", imageDir)
        currentPhotoPath = imageFile.absolutePath
        return imageFile
    }

    private fun notifyGallery() {
        // Asks the media scanner to index the new photo so it appears in the device gallery.
        MediaScannerConnection.scanFile(activity, arrayOf(currentPhotoPath!!), null, null)
    }

    private fun openGallery(fragment: Fragment?) {
        val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // If no app handles the pick intent, nothing happens and the listener is not called.
        if (galleryIntent.resolveActivity(activity.packageManager) != null) {
            startPickerActivity(galleryIntent, getGalleryCode(), fragment)
        }
    }

    private fun handleGalleryResult(intent: Intent) {
        photoUri = intent.data
        // The DATA column gives the file path, which is used only for the size check. The listener
        // gets the content URI.
        val cursor = activity.contentResolver.query(photoUri!!, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)
        if (cursor != null && cursor.moveToFirst()) {
            currentPhotoPath = cursor.getString(0)
            cursor.close()
            // A picture whose provider gives no file path has no size to check here
            if (currentPhotoPath == null || isWithinSizeLimit(File(currentPhotoPath!!))) {
                listener.onAvatarSelected(photoUri.toString())
            } else {
                listener.onFileTooLarge()
            }
        } else {
            // An empty or missing cursor ends the flow without any listener call.
            cursor?.close()
        }
    }

    private fun isWithinSizeLimit(vararg files: File?): Boolean {
        files.forEach {
            // A null file counts as length 0. File.length also returns 0 for a file that does not
            // exist, so both of these pass.
            if ((it?.length() ?: 0L) >= maxFileSize) {
                return false
            }
        }
        return true
    }

    private fun openCamera(fragment: Fragment?) {
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If no camera app exists, no file is created. If a camera app exists but the file cannot
        // be created, the failure is only logged and the camera is not started.
        if (captureIntent.resolveActivity(activity.packageManager) == null) {
            listener.onCameraUnavailable()
        } else {
            var imageFile: File? = null
            try {
                imageFile = createImageFile()
            } catch (e: IOException) {
                Log.e(tag, "Error creating a file", e)
            }

            if (imageFile != null) {
                // The file is shared as a FileProvider content URI under this authority so the
                // camera app can write to it. The authority must match a provider the app
                // declares, or getUriForFile throws.
                photoUri = FileProvider.getUriForFile(activity, "com.lansaren.android.provider", imageFile)
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                startPickerActivity(captureIntent, getCameraCode(), fragment)
            }
        }
    }

    private fun startPickerActivity(intent: Intent, requestCode: Int, fragment: Fragment?) {
        // With a fragment host, the result arrives in the fragment's onActivityResult, which must
        // forward it here.
        if (fragment == null) {
            activity.startActivityForResult(intent, requestCode)
        } else {
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    private fun requestPermissionsFor(requestCode: Int, fragment: Fragment?) {
        if (fragment == null) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
        } else {
            fragment.requestPermissions(permissions, requestCode)
        }
    }

    private fun handleCaptureResult(intent: Intent?) {
        // A null gallery result is reported as the gallery being unavailable.
        if (intent == null) {
            listener.onGalleryUnavailable()
        } else {
            handleGalleryResult(intent)
        }
    }

    private fun deliverResult() {
        if (isWithinSizeLimit(File(currentPhotoPath!!))) {
            // If the URI was never set, an empty string is delivered instead of null.
            val uriPath = photoUri?.toString().orEmpty()
            listener.onAvatarSelected(uriPath)
            notifyGallery()
        } else {
            listener.onFileTooLarge()
        }
    }

    interface AvatarChangeListener {
        fun onCameraUnavailable()

        fun onAvatarSelected(path: String)

        fun onPermissionDenied()

        fun onGalleryUnavailable()

        fun onFileTooLarge()
    }

    companion object {

        /**
         * The camera and gallery codes must differ, since every callback above routes on them.
         */
        private var galleryRequestCode = 321

        private var cameraRequestCode = 123

        val CAMERA_CODE get() = getCameraCode()
        val GALLERY_CODE get() = getGalleryCode()

        fun getGalleryCode(): Int {
            return galleryRequestCode
        }

        fun getCameraCode(): Int {
            return cameraRequestCode
        }
    }
}
