/*
 * Stand-in for the app's server (not reachable here): the paths that ApiHelper defines, with real state per
 * user kept in memory and the catalogue read from stubs/server/catalogue.json. It answers in the JSON shapes
 * that the app's deserializers read.
 */
package com.lansaren.stub.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.Random

class AppServer(val catalogue: JsonObject, private val random: Random = Random()) {

    class Account(val id: Int, val signInId: String, var firstName: String, val referralCode: String) {
        var token: String? = null
        var email = ""
        var points = 0
        var availablePoints = 0
        var nextAccrualAt = 0L
        var level = 1
        var xp = 0
        var referrer: String? = null
        var tradeUrl: String? = null
        var avatar = ""
        var pushToken: String? = null
        val usedCodes = mutableListOf<JsonObject>()
        val history = mutableListOf<Reward>()
        val receipts = mutableSetOf<String>()
    }

    class Reward(val id: Int, val chestId: Int, val type: String, val item: JsonObject?, val points: Int, var createdAt: Long)

    val accounts = mutableListOf<Account>()
    private val pictures = HashMap<String, ByteArray>()
    private val winners = mutableListOf<Pair<String, String>>()
    private var nextRewardId = 1

    private fun int(name: String) = catalogue[name].asInt
    private fun now() = System.currentTimeMillis() / 1000
    private fun list(name: String): List<JsonObject> = catalogue.getAsJsonArray(name).map { it.asJsonObject }

    @Synchronized
    fun handle(call: Call): Answer = try {
        val parts = call.path.removePrefix("/api/").trim('/').split('/')
        if (parts == listOf("login") && call.method == "POST") login(call) else route(call, parts, account(call))
    } catch (e: ApiError) {
        e.answer()
    }

    private fun route(call: Call, parts: List<String>, user: Account): Answer = when {
        call.method == "GET" && parts == listOf("profile") -> Answer(200, profile(user), mapOf("api-version" to "${int("api_version")}"))
        call.method == "POST" && parts == listOf("logout") -> { user.token = null; user.pushToken = null; Answer(204, null) }
        call.method == "POST" && parts == listOf("profile", "avatar") -> avatar(call, user)
        call.method == "POST" && parts == listOf("points", "daily") -> claimDaily(user)
        call.method == "POST" && parts == listOf("profile", "trade_url") -> tradeUrl(call, user)
        call.method == "POST" && parts == listOf("push") -> { user.pushToken = call.fields["token"]; Answer(204, null) }
        call.method == "POST" && parts == listOf("codes") -> redeemCode(call, user)
        call.method == "GET" && parts == listOf("codes") -> Answer(200, user.usedCodes)
        call.method == "GET" && parts == listOf("referrals") -> Answer(200, referrals(user))
        call.method == "GET" && parts == listOf("winners") -> Answer(200, winners.takeLast(20).reversed().map { mapOf("winner_name" to it.first, "image_url" to it.second) })
        call.method == "GET" && parts == listOf("chests") -> Answer(200, chests(call.int("page", 1), user))
        call.method == "GET" && parts.size == 2 && parts[0] == "chests" -> Answer(200, chestDetails(chest(parts[1]), user))
        call.method == "POST" && parts.size == 3 && parts[0] == "chests" && parts[2] == "open" -> Answer(200, open(chest(parts[1]), user))
        call.method == "GET" && parts == listOf("history") -> Answer(200, history(call.int("page", 1), user))
        call.method == "GET" && parts.size == 2 && parts[0] == "history" -> Answer(200, rewardStatusPage(parts[1], user))
        call.method == "GET" && parts == listOf("payment_methods") -> Answer(200, mapOf("sections" to catalogue["sections"]))
        call.method == "POST" && parts == listOf("purchases") -> purchase(call, user)
        call.method == "POST" && parts == listOf("videos", "watched") -> credit(user, int("video_points"))
        else -> throw ApiError(404, "default", "No such call: ${call.method} ${call.path}")
    }

