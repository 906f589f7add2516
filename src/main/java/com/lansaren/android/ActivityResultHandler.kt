/*
 * Base type for objects that receive forwarded activity results; the default handler ignores every
 * result.
 */
package com.lansaren.android

import android.content.Intent

open class ActivityResultHandler{
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?){}
}
