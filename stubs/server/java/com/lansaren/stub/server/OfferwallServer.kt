/*
 * Stand-in for the offerwall SDK's server (not reachable here): the paths that com.veldavex.sdk.url.UrlBuilder
 * builds, with state per app user kept in memory (clicks, credits, survey progress, tickets, impressions and
 * events) and the offers and surveys of stubs/server/catalogue.json. It answers in the JSON shapes that the
 * SDK's parsers read; a bad credential gets the error_desc body that they report.
 */
package com.lansaren.stub.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class OfferwallServer(private val catalogue: JsonObject, private val address: String) {

    class AppUser(val id: String) {
        var newAmount = 0.0
        var totalAmount = 0.0
        val clicks = mutableListOf<JsonObject>()
        val surveySteps = mutableMapOf<String, Int>()
        val answers = mutableListOf<JsonObject>()
        val tickets = mutableListOf<Map<String, String>>()
        val photos = mutableListOf<ByteArray>()
        val impressions = mutableListOf<String>()
        val events = mutableListOf<Map<String, String>>()
        val errorsLogged = mutableListOf<Map<String, String>>()
        var videoSession = ""
        var videoSince = 0L
    }

    val users = mutableMapOf<String, AppUser>()
    private val wall get() = catalogue.getAsJsonObject("offerwall")
    private fun offers() = wall.getAsJsonArray("offers").map { it.asJsonObject }
    private fun surveys() = wall.getAsJsonArray("surveys").map { it.asJsonObject }

    @Synchronized
    fun handle(call: Call): Answer = try {
        route(call, call.path.trim('/').split('/'))
    } catch (e: ApiError) {
        Answer(200, mapOf("error_desc" to e.text))
    }

    private fun route(call: Call, parts: List<String>): Answer = when (parts) {
        listOf("api") -> Answer(200, offersAnswer(call, user(call)))
        listOf("api", "offers_count") -> Answer(200, offersAnswer(call, user(call)))
        listOf("api", "userinfo") -> Answer(200, clickHistory(user(call)))
        listOf("api", "usertotals") -> user(call).let {
            Answer(200, mapOf("response" to mapOf("results" to listOf(mapOf("new_amount" to it.newAmount, "total_amount" to it.totalAmount)))))
        }
        listOf("api", "register_impression") -> { user(call).impressions.add(call.query["offer_id"] ?: ""); Answer(200, "OK") }
        listOf("api", "app_init") -> { app(call.query["appid"], call.query["secretkey"]); Answer(200, mapOf("status" to "Success")) }
        listOf("api", "log_event") -> logEvent(call)
        listOf("api", "missing") -> missing(call)
        listOf("click") -> followClick(call)
        listOf("videolab", "session") -> Answer(200, videoSession(call, user(call)))
        listOf("videolab", "reward") -> Answer(200, videoReward(call, user(call)))
        listOf("surveys_api", "v1", "get_surveys") -> Answer(200, getSurveys(call, user(call)))
        listOf("surveys_api", "v1", "set_answers") -> Answer(200, setAnswers(call, user(call)))
        listOf("surveys_api", "v1", "log_error") -> {
            user(call).errorsLogged.add(call.fields)
            Answer(200, mapOf("status" to "success"))
        }
        else -> throw ApiError(404, "default", "No such path: ${call.path}")
    }

    private fun app(appId: String?, secret: String?): JsonObject =
        wall.getAsJsonArray("apps").map { it.asJsonObject }.firstOrNull { it["appid"].asString == appId && it["secretkey"].asString == secret }
            ?: throw ApiError(200, "error_desc", "Invalid app id or secret key")

    private fun user(call: Call): AppUser {
        app(call.query["appid"], call.query["secretkey"])
        val id = call.query["USER_ID"]?.takeIf { it.isNotEmpty() } ?: throw ApiError(200, "error_desc", "Missing user id")
        return users.getOrPut(id) { AppUser(id) }
    }

    private fun offersAnswer(call: Call, user: AppUser): Map<String, Any> {
        val chosen = offers().filter {
            when {
                call.query["ShowRewardedVideoOnly"] == "1" -> it["video"].asBoolean
                call.query["payout_type"] == "cpi" -> it["cpi"].asBoolean
                else -> !it["video"].asBoolean
            }
        }
        return mapOf("response" to mapOf("currency_name" to app(call.query["appid"], call.query["secretkey"])["currency"].asString,
            "offers_count" to chosen.size,
            "offers" to chosen.map { o ->
                o.deepCopy().apply {
                    remove("cpi"); remove("video")
                    addProperty("offer_url", "$address/click?offer_id=${o["offer_id"].asLong}&user_id=${URLEncoder.encode(user.id, "UTF-8")}")
                    addProperty("preview_url", o["offer_url"].asString)
                }
            }))
    }

    /** An offer's link records the click for the user in the link, then sends the browser on to the offer's page. */
    private fun followClick(call: Call): Answer {
        val userId = call.query["user_id"]?.takeIf { it.isNotEmpty() } ?: throw ApiError(200, "error_desc", "Missing user id")
        val offer = offers().firstOrNull { it["offer_id"].asString == call.query["offer_id"] } ?: throw ApiError(200, "error_desc", "No such offer")
        click(userId, offer["offer_id"].asLong, 0)
        return Answer(302, null, mapOf("Location" to offer["offer_url"].asString.replace("[USER_ID]", userId)))
    }

    /** A click on an offer [secondsAgo] before now, as an offer's link records it (a test may add older ones). */
    fun click(userId: String, offerId: Long, secondsAgo: Long, status: String = "clicked") {
        val offer = offers().first { it["offer_id"].asLong == offerId }
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("America/New_York") }
        users.getOrPut(userId) { AppUser(userId) }.clicks.add(JsonObject().apply {
            addProperty("offer_name", offer["offer_name"].asString)
            addProperty("click_status", status)
            addProperty("default_payout", offer["payout"].asDouble)
            addProperty("timestamp", format.format(Date(System.currentTimeMillis() - secondsAgo * 1000)))
            addProperty("offer_id", offerId)
            addProperty("sec_token", "click-$offerId-${users.getValue(userId).clicks.size}")
            addProperty("amount", offer["amount"].asDouble)
        })
    }

    /** A completed offer credits its amount to the user's totals. */
    fun credit(userId: String, amount: Double) {
        users.getOrPut(userId) { AppUser(userId) }.apply { newAmount += amount; totalAmount += amount }
    }

    private val videolab get() = wall.getAsJsonObject("videolab")

    /** A video lab session, the one the player kept when the server still knows it. */
    private fun videoSession(call: Call, user: AppUser): Map<String, Any> {
        if (call.query["session"].isNullOrEmpty() || call.query["session"] != user.videoSession) user.videoSession = "video-${user.id}-${System.nanoTime()}"
        user.videoSince = System.currentTimeMillis()
        return mapOf("session" to user.videoSession, "video_url" to videolab["video_url"].asString, "tp_url" to videolab["tp_url"].asString,
            "seconds" to videolab["seconds"].asInt)
    }

    /** A reward is paid only to the session that has been watched for its seconds since it began or was last paid. */
    private fun videoReward(call: Call, user: AppUser): Map<String, Any> {
        if (call.query["session"] != user.videoSession || System.currentTimeMillis() - user.videoSince < videolab["seconds"].asLong * 1000)
            throw ApiError(200, "error_desc", "Fulfill Error")
        user.videoSince = System.currentTimeMillis()
        credit(user.id, videolab["amount"].asDouble)
        return mapOf("status" to "Success", "seconds" to videolab["seconds"].asInt)
    }

    private fun clickHistory(user: AppUser) = mapOf("status" to "Success", "response" to mapOf("currency_name" to "Points", "results" to user.clicks))

    private fun step(survey: JsonObject, user: AppUser) = user.surveySteps[survey["offer_id"].asString] ?: 0

    private fun surveyAnswer(survey: JsonObject, user: AppUser): Map<String, Any> {
        val steps = survey.getAsJsonArray("questions")
        val step = step(survey, user)
        return if (step < steps.size()) mapOf("questions" to steps[step])
        else mapOf("redirect_url" to survey["redirect_url"].asString)
    }

    private fun getSurveys(call: Call, user: AppUser): Map<String, Any> {
        val key = call.query["offerid"] ?: return mapOf("surveys" to surveys().map { s ->
            mapOf("offer_desc" to s["offer_desc"].asString, "offer_id" to s["offer_id"].asString, "offer_name" to s["offer_name"].asString,
                "payout" to s["payout"].asString)
        }, "currency" to "Points", "default_icon" to "surveys/icon.png")
        val survey = surveys().firstOrNull { it["offer_id"].asString == key } ?: return mapOf("error" to mapOf("message" to "No such survey"))
        return surveyAnswer(survey, user)
    }

    private fun setAnswers(call: Call, user: AppUser): Map<String, Any> {
        val key = call.query["offer_id"] ?: ""
        val survey = surveys().firstOrNull { it["offer_id"].asString == key } ?: return mapOf("error" to mapOf("message" to "No such survey"))
        val data = try { JsonParser().parse(call.fields["data"] ?: "").asJsonObject } catch (e: RuntimeException) {
            return mapOf("status" to "Success", "error" to mapOf("message" to "The answers can't be read"))
        }
        val questions = survey.getAsJsonArray("questions")
        val step = step(survey, user)
        val asked = questions[step.coerceAtMost(questions.size() - 1)]
            .asJsonArray.map { it.asJsonObject["questionId"].asString }
        if (!data.keySet().containsAll(asked)) return mapOf("status" to "Success", "error" to mapOf("message" to "Answer every question"))
        user.answers.add(data)
        user.surveySteps[key] = step + 1
        if (step + 1 == questions.size()) credit(user.id, survey["payout"].asDouble)
        return surveyAnswer(survey, user)
    }

    private fun logEvent(call: Call): Answer {
        val fields = call.fields
        app(fields["app_id"], wall.getAsJsonArray("apps").map { it.asJsonObject }.firstOrNull { it["appid"].asString == fields["app_id"] }?.get("secretkey")?.asString)
        users.getOrPut(fields["pub_user_id"] ?: "") { AppUser(fields["pub_user_id"] ?: "") }.events.add(fields)
        return Answer(200, mapOf("error_desc" to "Event ${fields["event_name"]} logged"))
    }

    private fun missing(call: Call): Answer {
        val fields = call.fields
        val user = users[fields["wU"]] ?: throw ApiError(200, "error_desc", "Unknown user")
        if (fields["description"].isNullOrEmpty()) throw ApiError(200, "error_desc", "Describe what is missing")
        user.tickets.add(fields)
        user.photos.addAll(call.files.values.flatten())
        return Answer(200, mapOf("status" to "Ticket received"))
    }
}
