package com.lansaren.android

import android.content.Context
import com.lansaren.android.data.api.response.AuthToken
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.stub.server.StubServer
import org.robolectric.shadows.ShadowLooper
import java.net.BindException
import java.util.UUID

/**
 * Test helpers: the server replacement on the port of the app's api_base_url, a fresh signed-in user, and a
 * wait that runs the main looper while the app's background calls finish.
 */
object TestSupport {

    fun startServer() {
        try {
            StubServer(StubServer.PORT).start()
        } catch (e: BindException) {
            // a server replacement of this JVM already listens on the port
        }
    }

    /** Signs a new user in through the app's own repository and stores the token as the login screen does. */
    fun signIn(context: Context, steamId: String = "steam-" + UUID.randomUUID()): UserRepository {
        startServer()
        val repository = UserRepository(context)
        val token: AuthToken = repository.login(null, steamId, null, null).blockingGet()
        repository.saveAuthResponse(token)
        return repository
    }

    fun await(what: String = "condition", timeoutMillis: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }
}
