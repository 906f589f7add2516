/*
 * User card row with title, description and a Level that starts as a new default instance.
 */
package com.lansaren.android.model.case_details

import com.lansaren.android.model.user.Level

class CaseDetailsUserCard : CaseDetailsModel, CaseDetailsLevelHolder {

    var title: String = ""
    var description: String = ""
    override var level: Level = Level()
}
