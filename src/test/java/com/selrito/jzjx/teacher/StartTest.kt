/*
 * Walks the first run: the launcher, the login screen, typing an account and password, then either
 * the home screen or an error toast. setUp logs out and clears the token, so every test reaches
 * the login screen. openLogin follows the launcher's start intent and launches it itself.
 * typeAndLogin presses whichever consent prompts show up.
 */
package com.selrito.jzjx.teacher

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.logout
import com.selrito.jzjx.commonlib.ui.home.HomeActivity
import com.selrito.jzjx.commonlib.utils.AESUtil
import com.selrito.jzjx.teacher.ui.activity.home.WelcomeActivity
import com.selrito.jzjx.teacher.ui.activity.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import kotlinx.coroutines.runBlocking
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.net.URLDecoder

/**
 * The program's start: TeacherApp, the launcher WelcomeActivity, the login screen and, after a
 * login against the server stand-in, the home screen. Each screen's texts are printed.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Read in a field initializer so jzjx.server is set before the first launch in this class.
     */
    private val server = AppRun.server

    /** Each test starts as a fresh install: no stored login on disk or in the process. */
    @Before
    fun setUp() {
        // Clearing the recorded requests makes requests.first find this test's request, not one
        // left by an earlier test.
        server.clearRequests()
        runBlocking { ApplicationProvider.getApplicationContext<Context>().logout() }
        ProfileCache.token = null
    }

    /** Launches WelcomeActivity and follows it to the login screen (no stored login). */
    private fun openLogin(): ActivityScenario<LoginActivity> {
        // Under Robolectric the launcher's startActivity only queues an intent; nothing is opened.
        ActivityScenario.launch(WelcomeActivity::class.java).onActivity { AppRun.print(it, compose) }
        val next = AppRun.nextStarted()
        assertEquals(LoginActivity::class.java.name, next?.component?.className)
        // The queued intent is launched as its own scenario, so the login screen runs with exactly
        // the extras the launcher put in it.
        return ActivityScenario.launch<LoginActivity>(next).also { scenario ->
            compose.waitForIdle()
            scenario.onActivity { AppRun.print(it, compose) }
        }
    }

    /**
     * Fields are found by their label texts and filled with performTextReplacement, which replaces
     * any text already in them.
     */
    private fun typeAndLogin(account: String, password: String) {
        // the policies are asked for once per install (an earlier test in this JVM may have agreed)
        if (compose.onAllNodesWithText("同意").fetchSemanticsNodes().isNotEmpty()) {
            compose.onNodeWithText("同意").performClick()
        }
        compose.onNodeWithText("账号").performTextReplacement(account)
        compose.onNodeWithText("密码").performTextReplacement(password)
        compose.onNodeWithText("登录").performClick()
        // unticked consent: the login asks for it first, then goes on
        if (compose.onAllNodesWithText("同意并继续").fetchSemanticsNodes().isNotEmpty()) {
            compose.onNodeWithText("同意并继续").performClick()
        }
    }

    @Test
    fun launcherWithoutStoredLoginOpensTheLoginScreen() {
        openLogin()
        compose.onNodeWithText("账号").assertExists()
        compose.onNodeWithText("密码").assertExists()
        compose.onNodeWithText("登录").assertExists()
    }

    @Test
    fun accountLoginSendsTheEncryptedPasswordAndOpensHome() {
        openLogin()
        typeAndLogin("teacher01", "Pass1234")

        val home = AppRun.nextStarted()
        assertEquals(HomeActivity::class.java.name, home?.component?.className)
        val token = server.requests.first { it.path == "/auth/oauth/token" }
        // Parses the form body by splitting on "&", taking the name before the first "=" and
        // URL-decoding the rest. For example, "password=ab%2B%3D%3D" becomes "ab+==". Because
        // substringAfter stops at the first "=", padding "=" characters inside a value stay in the
        // value.
        val form = token.body.split("&").associate {
            it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        // The test recomputes encryptPWD itself, so this holds only while the encryption gives the
        // same output for the same input.
        assertEquals(AESUtil.encryptPWD("Pass1234"), form["password"])

        ActivityScenario.launch<HomeActivity>(home).onActivity { AppRun.print(it, compose) }
        // runUntil is needed because the home screen shows the teacher's name only after its
        // background load.
        assertTrue(AppRun.runUntil { AppRun.texts(compose).any { "李老师" in it } })
    }

    @Test
    fun refusedLoginShowsTheServersMessage() {
        // The body carries a non-zero code and the server's message; the check below expects that
        // message in a toast.
        server.answer("POST", "/auth/oauth/token", """{"code":1,"msg":"账号或密码错误","data":null}""")
        try {
            openLogin()
            typeAndLogin("teacher01", "wrong")
            // ShadowToast reports only the latest toast, so the loop waits until that toast is the
            // one with the message.
            assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast()?.contains("账号或密码错误") == true })
        } finally {
            // Restores the token reply from the data file whether or not the test passed, since
            // the server is shared by the sandbox's later tests.
            server.answer("POST", "/auth/oauth/token", java.io.File("stubs/server/data/POST/auth/oauth/token.json").readText())
        }
    }
}
