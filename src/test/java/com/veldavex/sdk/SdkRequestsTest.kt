/*
 * Exercises the SDK's network requests, each through its listener interface, against the local
 * test server that TestSupport starts. Before each test, initSdk points SdkConfig.host at that
 * server and passes c_2.a().a the app and secret strings and a per-test user. result turns a
 * request's success and error callbacks into one awaited value, which each test casts to the type
 * it expects. The server's per-user records, reached through server.users, let tests check what a
 * request actually sent. Among the tests, only the error test changes the host and secret, and
 * defaultHost puts the host back after every test.
 */
package com.veldavex.sdk

import com.lansaren.android.TestSupport
import com.veldavex.sdk.exception.OTException
import com.veldavex.sdk.model.ClickRecord
import com.veldavex.sdk.model.Offer
import com.veldavex.sdk.model.SurveyAnswer
import com.veldavex.sdk.model.SurveyData
import com.veldavex.sdk.model.enums.AnswerType
import com.veldavex.sdk.model.enums.MonetizationToolEnum
import com.veldavex.sdk.network.task.CreditsRequest
import com.veldavex.sdk.network.task.OfferWallFetcher
import com.veldavex.sdk.network.task.OffersFetcher
import com.veldavex.sdk.network.task.OffersRequest
import com.veldavex.sdk.network.task.RewardedVideoRequest
import com.veldavex.sdk.network.task.SurveyResponse
import com.veldavex.sdk.network.task.SurveySubmitter
import com.veldavex.sdk.network.task.SurveysFetcher
import com.veldavex.sdk.network.task.TextRequest
import com.veldavex.sdk.network.task.TicketRequest
import com.veldavex.sdk.model.TicketData
import com.veldavex.sdk.util.SdkUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

/**
 * The SDK's requests as a host app makes them, after giving its credentials to the entry point.
 */
@RunWith(RobolectricTestRunner::class)
class SdkRequestsTest {

    /**
     * Unique per test instance, so records the shared server keeps per user never carry over from
     * another test.
     */
    private val user = "user-" + System.nanoTime()
    private val server get() = TestSupport.server.offerwall

    @Before
    fun initSdk() {
        TestSupport.startServer()
        SdkConfig.host = "http://localhost:8182"
        c_2.a().a("lansaren-app", "lansaren-secret", user)
    }

    @After
    fun defaultHost() {
        // The error test points the host elsewhere; resetting it here keeps later tests on the
        // local server even if that test fails midway.
        SdkConfig.host = "http://localhost:8182"
    }

    /** Runs a request and waits for what its listener gets. */
    private fun <T> result(start: ((T) -> Unit, (OTException) -> Unit) -> Unit): Any {
        var answer: Any? = null
        start({ answer = it }, { answer = it })
        TestSupport.await("the answer") { answer != null }
        return answer!!
    }

    @Test
    fun theWallsAndTheVideoOfferCountComeFromTheServer() {
        // userBalance is dropped; only the currency name and the offers are checked.
        val wall = result<Pair<String, ArrayList<Offer>>> { ok, err ->
            OfferWallFetcher().fetchOfferWall(object : OfferWallFetcher.OfferWallListener {
                override fun onSuccess(currencyName: String, userBalance: Int, offers: ArrayList<Offer>) = ok(currencyName to offers)
                override fun onError(error: OTException) = err(error)
            })
        } as Pair<*, *>
        assertEquals("Points", wall.first)
        assertEquals(listOf("Install Tower Quest", "Try Music Box"), (wall.second as List<*>).map { (it as Offer).name })
        // The click URL carries this test's user id, so it depends on the user set in initSdk.
        assertEquals("http://localhost:8182/click?offer_id=101&user_id=$user", ((wall.second as List<*>)[0] as Offer).offerUrl)
        val cpi = result<ArrayList<Offer>> { ok, err ->
            OfferWallFetcher().fetchNonIncentWall(object : OfferWallFetcher.OfferWallListener {
                override fun onSuccess(currencyName: String, userBalance: Int, offers: ArrayList<Offer>) = ok(offers)
                override fun onError(error: OTException) = err(error)
            })
        }
        // fetchNonIncentWall returns only offer 101, the wall's first offer.
        assertEquals(listOf(101L), (cpi as List<*>).map { (it as Offer).id })
        val count = result<Int> { ok, err ->
            OffersFetcher().fetchOffers(object : OffersFetcher.OffersListener {
                override fun onSuccess(currencyName: String, offersCount: Int) = ok(offersCount)
                override fun onError(error: OTException) = err(error)
            })
        }
        assertEquals(1, count)
    }

