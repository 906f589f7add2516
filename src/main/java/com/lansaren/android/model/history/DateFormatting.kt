/*
 * Lets any implementing model format a timestamp in seconds as the day, full month name and year.
 */
package com.lansaren.android.model.history

import com.lansaren.android.model.case_details.CaseDetailsModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

interface DateFormatting : CaseDetailsModel {
    fun formatDate(timestamp: Long): String {
        // timestamp is in seconds
        val date = Date(timestamp * 1000)
        // The month name follows the device locale, and the date follows the device time zone.
        val format = SimpleDateFormat("d MMMM yyyy", Locale.getDefault())
        return format.format(date)
    }
}
