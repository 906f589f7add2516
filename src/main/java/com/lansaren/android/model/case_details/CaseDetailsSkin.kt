/*
 * Parcelable view of a skin that exposes a name and thumbnail whatever the concrete class.
 */
package com.lansaren.android.model.case_details

import android.os.Parcelable

interface CaseDetailsSkin : Parcelable {
    val displayName: String
    val thumbnailUrl: String
}
