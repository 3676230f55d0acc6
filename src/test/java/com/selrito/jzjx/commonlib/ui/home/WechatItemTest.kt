/*
 * Checks the WeChat item on the Mine screen for an account whose profile carries a WeChat open id.
 * The test adds that id to the user-detail answer, opens home with a stored login, and waits for
 * the bound state. It then taps 绑定微信号 and expects the unbinding screen to start. The unchanged
 * user-detail answer is read once when the class is built, and tearDown puts it back before
 * logging out.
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
import com.blankj.utilcode.util.UtilsFileProvider
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.logout
import com.selrito.jzjx.commonlib.ui.activity.account.unbind.UnbindWxActivity
import com.selrito.jzjx.teacher.AppRun
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * From the Mine screen: the WeChat item of an account that has a WeChat id opens the unbinding.
 * (Binding goes through the WeChat SDK: WXEntryTest drives it, with Robolectric rewriting the SDK.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class WechatItemTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = AppRun.server
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    /**
     * This is the data file's text before any edit. It is used both as the base for the edited
     * answer and to restore the server in tearDown.
     */
    private val enter = File("stubs/server/data/GET/qa/usercenter/enter.json").readText()

    @Before
    fun setUp() {
        AppRun.startProvider(UtilsFileProvider::class.java)
    }

    @After
    fun tearDown() {
        // The plain answer goes back first, so the shared server no longer reports a WeChat id to
        // later tests.
        server.answer("GET", "/qa/usercenter/enter", enter)
        runBlocking { ctx.logout() }
        ProfileCache.token = null
    }

    @Test
    fun anAccountWithWechatOpensTheUnbinding() {
        // The replace adds "wxOpenId": "wx-open-1" right after the name field. It only matches the
        // data file's exact spacing; if that spacing changes, nothing is replaced and the account
        // shows as unbound.
        server.answer("GET", "/qa/usercenter/enter", enter.replace("\"name\": \"李老师\",", "\"name\": \"李老师\", \"wxOpenId\": \"wx-open-1\","))
        val scenario = ActivityScenario.launch<HomeActivity>(homeWithStoredLogin("stored-token-wx"))
        assertTrue(AppRun.runUntil { "李老师" in AppRun.texts(compose).joinToString() })
        compose.onAllNodesWithText("我的").onFirst().performClick()
        // 已绑定 is the label the Mine screen shows for the bound account, and it is waited for
        // before the tap.
        assertTrue(AppRun.runUntil { "已绑定" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        compose.onNodeWithText("绑定微信号").performScrollTo().performClick()
        // Only the started intent's class is checked; the unbinding screen itself is never
        // launched here.
        assertEquals(UnbindWxActivity::class.java.name, AppRun.nextStarted()?.component?.className)
    }
}
