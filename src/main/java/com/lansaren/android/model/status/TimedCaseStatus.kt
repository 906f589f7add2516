/*
 * Case status that also carries a time window and a time of day. It is parsed from JSON the same
 * way as CaseStatus, while startTime, endTime and a duration in seconds arrive as separate
 * arguments. fromJson mutates the receiver and returns it, storing the seconds as whole minutes.
 * toDate later writes those minutes as an hour and a minute into a caller's Calendar.
 */
package com.lansaren.android.model.status

import com.google.gson.JsonObject
import com.lansaren.android.model.case_details.CaseDetailsModel
import com.lansaren.android.model.case_details.StatusActionType
import com.lansaren.android.model.case_list.CaseHistoryStatusType
import com.lansaren.android.utils.JsonUtils
import java.util.Calendar
import java.util.Date

class TimedCaseStatus(var message: String = "",
                      var type: CaseHistoryStatusType = CaseHistoryStatusType.DEFAULT,
                      override var color: String = "",
                      var description: String = "",
                      var actionName: String = "",
                      override var url: String = "",
                      var actionType: StatusActionType = StatusActionType.DEFAULT,
                      var startTime : Long = 0,
                      var endTime : Long = 0,
                      var minutes : Long = 0) : CaseStatusInfo,
        CaseDetailsModel {

    override val statusType: CaseHistoryStatusType? get() = type

    override val messageText get() = message

    override val title get() = message

    fun fromJson(
            startTime: Long,
            endTime: Long,
            seconds: Long,
            json: JsonObject?,
            type: CaseHistoryStatusType?) : TimedCaseStatus {
        // With a null json nothing is stored, not even startTime, endTime or minutes, although
        // those come from the parameters rather than from the JSON.
        json?.let {
            this.message = JsonUtils.getString(it, "message")
            this.color = JsonUtils.getString(it, "color")
            this.description = JsonUtils.getString(it, "description")
            this.type = type ?: CaseHistoryStatusType.DEFAULT
            this.startTime = startTime
            this.endTime = endTime
            val action = JsonUtils.getObject(it, "action")
            actionName = JsonUtils.getString(action, "name")
            url = JsonUtils.getString(action, "url")
            val internalAction = JsonUtils.getString(action, "internal_action")
            // An unknown or missing internal_action falls back to DEFAULT. The match against the
            // enum constant names ignores case.
            actionType = StatusActionType.values().firstOrNull { element ->
                element.name.equals(internalAction, true)
            } ?: StatusActionType.DEFAULT
            // seconds converted to minutes
            minutes = (seconds / 60)
        }
        return this
    }

    // Sets the calendar's time of day from the stored minutes
    fun toDate(calendar: Calendar) : Date {
        // Example: 34,230 seconds become 570 minutes, because integer division drops the leftover
        // 30 seconds, and 570 minutes give hour 9 and minute 30. A value of 1440 minutes or more
        // yields an hour above 23, which a lenient Calendar rolls into a later day.
        val hour = (minutes/60).toInt()
        val minute = (minutes%60).toInt()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        // The passed calendar is modified in place. Its date, seconds and milliseconds keep
        // whatever values it already had.
        return calendar.time
    }
}
