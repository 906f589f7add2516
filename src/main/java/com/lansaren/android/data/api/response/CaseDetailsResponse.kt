/*
 * Pairs a mutable label with a list of CaseDetailsModel entries that starts out empty.
 */
package com.lansaren.android.data.api.response

import com.lansaren.android.model.case_details.CaseDetailsModel

class CaseDetailsResponse {
    var label: String = ""
    val cases: ArrayList<CaseDetailsModel> = arrayListOf()
}
