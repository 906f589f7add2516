/*
 * Turns a throwable from a network call into an ErrorObject. Retrofit HTTP failures are handed to
 * ErrorResponseParser, which reads the error body and the status code. A CompositeException is
 * judged by the exceptions it wraps. I/O failures become IO and anything else becomes
 * EVERYTHING_ELSE, each with sub type DEFAULT.
 */
package com.lansaren.android.data.api.error

import io.reactivex.exceptions.CompositeException
import java.io.IOException
import java.net.UnknownHostException
import retrofit2.HttpException

class ErrorHandler {

    enum class ErrorType {
        EMAIL_BLANK, EMAIL_TAKEN, STEAM_TRADE_URL, IO, EVERYTHING_ELSE, NO_POINTS, LOW_LEVEL, POINTS_TAKEN, DEFAULT;

        companion object {

            /**
             * Case-insensitive linear scan over the constants, so "no_points" gives NO_POINTS. A
             * name matching no constant gives DEFAULT rather than throwing as valueOf would.
             */
            fun fromName(name: String): ErrorType {
                for (errorType in ErrorType.values()) {
                    if (errorType.name.equals(name, ignoreCase = true)) {
                        return errorType
                    }
                }
                return DEFAULT
            }
        }
    }

    enum class ErrorSubType(private val code: Int) {
        BLANK(422), TAKEN(401), DEFAULT(666);

        companion object {

            // The response code is not mapped to a sub type
            fun fromCode(code: Int): ErrorSubType = DEFAULT
        }
    }

    companion object {

        fun fromThrowable(throwable: Throwable): ErrorObject {
            return when (throwable) {
                is HttpException -> fromHttpException(throwable)
                is CompositeException -> fromCompositeException(throwable)
                is IOException, is UnknownHostException -> ErrorObject(ErrorType.IO, ErrorSubType.DEFAULT)
                else -> ErrorObject(ErrorType.EVERYTHING_ELSE,
                    ErrorSubType.DEFAULT)
            }
        }

        // Only the first wrapped exception decides the error type
        private fun fromCompositeException(exceptions: CompositeException): ErrorObject = exceptions.exceptions.let the@ {
            for (exception in it) {
                return@the when (exception) {
                    is IOException, is UnknownHostException -> ErrorObject(ErrorType.IO,
                        ErrorSubType.DEFAULT)
                    else -> ErrorObject(ErrorType.EVERYTHING_ELSE,
                        ErrorSubType.DEFAULT)
                }
            }
            // Reached only when the composite holds no exceptions.
            ErrorObject(ErrorType.EVERYTHING_ELSE, ErrorSubType.DEFAULT)
        }

        private fun fromHttpException(httpException: HttpException): ErrorObject {
            // The !! throws if the exception carries no Response. Otherwise the error the parser
            // built in its constructor is returned.
            return ErrorResponseParser(httpException.response()!!).error
        }
    }
}
