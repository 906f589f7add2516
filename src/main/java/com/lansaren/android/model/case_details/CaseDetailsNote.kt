/*
 * Row model holding only an image URL, empty until assigned.
 */
package com.lansaren.android.model.case_details

class CaseDetailsNote: CaseDetailsModel {

    var imageUrl = ""
}
