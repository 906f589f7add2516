/*
 * Wraps a list of CaseDetailText entries that starts out empty.
 */
package com.lansaren.android.data.api.response

import com.lansaren.android.model.case_list.CaseDetailText

class CaseListResponse {
    val caseList: ArrayList<CaseDetailText> = arrayListOf()
}
