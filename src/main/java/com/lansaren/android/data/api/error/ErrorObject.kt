/*
 * Mutable error result that ErrorResponseParser fills in after creating it with defaults.
 */
package com.lansaren.android.data.api.error

data class ErrorObject(var errorType: ErrorHandler.ErrorType,
                       var errorSubType: ErrorHandler.ErrorSubType,
                       var message: String = "",
                       var value: Int = 0)
