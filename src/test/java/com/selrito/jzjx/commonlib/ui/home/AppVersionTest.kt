/*
 * Holds homeWithStoredLogin, which the home tests share, and a test of the update check that home
 * runs on start. Each home is reached through the launcher with a stored token. The version answer
 * changes between launches, so the same screen is seen with an older version, with a newer one,
 * and with the newer one after it has been put off. tearDown puts back a null version so that
 * later tests get no dialog.
 */
package com.selrito.jzjx.commonlib.ui.home

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.logout
import com.jalrenex.lib.storage.datastore.saveToken
import com.selrito.jzjx.commonlib.utils.SettingCache
import com.selrito.jzjx.teacher.AppRun
import com.selrito.jzjx.teacher.ui.activity.home.WelcomeActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A stored login followed through the launcher: the intent of the home screen that it opens. */
internal fun homeWithStoredLogin(token: String): Intent {
    // The token is saved before WelcomeActivity starts, so the launcher takes the logged-in path
    // and starts home.
    runBlocking { ApplicationProvider.getApplicationContext<Context>().saveToken(token) }
    // The welcome scenario is left open; only the intent it starts is used.
    ActivityScenario.launch(WelcomeActivity::class.java)
    val home = AppRun.nextStarted()
    assertEquals(HomeActivity::class.java.name, home?.component?.className)
    // The intent is only returned; callers launch it themselves.
    return home!!
}

/**
 * Home asks the server for the teacher app's latest version; an older one pops nothing, a newer
 * one pops the update dialog with its name and notes; once put off, it does not pop again on the
 * next home.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class AppVersionTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = AppRun.server

    @After
    fun tearDown() {
        runBlocking { ApplicationProvider.getApplicationContext<Context>().logout() }
        ProfileCache.token = null
        // A null version in data is left for later tests, so their homes open with no dialog.
        server.answer("GET", "/qa/usercenter/getAppVersion", """{"code":0,"msg":"ok","data":null}""")
    }

    @Test
    fun newerVersionShowsTheUpdateDialogOnce() {
        // Cleared first because the flag outlives launches, and an earlier put-off would otherwise
        // hide the dialog in the second launch.
        SettingCache.isShowedUpdate = false
        // this build is 1367: an older version is no update
        server.answer("GET", "/qa/usercenter/getAppVersion",
            """{"code":0,"msg":"ok","data":{"version":1366,"name":"V1.3.66","remarks":"旧版","forcedUpdate":0,"link":"/apk/tch.apk","md5":"00"}}""")
        server.clearRequests()
        // use closes this home before the next launch, so its tree is not the one read afterwards.
        ActivityScenario.launch<HomeActivity>(homeWithStoredLogin("stored-token-3")).use {
            assertTrue(AppRun.runUntil { server.requests.any { it.path == "/qa/usercenter/getAppVersion" } })
            // The request proves that the check ran; two more seconds give a dialog time to appear
            // before its absence is asserted.
            AppRun.runUntil(2_000) { false }
            assertFalse("发现新版本" in AppRun.texts(compose))
        }
        server.answer("GET", "/qa/usercenter/getAppVersion",
            """{"code":0,"msg":"ok","data":{"version":1368,"name":"V1.3.68","remarks":"修复了若干问题","forcedUpdate":0,"link":"/apk/tch.apk","md5":"00"}}""")
        server.clearRequests()
        val scenario = ActivityScenario.launch<HomeActivity>(homeWithStoredLogin("stored-token-3"))
        assertTrue(AppRun.runUntil { "发现新版本" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("V1.3.68", "修复了若干问题", "暂时忽略")))
        // The version request's whole query is the user type.
        assertEquals("userType=1", server.requests.first { it.path == "/qa/usercenter/getAppVersion" }.query)

        // This put-off is what the third launch must remember.
        compose.onNodeWithText("暂时忽略").performClick()
        assertTrue(AppRun.runUntil { "发现新版本" !in AppRun.texts(compose) })
        scenario.close()

        server.clearRequests()
        // The version answer is the same as before, so only the put-off can keep the dialog away.
        ActivityScenario.launch<HomeActivity>(homeWithStoredLogin("stored-token-3"))
        assertTrue(AppRun.runUntil { server.requests.any { it.path == "/qa/usercenter/getAppVersion" } })
        AppRun.runUntil(2_000) { false }
        assertFalse("发现新版本" in AppRun.texts(compose))
    }
}