    @Test
    fun aSurveyIsListedAnsweredAndEndsAtItsRedirect() {
        val list = result<SurveyData> { ok, err ->
            OffersRequest().request(object : OffersRequest.OffersCallback {
                override fun onSuccess(data: SurveyData) = ok(data)
                override fun onError(otException: OTException) = err(otException)
            })
        } as SurveyData
        // The first listed survey is the one taken through the rest of the test; its id keys each
        // later request.
        val survey = list.surveyEntity.surveys.first()
        assertEquals("Gaming habits", survey.name)
        val first = result<SurveyResponse.SurveyResult> { ok, err ->
            SurveyResponse().request(object : SurveyResponse.SurveyCallback {
                override fun onSuccess(result: SurveyResponse.SurveyResult) = ok(result)
                override fun onError(e: OTException) = err(e)
            }, survey.id)
        } as SurveyResponse.SurveyResult
        assertEquals(AnswerType.NUMERIC, first.questions.single().type)
        // Wraps one submission per call; each returns either the next questions or, at the end,
        // the redirect.
        val submit = { answers: List<SurveyAnswer> ->
            result<SurveyData> { ok, err ->
                SurveySubmitter().submitAnswers(answers, survey.id, object : SurveySubmitter.SurveySubmitListener {
                    override fun onSurvey(result: SurveyData) = ok(result)
                    override fun onError(error: OTException) = err(error)
                })
            } as SurveyData
        }
        // Answering the single numeric question moves the survey on to the page with q2 to q4.
        val next = submit(listOf(SurveyAnswer("q1", AnswerType.NUMERIC).apply { answer = "25"; isAnswered = true }))
        assertEquals(listOf("q2", "q3", "q4"), next.questions.map { it.id })
        // One answer of each remaining type: single choice and text set answer, while multiple
        // choice sets selectedAnswers instead.
        val done = submit(listOf(SurveyAnswer("q2", AnswerType.SINGLE_PUNCH).apply { answer = "pc" },
            SurveyAnswer("q3", AnswerType.MULTI_PUNCH).apply { selectedAnswers = listOf("fps", "rpg") },
            SurveyAnswer("q4", AnswerType.TEXT).apply { answer = "Tower Quest" }))
        assertEquals("https://surveys.example/s1/thanks", done.redirectUrl)
        // The multiple selections reach the server as a JSON array, not a joined string.
        assertEquals("[\"fps\",\"rpg\"]", server.users.getValue(user).answers.last()["q3"].toString())
    }

    @Test
    fun theClickHistoryAndTheCreditTotalsBelongToTheUser() {
        // Seeds this user's server records with one click and a 150.0 credit, both read back
        // below.
        server.click(user, 102, 3600)
        server.credit(user, 150.0)
        // Unlike the other requests, fetchClicks takes the app string, user and secret as
        // arguments.
        val clicks = result<ArrayList<ClickRecord>> { ok, err ->
            SurveysFetcher().fetchClicks(object : SurveysFetcher.SurveysListener {
                override fun onClicks(currencyName: String, clicks: ArrayList<ClickRecord>) = ok(clicks)
                override fun onError(error: OTException) = err(error)
            }, "lansaren-app", user, "lansaren-secret", MonetizationToolEnum.OFFER_WALL)
        } as List<*>
        assertEquals("Try Music Box", (clicks.single() as ClickRecord).offerName)
        val totals = result<Pair<Double, Double>> { ok, err ->
            CreditsRequest().request(object : CreditsRequest.CreditsCallback {
                override fun onSuccess(totalAvailable: Double, totalEarned: Double) = ok(totalAvailable to totalEarned)
                override fun onError(otException: OTException) = err(otException)
            }, MonetizationToolEnum.OFFER_WALL)
        }
        // Both the available and the earned total equal the single 150.0 credit.
        assertEquals(150.0 to 150.0, totals)
    }

