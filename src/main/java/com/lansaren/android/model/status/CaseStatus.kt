/*
 * Case status parsed from a JSON object into mutable fields and exposed through CaseStatusInfo and
 * CaseDetailsModel. fromJson fills the receiver in place and returns it, so a call can follow
 * construction directly. statusType reads the type field, and messageText and title both read the
 * message field.
 */
package com.lansaren.android.model.status

import com.google.gson.JsonObject
import com.lansaren.android.model.case_details.CaseDetailsModel
import com.lansaren.android.model.case_details.StatusActionType
import com.lansaren.android.model.case_list.CaseHistoryStatusType
import com.lansaren.android.utils.JsonUtils

class CaseStatus(var message: String = "",
                 var type: CaseHistoryStatusType = CaseHistoryStatusType.DEFAULT,
                 override var color: String = "",
                 var description: String = "",
                 var actionName: String = "",
                 override var url: String = "",
                 var actionType: StatusActionType = StatusActionType.DEFAULT) :
        CaseStatusInfo, CaseDetailsModel {

    override val statusType: CaseHistoryStatusType? get() = type

    override val messageText get() = message

    override val title get() = message

    fun fromJson(json: JsonObject?, type: CaseHistoryStatusType?) : CaseStatus {
        // A null json leaves every field at its current value, and the same instance is still
        // returned.
        json?.let {
            this.type = type ?: CaseHistoryStatusType.DEFAULT
            this.message = JsonUtils.getString(it, "message")
            this.color = JsonUtils.getString(it, "color")
            this.description = JsonUtils.getString(it, "description")
            val action = JsonUtils.getObject(it, "action")
            actionName = JsonUtils.getString(action, "name")
            url = JsonUtils.getString(action, "url")
            val internalAction = JsonUtils.getString(action, "internal_action")
            // internal_action is matched against the enum constant names, ignoring case. A value
            // that matches no constant falls back to DEFAULT.
            actionType = StatusActionType.values().firstOrNull { element ->
                element.name.equals(internalAction, true)
            } ?: StatusActionType.DEFAULT
        }
        return this
    }
}
