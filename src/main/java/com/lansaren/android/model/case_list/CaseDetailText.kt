package com.lansaren.android.model.case_list

class CaseDetailText {
    var heading: String = ""
    var body: String = ""
}
