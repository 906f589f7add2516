package com.lansaren.android.model.case_details

class CaseDetailsProgress: CaseDetailsModel  {

    var label: String = ""
    var value: String = ""
    var count: Int = 0
    var total: Int = 0

}
