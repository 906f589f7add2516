/*
 * Holds a winner name and an image URL, both empty strings by default.
 */
package com.lansaren.android.model.case_list

class CaseDetailText {
    var winnerName: String = ""
    var imageUrl: String = ""
}
