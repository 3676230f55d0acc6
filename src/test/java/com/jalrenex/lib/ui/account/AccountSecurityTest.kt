/*
 * Tests phone verification after a login from a new device. The profile is saved from a stub file
 * while the token sits only in ProfileCache, so the app does not yet count as logged in. Opening
 * the security screen sends an SMS code to the profile's phone at once and shows the number
 * masked. Typing a code and confirming sends it to the identity check; after that the login is
 * stored and home starts. Before each test Utils is started through its file provider, and
 * teardown logs out and clears the cached token.
 */
package com.jalrenex.lib.ui.account

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.jalrenex.lib.bean.UserDetailBean
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.isLogin
import com.jalrenex.lib.storage.datastore.logout
import com.jalrenex.lib.storage.datastore.saveProfile
import com.selrito.jzjx.commonlib.ui.home.HomeActivity
import com.selrito.jzjx.teacher.AppRun
import kotlinx.coroutines.runBlocking
import org.junit.After
import com.blankj.utilcode.util.UtilsFileProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * A login that must verify the phone (a new device) opens the security screen, which sends
 * the code to the profile's phone at once; the code entered is checked by the server, and only
 * then is the login kept and home opened.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class AccountSecurityTest {

    /** utilcode's UtilsFileProvider (declared in the manifest) starts Utils, as on a device. */
    @Before
    fun startUtils() {
        AppRun.startProvider(UtilsFileProvider::class.java)
    }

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
    fun verifyingThePhoneKeepsTheLoginAndOpensHome() {
        // what a login leaves before the check: the profile and a token not yet stored
        val detail = Gson().fromJson(File("stubs/server/data/GET/qa/usercenter/enter.json").readText(), UserDetailBean::class.java)
        // After logout only the profile is saved, and the isLogin check below confirms this alone
        // does not count as a login.
        runBlocking { ctx.logout(); ctx.saveProfile(detail.data) }
        // The pending token is put in ProfileCache only, not in the datastore.
        ProfileCache.token = "pending-token"
        server.clearRequests()
        server.answer("POST", "/qa/usercenter/sendSmsCodeDirectly", """{"code":0,"msg":"ok","data":null}""")
        server.answer("GET", "/qa/usercenter/identity/phone", """{"code":0,"msg":"ok","data":null}""")

        val scenario = ActivityScenario.launch<AccountSecurityActivity>(AppRun.intentOf { AccountSecurityActivity.startVerifyPhone(it) })
        // The masked number in this text and the phone in the query below come from the profile
        // read from the stub.
        assertTrue(AppRun.runUntil { "验证码已发送至 138****0000" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).contains("验证手机号"))
        // The code is sent on opening, without any tap, so this request is already recorded.
        assertEquals("phone=13800000000", server.requests.first { it.path == "/qa/usercenter/sendSmsCodeDirectly" }.query)
        assertFalse(runBlocking { ctx.isLogin() })

        // onNode needs exactly one match, so the code field must be the only node that accepts
        // text input.
        compose.onNode(hasSetTextAction()).performTextInput("246810")
        compose.onNodeWithText("确定").performClick()

        assertEquals(HomeActivity::class.java.name, AppRun.nextStarted()?.component?.className)
        // The typed code reaches the server as the code query parameter.
        assertEquals("code=246810", server.requests.first { it.path == "/qa/usercenter/identity/phone" }.query)
        // isLogin turns true only after the code has been accepted.
        assertTrue(runBlocking { ctx.isLogin() })
    }
}