    private fun account(call: Call): Account =
        accounts.firstOrNull { it.token != null && it.token == call.token } ?: throw ApiError(401, "default", "Sign in first")

    private fun login(call: Call): Answer {
        val signInId = call.fields["steam_id"]?.takeIf { it.isNotEmpty() } ?: call.fields["token"]?.takeIf { it.isNotEmpty() }
            ?: throw ApiError(422, "default", "No sign-in id")
        val user = accounts.firstOrNull { it.signInId == signInId } ?: Account(accounts.size + 1, signInId,
            call.fields["username"]?.takeIf { it.isNotEmpty() } ?: "Player ${accounts.size + 1}",
            "LR" + (1000 + accounts.size + 1)).also {
            it.points = int("start_points")
            it.availablePoints = int("daily_points")
            it.email = call.fields["email"] ?: ""
            it.referrer = call.fields["referrer"]
            accounts.add(it)
        }
        user.token = "t-${user.id}-${random.nextInt(Int.MAX_VALUE)}"
        return Answer(200, mapOf("token" to user.token))
    }

    private fun accrue(user: Account) {
        if (user.availablePoints == 0 && now() >= user.nextAccrualAt) user.availablePoints = int("daily_points")
    }

    private fun level(user: Account, changed: Int = 0, bonus: Int = 0) = mapOf("value" to user.level,
        "current_experience" to user.xp, "max_experience" to user.level * int("level_xp_step"),
        "experience_changed" to changed, "bonus_points" to bonus)

    fun profile(user: Account): Map<String, Any?> {
        accrue(user)
        return mapOf("id" to user.id, "first_name" to user.firstName, "last_name" to "", "steam_trade_url" to user.tradeUrl,
            "email" to user.email, "referral_code" to user.referralCode, "leader_id" to user.history.size,
            "points" to user.points, "available_points" to user.availablePoints, "avatar_x3_url" to user.avatar,
            "next_accrual" to maxOf(0L, user.nextAccrualAt - now()), "level" to level(user))
    }

    private fun avatar(call: Call, user: Account): Answer {
        val bytes = call.files["avatar"]?.first() ?: throw ApiError(422, "default", "No picture")
        user.avatar = "avatars/${user.id}-${bytes.size}.jpg"
        pictures[user.avatar] = bytes
        return Answer(200, profile(user))
    }

    /** An uploaded avatar, at the path that the profile gives. */
    @Synchronized
    fun picture(path: String): Answer = pictures[path.removePrefix("/")]?.let { Answer(200, it) } ?: ApiError(404, "default", "No such picture").answer()

    private fun claimDaily(user: Account): Answer {
        accrue(user)
        if (user.availablePoints == 0) throw ApiError(422, "default", "The next free points come later")
        val points = user.availablePoints
        user.points += points
        user.availablePoints = 0
        user.nextAccrualAt = now() + int("daily_period_seconds")
        return Answer(200, mapOf("points" to points))
    }

    private fun tradeUrl(call: Call, user: Account): Answer {
        val url = call.fields["trade_url"] ?: ""
        if (!url.startsWith("https://steamcommunity.com/tradeoffer/")) throw ApiError(422, "steam_trade_url", "This is not a Steam trade URL")
        user.tradeUrl = url
        return Answer(204, null)
    }

    private fun redeemCode(call: Call, user: Account): Answer {
        val text = call.fields["code"]?.trim() ?: ""
        if (user.usedCodes.any { it["code"].asString.equals(text, true) }) throw ApiError(422, "points_taken", "You have used this code")
        val promo = list("codes").firstOrNull { it["code"].asString.equals(text, true) }
        val referral = accounts.firstOrNull { it.referralCode.equals(text, true) && it !== user }
        val entry = when {
            promo != null -> promo
            referral != null && user.referrer == null -> JsonObject().apply {
                addProperty("title", "Referral code"); addProperty("type", "referral")
                addProperty("code", referral.referralCode); addProperty("points", int("referral_reward"))
            }.also { user.referrer = referral.referralCode; referral.points += int("referral_reward") }
            else -> throw ApiError(422, "default", "Unknown code")
        }
        user.usedCodes.add(entry)
        return credit(user, entry["points"].asInt)
    }

