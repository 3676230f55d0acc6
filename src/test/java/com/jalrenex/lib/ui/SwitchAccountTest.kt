/*
 * Tests account switching. Two accounts are saved in the datastore, with account 7 as current and
 * its token stored. The switch screen lists both accounts, and tapping the other account's switch
 * must call the user-center enter endpoint with that account's token as a Bearer header. It must
 * also store that token and id as the current login and start the home activity. The teardown logs
 * out and clears ProfileCache.token, so no login carries over into other tests.
 */
package com.jalrenex.lib.ui

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.ProfileEntity
import com.jalrenex.lib.storage.datastore.logout
import com.jalrenex.lib.storage.datastore.readCurrentID
import com.jalrenex.lib.storage.datastore.readToken
import com.jalrenex.lib.storage.datastore.saveAccount
import com.jalrenex.lib.storage.datastore.saveCurrentID
import com.jalrenex.lib.storage.datastore.saveToken
import com.selrito.jzjx.commonlib.ui.home.HomeActivity
import com.selrito.jzjx.teacher.AppRun
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The saved accounts are listed with the current one marked; switching to another fetches
 * the user with that account's token, keeps it as the login and opens home.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class SwitchAccountTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = AppRun.server
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun tearDown() {
        runBlocking { ctx.logout() }
        ProfileCache.token = null
    }

    @Test
    fun switchingUsesTheSavedTokenAndOpensHome() {
        // runBlocking makes the suspend datastore writes complete before the activity is launched
        // and reads them.
        runBlocking {
            ctx.logout()
            ctx.saveAccount(ProfileEntity(7, "王老师", "teacher07", "token-seven", 10))
            // This second account's id 2001 and token token-one are what the switch must use.
            ctx.saveAccount(ProfileEntity(2001, "李老师", "teacher01", "token-one", 10))
            ctx.saveCurrentID(7)
            ctx.saveToken("token-seven")
        }
        server.clearRequests()
        val scenario = ActivityScenario.launch(SwitchAccountActivity::class.java)
        // Waiting for the second account's line means both entries have been drawn before the
        // order is checked.
        assertTrue(AppRun.runUntil { "账号：teacher01" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        // the current account comes first and is marked, the other one offers the switch
        assertEquals(listOf("王老师", "账号：teacher07", "当前登录", "李老师", "账号：teacher01", "切换"),
            AppRun.texts(compose).dropWhile { it != "王老师" }.take(6))

        compose.onNodeWithText("切换").performClick()

        assertEquals(HomeActivity::class.java.name, AppRun.nextStarted()?.component?.className)
        val enter = server.requests.first { it.path == "/qa/usercenter/enter" }
        // The header carries the chosen account's token, not token-seven, which was stored as
        // current.
        assertEquals("Bearer token-one", enter.headers["Authorization"])
        // The chosen account's token replaces token-seven in the datastore.
        assertEquals("token-one", runBlocking { ctx.readToken() })
        // A current id of 2001 shows the switch was kept as the login.
        assertEquals(2001, runBlocking { ctx.readCurrentID() })
    }
}
