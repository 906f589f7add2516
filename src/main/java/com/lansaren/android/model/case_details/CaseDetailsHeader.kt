/*
 * Header row carrying a title and subtitle, both initially empty.
 */
package com.lansaren.android.model.case_details

class CaseDetailsHeader : CaseDetailsModel {

    var title = ""
    var subtitle = ""

}