    @Test
    fun aMissingCreditTicketCarriesEachOfItsPhotos() {
        SdkUtils.initImageLoader(RuntimeEnvironment.getApplication())
        server.click(user, 102, 3600)
        val bytes = javaClass.getResourceAsStream("/photo.png")!!.readBytes()
        // The same temp file is listed twice below; the server's count of 2 shows each listed
        // photo is sent, duplicates included.
        val photo = File.createTempFile("photo", ".png").apply { writeBytes(bytes) }
        val reply = result<String> { ok, err ->
            TicketRequest().request(TicketData(user, "lansaren-app", 102, "Player", "p@example.org", "No points for the trial",
                arrayListOf("file://" + photo.absolutePath, "file://" + photo.absolutePath)), object : TicketRequest.TicketCallback {
                override fun onSuccess(status: String) = ok(status)
                override fun onError(otException: OTException) = err(otException)
            })
        }
        assertEquals("Ticket received", reply)
        assertEquals("No points for the trial", server.users.getValue(user).tickets.single()["description"])
        assertEquals(2, server.users.getValue(user).photos.size)
    }

    @Test
    fun anImpressionAndAVideoEventAreLogged() {
        // TextRequest takes no listener, so the test can only wait for the impression to appear on
        // the server; ?. covers the user having no record yet.
        TextRequest().request("102", MonetizationToolEnum.OFFER_WALL)
        TestSupport.await("the impression") { server.users[user]?.impressions?.contains("102") == true }
        val reply = result<String> { ok, err ->
            RewardedVideoRequest().request(103, user, object : RewardedVideoRequest.RewardedVideoCallback {
                override fun onSuccess(status: String) = ok(status)
                override fun onError(e: OTException) = err(e)
            })
        }
        assertEquals("Event video_view logged", reply)
        // The event is stored under the offer id passed as 103, as a string.
        assertEquals("103", server.users.getValue(user).events.single()["offer_id"])
    }

    @Test
    fun eachErrorReachesTheListener() {
        // A success here would fail the cast to OTException, so every call of wall must end in an
        // error.
        val wall = { result<Any> { ok, err ->
            OfferWallFetcher().fetchOfferWall(object : OfferWallFetcher.OfferWallListener {
                override fun onSuccess(currencyName: String, userBalance: Int, offers: ArrayList<Offer>) = ok(offers)
                override fun onError(error: OTException) = err(error)
            })
        } as OTException }
        // The .invalid top-level domain never resolves, so this reaches the connection-failure
        // path.
        SdkConfig.host = "http://unknown-host.invalid"
        assertEquals(1005, wall().code)
        SdkConfig.host = "http://localhost:8182"
        // Same call as in initSdk but with a different secret, which the server refuses.
        c_2.a().a("lansaren-app", "wrong-secret", user)
        val refused = wall()
        assertEquals(1008, refused.code)
        assertEquals("Invalid app id or secret key", refused.message)
        // the same refusal, where the offer count, the clicks or the credit totals are read, is a reply without its data
        val count = result<Int> { ok, err -> OffersFetcher().fetchOffers(object : OffersFetcher.OffersListener {
            override fun onSuccess(currencyName: String, offersCount: Int) = ok(offersCount)
            override fun onError(error: OTException) = err(error)
        }) } as OTException
        val clicks = result<Any> { ok, err -> SurveysFetcher().fetchClicks(object : SurveysFetcher.SurveysListener {
            override fun onClicks(currencyName: String, clicks: ArrayList<ClickRecord>) = ok(clicks)
            override fun onError(error: OTException) = err(error)
        }, "lansaren-app", user, "wrong-secret", MonetizationToolEnum.OFFER_WALL) } as OTException
        val totals = result<Double> { ok, err -> CreditsRequest().request(object : CreditsRequest.CreditsCallback {
            override fun onSuccess(totalAvailable: Double, totalEarned: Double) = ok(totalAvailable)
            override fun onError(otException: OTException) = err(otException)
        }, MonetizationToolEnum.OFFER_WALL) } as OTException
        assertEquals(listOf(1007, 1007, 1007), listOf(count.code, clicks.code, totals.code))
        // Port 0 takes any free port; the handler answers 200 with a body of exactly nine bytes
        // that is not JSON.
        val notJson = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
            createContext("/") { exchange -> exchange.sendResponseHeaders(200, 9); exchange.responseBody.use { it.write("not json!".toByteArray()) } }
            start()
        }
        SdkConfig.host = "http://localhost:${notJson.address.port}"
        // The correct secret is restored first, so the 1007 below comes from the unparseable body
        // and not from the refused secret, which gave 1008 on the wall.
        c_2.a().a("lansaren-app", "lansaren-secret", user)
        assertEquals(1007, wall().code)
        notJson.stop(0)
    }
}
