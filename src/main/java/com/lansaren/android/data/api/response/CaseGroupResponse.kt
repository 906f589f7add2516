/*
 * Holds a title, an image URL and a list of CaseDetailsModel entries, with the list starting
 * empty.
 */
package com.lansaren.android.data.api.response

import com.lansaren.android.model.case_details.CaseDetailsModel

class CaseGroupResponse {
    var title: String = ""
    var imageUrl: String = ""
    val cases: ArrayList<CaseDetailsModel> = arrayListOf()
}
