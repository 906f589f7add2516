/*
 * Names four status action kinds; the enum carries no fields.
 */
package com.lansaren.android.model.case_details

enum class StatusActionType(){
    TRADE_URL, CONTACT_US, NOTIFICATION, DEFAULT
}
