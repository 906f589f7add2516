/*
 * Progress row with title, description and a points range, starting empty or zero.
 */
package com.lansaren.android.model.case_details

class CaseDetailsProgress: CaseDetailsModel  {

    var title: String = ""
    var description: String = ""
    var minPoints: Int = 0
    var maxPoints: Int = 0

}
