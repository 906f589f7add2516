package com.lansaren.android.model.case_details

import com.lansaren.android.model.user.Level

class CaseDetailsUserCard : CaseDetailsModel, CaseDetailsLevelHolder {

    var name: String = ""
    var imageUrl: String = ""
    override var level: Level = Level()
}
