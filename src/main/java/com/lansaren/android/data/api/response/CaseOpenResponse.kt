/*
 * Carries an item id, a CaseDetailsModel list and a points-left count, with both numbers
 * defaulting to zero.
 */
package com.lansaren.android.data.api.response

import com.lansaren.android.model.case_details.CaseDetailsModel

class CaseOpenResponse {
    var itemId: Int = 0
    val cases: ArrayList<CaseDetailsModel> = arrayListOf()
    var pointsLeft: Int = 0
}
