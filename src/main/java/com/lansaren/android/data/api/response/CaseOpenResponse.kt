package com.lansaren.android.data.api.response

import com.lansaren.android.model.case_details.CaseDetailsModel

class CaseOpenResponse {
    var rollCount: Int = 0
    val cases: ArrayList<CaseDetailsModel> = arrayListOf()
    var totalCount: Int = 0
}
