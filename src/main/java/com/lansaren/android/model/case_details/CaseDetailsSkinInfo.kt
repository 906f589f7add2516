/*
 * Detail row for one skin, with an optional userEmail and a Level; quality starts as DEFAULT and
 * exterior may stay null.
 */
package com.lansaren.android.model.case_details

import com.lansaren.android.model.user.Level

class CaseDetailsSkinInfo: CaseDetailsModel, CaseDetailsLevelHolder {

    var id: Int = 0
    var userEmail: String? = null
    var imageUrl: String = ""
    var slot: String = ""
    var quality: SkinQualityType = SkinQualityType.DEFAULT
    var exterior: String? = null
    override var level: Level = Level()
    var name: String = ""
}
