package com.lansaren.android.model.case_details

class CaseDetailsFilter : CaseDetailsModel {

    var minPrice: Int? = null
    var maxPrice: Int? = null
    var sortKey: String = ""
    var enabled = true
}