    private fun credit(user: Account, points: Int): Answer {
        user.points += points
        return Answer(200, mapOf("points" to points))
    }

    private fun referrals(user: Account) = accounts.filter { it.referrer == user.referralCode }.map {
        mapOf("user" to mapOf("id" to it.id, "first_name" to it.firstName, "last_name" to "", "level" to mapOf("value" to it.level),
            "reward" to int("referral_reward"), "avatar_x2_url" to it.avatar))
    }

    private fun page(items: List<Any>, page: Int): Map<String, Any> {
        val size = int("page_size")
        val pages = maxOf(1, (items.size + size - 1) / size)
        val current = page.coerceIn(1, pages)
        return mapOf("items" to items.drop((current - 1) * size).take(size),
            "pagination" to mapOf("total_pages" to pages, "current_page" to current, "per_page" to size, "total_items" to items.size))
    }

    private fun chest(id: String) = list("chests").firstOrNull { it["id"].asString == id } ?: throw ApiError(404, "default", "No such chest")

    private fun item(id: Int) = list("items").first { it["id"].asInt == id }

    private fun image(path: String) = mapOf("thumb_x3_url" to path, "thumb_x4_url" to path)

    private fun chests(page: Int, user: Account) = page(list("chests").map {
        mapOf("id" to it["id"].asInt, "points" to it["points"].asInt, "title" to it["title"].asString,
            "description" to it["description"].asString, "action_name" to it["action_name"].asString,
            "available_after" to 0, "old_image" to image(it["image"].asString))
    }, page)

    private fun chestDetails(chest: JsonObject, user: Account): Map<String, Any> = mapOf(
        "chest" to mapOf("id" to chest["id"].asInt, "title" to chest["title"].asString, "points" to chest["points"].asInt,
            "level" to chest["level"].asInt, "action_name" to chest["action_name"].asString, "available_after" to 0,
            "old_image" to image(chest["image"].asString)),
        "contents" to chest.getAsJsonArray("contents").map { it.asJsonObject }.map { content ->
            val type = content["type"].asString
            if (type == "item") itemJson(item(content["item"].asInt)).toMutableMap().also { it["type"] = "item" }
            else content.entrySet().associate { it.key to it.value }
        })

    private fun itemJson(item: JsonObject): Map<String, Any> = mapOf("id" to item["id"].asInt, "name" to item["name"].asString,
        "quality" to item["quality"].asString, "slot" to item["slot"].asString, "exterior" to item["exterior"].asString,
        "image" to image(item["image"].asString))

    private fun open(chest: JsonObject, user: Account): Map<String, Any?> {
        val price = chest["points"].asInt
        if (user.level < chest["level"].asInt) throw ApiError(422, "low_level", "Reach level ${chest["level"].asInt} to open this case", chest["level"].asInt)
        if (user.points < price) throw ApiError(422, "no_points", "You need ${price - user.points} more points", price - user.points)
        user.points -= price
        val contents = chest.getAsJsonArray("contents").map { it.asJsonObject }
        var pick = random.nextInt(contents.sumOf { it["weight"].asInt })
        val content = contents.first { pick -= it["weight"].asInt; pick < 0 }
        val type = content["type"].asString
        val item = if (type == "item") item(content["item"].asInt) else null
        val points = if (type == "points") content["min_points"].asInt + random.nextInt(content["max_points"].asInt - content["min_points"].asInt + 1) else 0
        user.points += points
        val xp = chest["xp"].asInt
        user.xp += xp
        var bonus = 0
        while (user.xp >= user.level * int("level_xp_step")) {
            user.xp -= user.level * int("level_xp_step")
            user.level++
            bonus += int("level_bonus_points")
        }
        user.points += bonus
        val reward = Reward(nextRewardId++, chest["id"].asInt, type, item, points, now())
        user.history.add(reward)
        if (item != null) winners.add(user.firstName to item["image"].asString)
        val answer = mutableMapOf<String, Any?>("type" to type, "points_left" to user.points, "level" to level(user, xp, bonus))
        when (type) {
            "item" -> answer.putAll(mapOf("id" to reward.id, "user_email" to user.email, "item" to itemJson(item!!), "status" to status(reward, user)))
            "points" -> answer.putAll(mapOf("points" to points, "title" to content["title"].asString, "description" to content["description"].asString,
                "min_points" to content["min_points"].asInt, "max_points" to content["max_points"].asInt))
            else -> answer.putAll(mapOf("title" to content["title"].asString, "description" to content["description"].asString))
        }
        return answer
    }

