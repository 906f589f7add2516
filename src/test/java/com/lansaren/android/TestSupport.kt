package com.lansaren.android

import android.content.Context
import com.lansaren.android.data.api.response.AuthToken
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.stub.server.StubServer
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID

/**
 * Test helpers: the server replacement on the port of the app's api_base_url, a fresh signed-in user, and a
 * wait that runs the main looper while the app's background calls finish.
 */
object TestSupport {

    val server: StubServer by lazy { StubServer(StubServer.PORT).start() }

    fun startServer() {
        server
    }

    /** The server's account of the signed-in user. */
    fun account(context: Context) = server.app.accounts.first { it.token == UserRepository(context).getToken() }

    /** Signs a new user in through the app's own repository and stores the token as the login screen does. */
    fun signIn(context: Context, steamId: String = "steam-" + UUID.randomUUID()): UserRepository {
        startServer()
        val repository = UserRepository(context)
        val token: AuthToken = repository.login(null, steamId, null, null).blockingGet()
        repository.saveAuthResponse(token)
        repository.fetchUser().subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet()
        return repository
    }

    /** The texts that a view and its visible children show, in order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Measures and lays out [view] as a screen 480 pixels wide and [height] high would, so a list binds its rows. */
    fun layOut(view: View, height: Int) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, height)
    }

    fun await(what: String = "condition", timeoutMillis: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }
}
