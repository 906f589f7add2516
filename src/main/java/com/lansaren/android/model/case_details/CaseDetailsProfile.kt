package com.lansaren.android.model.case_details

import com.lansaren.android.model.user.Level

class CaseDetailsProfile: CaseDetailsModel, CaseDetailsLevelHolder {

    var rank: Int = 0
    var name: String = ""
    var imageUrl: String = ""
    var score: Int = 0
    var count: Int = 0
    override var level: Level = Level()
}
