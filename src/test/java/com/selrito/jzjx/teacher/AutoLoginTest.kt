/*
 * Launches WelcomeActivity with only a saved token in storage and checks which screen it starts.
 * launchWithStoredLogin clears the recorded requests and the in-process token, so the launcher has
 * to read the token from storage and send it to the server. tearDown logs out so later tests in
 * the sandbox start with nothing stored.
 */
package com.selrito.jzjx.teacher

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.logout
import com.jalrenex.lib.storage.datastore.saveToken
import com.selrito.jzjx.commonlib.ui.home.HomeActivity
import com.selrito.jzjx.teacher.ui.activity.home.WelcomeActivity
import com.selrito.jzjx.teacher.ui.activity.login.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The launcher with a stored login fetches the user with the stored token and opens home;
 * a stored login that the server no longer accepts goes to the login screen.
 */
@RunWith(RobolectricTestRunner::class)
class AutoLoginTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Read in a field initializer, so jzjx.server points at this sandbox's server before any
     * activity here creates the app's clients.
     */
    private val server = AppRun.server
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    private fun launchWithStoredLogin(token: String) {
        server.clearRequests()
        // With no in-process token, only the token saved on the next line can reach the request.
        ProfileCache.token = null
        runBlocking { ctx.saveToken(token) }
        // The print runs once, right after launch, and shows the launcher's own texts.
        ActivityScenario.launch(WelcomeActivity::class.java).onActivity { AppRun.print(it, compose) }
    }

    @After
    fun tearDown() {
        runBlocking { ctx.logout() }
        ProfileCache.token = null
    }

    @Test
    fun storedLoginOpensHomeWithTheStoredToken() {
        launchWithStoredLogin("stored-token-1")
        // nextStarted waits up to its default 10 s for the launcher to start the next screen.
        assertEquals(HomeActivity::class.java.name, AppRun.nextStarted()?.component?.className)
        val enter = server.requests.first { it.path == "/qa/usercenter/enter" }
        // The recorded request must carry "Bearer " followed by exactly the saved token.
        assertEquals("Bearer stored-token-1", enter.headers["Authorization"])
        // The name comes from the profile the launcher stored after the enter request.
        assertEquals("李老师", ProfileCache.userProfile?.name)
    }

    @Test
    fun storedLoginThatTheServerRefusesOpensTheLoginScreen() {
        // an expired token: HTTP 401 with the server's error body
        server.answer("GET", "/qa/usercenter/enter", """{"code":401,"msg":"登录已过期","data":null}""", 401)
        // The finally restores the reply from the data file even when the assertion fails, since
        // later tests in this sandbox share the same server.
        try {
            launchWithStoredLogin("expired-token")
            assertEquals(LoginActivity::class.java.name, AppRun.nextStarted()?.component?.className)
        } finally {
            server.answer("GET", "/qa/usercenter/enter", File("stubs/server/data/GET/qa/usercenter/enter.json").readText())
        }
    }
}
