/*
 * Drives the Mine tab's logout on the home screen and checks what a logout leaves behind. Each
 * test starts from a login it stores itself. The confirmation is checked in four ways: the next
 * started screen, the stored login, the saved account set, and the request seen by the answering
 * server shared through AppRun. tearDown logs out and nulls ProfileCache.token, so the next test
 * starts signed out whatever this one left.
 */
package com.selrito.jzjx.commonlib.ui.home

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalrenex.lib.network.manager.ApiAuthManager
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.getAccountSet
import com.jalrenex.lib.storage.datastore.isLogin
import com.jalrenex.lib.storage.datastore.logout
import com.jalrenex.lib.storage.datastore.saveToken
import com.selrito.jzjx.teacher.AppRun
import com.selrito.jzjx.teacher.ui.activity.home.WelcomeActivity
import com.selrito.jzjx.teacher.ui.activity.login.LoginActivity
import kotlinx.coroutines.runBlocking
import com.blankj.utilcode.util.UtilsFileProvider
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The Mine screen's 退出登录 asks first; confirming tells the server, clears the stored login
 * and the saved account, and goes back to the login screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class LogoutTest {

    /**
     * The empty rule launches nothing: each test starts its own activity with ActivityScenario,
     * and the rule reads the Compose content of whichever activity is showing.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The server object is shared by every test class through AppRun, so its answers and recorded
     * requests last from one test to the next.
     */
    private val server = AppRun.server
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    /** utilcode's UtilsFileProvider (declared in the manifest) starts Utils, as on a device. */
    @Before
    fun setUp() {
        AppRun.startProvider(UtilsFileProvider::class.java)
    }

    @After
    fun tearDown() {
        // The stored login and the cached token are cleared separately, because a test can leave
        // either one set without the other.
        runBlocking { ctx.logout() }
        ProfileCache.token = null
    }

    @Test
    fun confirmingLogoutClearsTheLoginAndOpensTheLoginScreen() {
        // Account 2001 must be in the saved set before the logout. Otherwise the check after
        // confirming would pass even if the logout removed nothing.
        val home = homeWithStoredLogin("stored-token-2")
        assertTrue(runBlocking { ctx.getAccountSet() }.any { it.id == 2001 })
        val scenario = ActivityScenario.launch<HomeActivity>(home)
        // The texts are joined into one string, so the name is also found inside a longer text
        // node; "in" on the list itself only matches a whole node's text.
        assertTrue(AppRun.runUntil { "李老师" in AppRun.texts(compose).joinToString() })

        // More than one node can read 我的, so the first one is tapped.
        compose.onAllNodesWithText("我的").onFirst().performClick()
        assertTrue(AppRun.runUntil { "退出登录" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        // The item is scrolled into view first, because it can lie below the 1000dp-high window
        // set in @Config.
        compose.onNodeWithText("退出登录").performScrollTo().performClick()
        assertTrue(AppRun.runUntil { "是否退出登录？" in AppRun.texts(compose) })
        // The request log is cleared just before confirming, so the DELETE found at the end can
        // only have come from this confirmation.
        server.clearRequests()
        compose.onNodeWithText("确定").performClick()

        // The login screen is checked through the intent that was started, not by launching it.
        assertEquals(LoginActivity::class.java.name, AppRun.nextStarted()?.component?.className)
        assertFalse(runBlocking { ctx.isLogin() })
        assertFalse(runBlocking { ctx.getAccountSet() }.any { it.id == 2001 })
        // The logout request is waited for rather than checked at once, because it need not reach
        // the server before the screen changes and the stored login is cleared.
        assertTrue(AppRun.runUntil { server.requests.any { it.method == "DELETE" && it.path == "/auth/token/logout" } })
    }

    /** After a logout, a request made in the same process no longer carries the old login's token. */
    @Test
    fun aLogoutLeavesNoTokenForLaterRequests() {
        // Signing in and logging out in this process leaves any token held in memory as the only
        // thing that could still carry the old login.
        AppRun.signIn("old-token")
        runBlocking { ctx.logout() }
        server.clearRequests()
        runBlocking { ApiAuthManager.getUserDetail() }
        // The assertion only requires that the header is not the old token, so it also passes when
        // the request carries no Authorization header at all.
        assertNotEquals("Bearer old-token", server.requests.last { it.path == "/qa/usercenter/enter" }.headers["Authorization"])
    }
}
