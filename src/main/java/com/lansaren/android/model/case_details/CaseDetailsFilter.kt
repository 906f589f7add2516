/*
 * Filter row with optional id and points, enabled by default.
 */
package com.lansaren.android.model.case_details

class CaseDetailsFilter : CaseDetailsModel {

    var id: Int? = null
    var points: Int? = null
    var actionName: String = ""
    var enabled = true
}
