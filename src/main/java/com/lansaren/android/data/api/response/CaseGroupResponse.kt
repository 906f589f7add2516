package com.lansaren.android.data.api.response

import com.lansaren.android.model.case_details.CaseDetailsModel

class CaseGroupResponse {
    var name: String = ""
    var subtitle: String = ""
    val cases: ArrayList<CaseDetailsModel> = arrayListOf()
}
