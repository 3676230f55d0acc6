package com.selrito.jzjx.commonlib.ui.home

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalrenex.lib.network.HttpConstants
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.logout
import com.jalrenex.lib.vm.AiVM
import com.selrito.jzjx.commonlib.vm.home.HomeVM
import com.selrito.jzjx.teacher.AppRun
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The home's "ai" route opens the AI assistant page under the server's address with the login's token and school. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class AiWebTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = AppRun.server

    @After
    fun tearDown() {
        runBlocking { ApplicationProvider.getApplicationContext<Context>().logout() }
        ProfileCache.token = null
    }

    @Test
    fun aiRouteLoadsTheAssistantPage() {
        val scenario = ActivityScenario.launch<HomeActivity>(homeWithStoredLogin("stored-token-23"))
        assertTrue(AppRun.runUntil { "李老师" in AppRun.texts(compose) })
        // No tab lists the route: it is navigated to as the home's tabs do.
        lateinit var ai: AiVM
        scenario.onActivity {
            ViewModelProvider(it)[HomeVM::class.java].navigate("ai")
            ai = ViewModelProvider(it)[AiVM::class.java]
        }
        // The screen is composed as frames pass; X5 falls back to the framework WebView, which reports the page.
        assertTrue(AppRun.runUntil { compose.waitForIdle(); ai.aiWebView?.url != null })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(HttpConstants.baseUrl.startsWith(System.getProperty("jzjx.server")!!))
        assertEquals("${HttpConstants.baseUrl}/#/AIWeb?token=stored-token-23&schoolId=${ProfileCache.schoolID}", ai.aiWebView?.url)
    }

    @Test
    fun aRotatedHomeShowsTheAssistantWithoutTheOldScreen() {
        val scenario = ActivityScenario.launch<HomeActivity>(homeWithStoredLogin("stored-token-23"))
        assertTrue(AppRun.runUntil { "李老师" in AppRun.texts(compose) })
        lateinit var ai: AiVM
        lateinit var first: Activity
        scenario.onActivity {
            first = it
            ViewModelProvider(it)[HomeVM::class.java].navigate("ai")
            ai = ViewModelProvider(it)[AiVM::class.java]
        }
        assertTrue(AppRun.runUntil { compose.waitForIdle(); ai.aiWebView?.url != null })
        scenario.recreate()
        // The new screen shows the page again, in a WebView that holds none of the destroyed screen.
        assertTrue(AppRun.runUntil { compose.waitForIdle(); ai.aiWebView?.isAttachedToWindow == true && ai.aiWebView?.url != null })
        var context = ai.aiWebView!!.context
        while (context is ContextWrapper && context !is Activity) context = context.baseContext
        assertNotSame(first, context)
    }
}
