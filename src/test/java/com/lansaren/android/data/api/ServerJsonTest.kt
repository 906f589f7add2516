/*
 * Checks JSON parsing without a server. Gson with RewardHistoryDeserializer turns a history page
 * into typed rows, and ErrorHandler turns HTTP error bodies, IO failures and other exceptions into
 * typed errors with a message and a value.
 */
package com.lansaren.android.data.api

import com.google.gson.GsonBuilder
import com.lansaren.android.data.api.deserializers.RewardHistoryDeserializer
import com.lansaren.android.data.api.error.ErrorHandler
import com.lansaren.android.data.api.response.HistoryResponse
import com.lansaren.android.model.history.RewardRecord
import com.lansaren.android.model.history.RewardSkin
import com.lansaren.android.model.history.TimestampedItem
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

class ServerJsonTest {

    @Test
    fun historyJsonBecomesTheRowsTheTabBinds() {
        val gson = GsonBuilder().registerTypeAdapter(HistoryResponse::class.java, RewardHistoryDeserializer()).create()
        // Holds one entry of each kind of row plus an unknown type, which must be dropped, leaving
        // three rows.
        val json = """{"items":[
            {"type":"item","id":7,"created_at":100,"item":{"name":"AK","image":{"thumb_x3_url":"a.png"}},
             "status":{"message":"Sent","color":"#00FF00"}},
            {"type":"points","points":50,"created_at":200,"status":{"message":"Credited"}},
            {"type":"empty","created_at":300},
            {"type":"unknown"}],
            "pagination":{"total_pages":3,"current_page":2,"per_page":25,"total_items":60}}"""
        val response = gson.fromJson(json, HistoryResponse::class.java)
        assertEquals(3, response.history.size)
        // An item entry becomes a RewardSkin whose name, thumb_x3_url image and status message and
        // colour come from nested objects.
        val skin = response.history[0] as RewardSkin
        assertEquals(listOf(7, "AK", "a.png", "Sent", "#00FF00"),
            listOf(skin.skinId, skin.name, skin.imageUrl, skin.statusMessage, skin.statusColor))
        val points = response.history[1] as RewardRecord
        assertEquals(50, points.points)
        assertEquals("Credited", points.statusMessage)
        // The empty entry keeps only its created_at, read as a Long timestamp.
        assertEquals(300L, (response.history[2] as TimestampedItem).timestamp)
        assertEquals(2, response.pagination.page)
        // current_page 2 of 3 total pages leaves more pages to load.
        assertTrue(response.pagination.hasMorePages())
    }

    @Test
    fun errorBodyNamesTheErrorAndItsValue() {
        // An error given as an object supplies both message and value, and its key no_points sets
        // the type.
        val body = ResponseBody.create(MediaType.parse("application/json"),
            """{"errors":{"no_points":{"message":"Not enough points","value":120}}}""")
        val error = ErrorHandler.fromThrowable(HttpException(Response.error<Any>(422, body)))
        assertEquals(ErrorHandler.ErrorType.NO_POINTS, error.errorType)
        assertEquals("Not enough points", error.message)
        assertEquals(120, error.value)

        // An error given as a plain string is the message itself.
        val plain = ResponseBody.create(MediaType.parse("application/json"), """{"errors":{"low_level":"Level 5 needed"}}""")
        val lowLevel = ErrorHandler.fromThrowable(HttpException(Response.error<Any>(403, plain)))
        assertEquals(ErrorHandler.ErrorType.LOW_LEVEL, lowLevel.errorType)
        assertEquals("Level 5 needed", lowLevel.message)

        val parse = { json: String -> ErrorHandler.fromThrowable(HttpException(Response.error<Any>(422, ResponseBody.create(MediaType.parse("application/json"), json)))) }
        // No error key falls back to EVERYTHING_ELSE, a null value gives an empty message, and
        // from a list only the first message is used.
        assertEquals(ErrorHandler.ErrorType.EVERYTHING_ELSE, parse("""{"errors":{}}""").errorType)
        assertEquals("", parse("""{"errors":{"email_blank":null}}""").message)
        assertEquals("Email is blank", parse("""{"errors":{"email_blank":["Email is blank","Email is invalid"]}}""").message)

        // Failures without an HTTP body are typed by class: IOException is IO, and anything else
        // is EVERYTHING_ELSE.
        assertEquals(ErrorHandler.ErrorType.IO, ErrorHandler.fromThrowable(IOException()).errorType)
        assertEquals(ErrorHandler.ErrorType.EVERYTHING_ELSE, ErrorHandler.fromThrowable(IllegalStateException()).errorType)
    }
}