    /**
     * An item waits for the user's trade URL; then a trade offer is sent that stays open for a day; an offer that
     * expired needs the support's help.
     */
    private fun status(reward: Reward, user: Account): Map<String, Any?> {
        val url = user.tradeUrl ?: return mapOf("type" to "no_trade_url", "message" to "Add your trade URL", "color" to "#E67E22",
            "description" to "We need your Steam trade URL to send the item",
            "action" to mapOf("name" to "Add trade URL", "url" to "", "internal_action" to "trade_url"))
        val end = reward.createdAt + 86400
        return if (now() < end) mapOf("type" to "sent", "message" to "Trade offer sent", "color" to "#27AE60",
            "description" to "Accept the offer on Steam before it expires", "start_date" to reward.createdAt, "end_date" to end,
            "interval" to end - now(), "action" to mapOf("name" to "Open offers", "url" to "https://steamcommunity.com/my/tradeoffers",
                "internal_action" to "notification"))
        else mapOf("type" to "error_occured", "message" to "The offer expired", "color" to "#C0392B",
            "description" to "Contact us with your referral code, trade URL $url",
            "action" to mapOf("name" to "Copy my code", "url" to "", "internal_action" to "contact_us"))
    }

    private fun history(page: Int, user: Account) = page(user.history.reversed().map { reward ->
        when (reward.type) {
            "item" -> mapOf("type" to "item", "id" to reward.id, "created_at" to reward.createdAt, "item" to itemJson(reward.item!!),
                "status" to status(reward, user))
            "points" -> mapOf("type" to "points", "points" to reward.points, "created_at" to reward.createdAt,
                "status" to mapOf("message" to "Credited"))
            else -> mapOf("type" to "empty", "created_at" to reward.createdAt)
        }
    }, page)

    private fun rewardStatusPage(id: String, user: Account): Map<String, Any?> {
        val reward = user.history.firstOrNull { it.id.toString() == id && it.item != null } ?: throw ApiError(404, "default", "No such reward")
        val chest = chest(reward.chestId.toString())
        return mapOf("chest" to mapOf("title" to chest["title"].asString, "old_image" to image(chest["image"].asString)),
            "id" to reward.id, "item" to itemJson(reward.item!!), "status" to status(reward, user))
    }

    private fun purchase(call: Call, user: Account): Answer {
        val sku = call.fields["sku"] ?: ""
        val product = list("products").firstOrNull { it["sku"].asString == sku } ?: throw ApiError(422, "default", "Unknown product")
        val receipt = try { com.google.gson.JsonParser().parse(call.fields["receipt"] ?: "").asJsonObject } catch (e: RuntimeException) { null }
        val token = receipt?.get("purchaseToken")?.asString
        if (receipt == null || token == null || receipt["productId"]?.asString != sku) throw ApiError(422, "default", "Invalid receipt")
        if (!user.receipts.add(token)) throw ApiError(422, "points_taken", "This purchase is credited already")
        return credit(user, product["points"].asInt)
    }
}
