/*
 * Gives rows that carry a Level one shared read-only accessor.
 */
package com.lansaren.android.model.case_details

import com.lansaren.android.model.user.Level

interface CaseDetailsLevelHolder {

    val level: Level
}
