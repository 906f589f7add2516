package com.lansaren.android.model.case_details

import com.lansaren.android.model.user.Level

class CaseDetailsSkinInfo: CaseDetailsModel, CaseDetailsLevelHolder {

    var index: Int = 0
    var name: String? = null
    var wear: String = ""
    var imageUrl: String = ""
    var quality: SkinQualityType = SkinQualityType.DEFAULT
    var floatValue: String? = null
    override var level: Level = Level()
    var thumbnailUrl: String = ""
}
