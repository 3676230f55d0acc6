/*
 * Drives the login screen through its account and phone logins against the shared server. The
 * account login must check its fields and the consent before sending. The phone login first has
 * the server send a code, then logs in with it. Two account logins are held back by the
 * user-detail answer: one that must bind a phone first, and one with an overdue password. setUp
 * logs out and resets the policy and SMS settings before each test. Tests that edit the
 * user-detail answer restore it in a finally block.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Activity
import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalrenex.lib.storage.SettingPreferences
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.isLogin
import com.jalrenex.lib.storage.datastore.logout
import com.jalrenex.lib.storage.datastore.readToken
import com.selrito.jzjx.commonlib.ui.home.HomeActivity
import com.selrito.jzjx.teacher.AppRun
import com.selrito.jzjx.teacher.ui.activity.login.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The account and phone logins through the login screen and LoginVM: what the account login asks for before it
 * sends anything, the phone login with the SMS code that it has the server send, and the logins that
 * the account's security rules stop: until a phone is bound, or until an overdue password is
 * changed or put off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class LoginTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = AppRun.server
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    /** A later start: the policies were seen once, the consent box is unticked, no code was sent lately. */
    @Before
    fun setUp() {
        // Earlier test classes may leave a login behind, so each test starts logged out with an
        // empty request log.
        runBlocking { ctx.logout() }
        ProfileCache.token = null
        SettingPreferences.instance().isShowPolicyDialog = false
        // A last send time of 0 means no earlier code, so 获取验证码 is not blocked by a running
        // countdown.
        SettingPreferences.instance().lastSmsVerifyTime = 0
        server.clearRequests()
    }

    @After
    fun tearDown() {
        runBlocking { ctx.logout() }
        ProfileCache.token = null
    }

    /**
     * Every test starts from the login screen opened through its own start helper and printed
     * once.
     */
    private fun openLogin() {
        ActivityScenario.launch<LoginActivity>(AppRun.intentOf { LoginActivity.start(it) })
            .onActivity { AppRun.print(it, compose) }
    }

    /**
     * The toast check waits and matches by containment, so a toast with more text around the hint
     * still counts.
     */
    private fun toastSays(text: String) = AppRun.runUntil { ShadowToast.getTextOfLatestToast()?.contains(text) == true }

    @Test
    fun accountLoginAsksForBothFieldsAndTheConsentBeforeItSends() {
        openLogin()
        // Only the account is filled, so the first tap must stop at the missing password.
        compose.onNodeWithText("账号").performTextReplacement("teacher01")
        compose.onNodeWithText("登录").performClick()
        assertTrue(toastSays("请输入登录账号和密码"))

        compose.onNodeWithText("密码").performTextReplacement("Pass1234")
        compose.onNodeWithText("登录").performClick()
        // The consent box is unticked after setUp, so a filled form asks for consent instead of
        // sending.
        assertTrue(AppRun.runUntil { "登录前请阅读并同意" in AppRun.texts(compose) })
        // No token request has been made at this point, so the consent is asked before anything is
        // sent.
        assertFalse(server.requests.any { it.path == "/auth/oauth/token" })

        compose.onNodeWithText("同意并继续").performClick()
        assertEquals(HomeActivity::class.java.name, AppRun.nextStarted()?.component?.className)
        // The token request's body is form-encoded and carries the typed account as username.
        assertTrue(server.requests.first { it.path == "/auth/oauth/token" }.body.contains("username=teacher01"))
    }

    @Test
    fun phoneLoginSendsTheCodeThenLogsInWithIt() {
        server.answer("POST", "/qa/usercenter/sendsmscode", """{"code":0,"msg":"ok","data":null}""")
        // The phone login is refused at first, so the failure hint can be checked before the
        // successful login.
        server.answer("POST", "/auth/mobile/token/sms", """{"code":1,"msg":"验证码错误","data":null}""")
        openLogin()
        compose.onNodeWithText("验证码登录").performClick()
        // A 7-digit number fails the format check locally, and no send request is made.
        compose.onNodeWithText("手机号").performTextReplacement("1380000")
        compose.onNodeWithText("获取验证码").performClick()
        assertTrue(toastSays("手机号格式不正确"))
        assertFalse(server.requests.any { it.path == "/qa/usercenter/sendsmscode" })

        compose.onNodeWithText("手机号").performTextReplacement("13800000000")
        compose.onNodeWithText("获取验证码").performClick()
        assertTrue(toastSays("验证码已发送，请注意查收"))
        // The query carries the phone and userId=-1, because no user is logged in yet.
        assertEquals("phone=13800000000&userId=-1", server.requests.first { it.path == "/qa/usercenter/sendsmscode" }.query)
        // After sending, a countdown text such as "59s" replaces the button's label.
        assertTrue(AppRun.texts(compose).any { it.matches(Regex("\\d+s")) })

        // a code the server refuses: the hint, and no home screen
        compose.onNodeWithText("验证码").performTextReplacement("2468")
        // The only toggleable node is the consent box; ticking it here lets the login send without
        // the consent dialog.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("登录").performClick()
        assertTrue(AppRun.runUntil { "登录失败，请确认手机号已绑定账号且验证码正确" in AppRun.texts(compose) })
        // The hint has to be closed before the same 登录 button is tapped again.
        compose.onNodeWithText("知道了").performClick()

        server.answer("POST", "/auth/mobile/token/sms", """{"code":0,"msg":"ok","access_token":"phone-token","user_info":null}""")
        compose.onNodeWithText("登录").performClick()
        assertEquals(HomeActivity::class.java.name, AppRun.nextStarted()?.component?.className)
        val login = server.requests.last { it.path == "/auth/mobile/token/sms" }
        // The query is URL-decoded before comparing. The mobile value is the phone prefixed with
        // SMS@, the code is the one typed, and grant_type is mobile.
        assertEquals("mobile=SMS@13800000000&code=2468&grant_type=mobile", java.net.URLDecoder.decode(login.query, "UTF-8"))
        // The user-detail request after the login carries the token from the SMS login answer.
        assertEquals("Bearer phone-token", server.requests.last { it.path == "/qa/usercenter/enter" }.headers["Authorization"])
    }

    @Test
    fun aLoginThatMustBindAPhoneIsKeptOnlyOnceThePhoneIsBound() {
        val enter = File("stubs/server/data/GET/qa/usercenter/enter.json").readText()
        // Both replacements rely on the data file's exact spacing. Together they turn the forced
        // phone binding on and empty the phone field.
        server.answer("GET", "/qa/usercenter/enter",
            enter.replace("\"isForcePhone\": 0", "\"isForcePhone\": 1").replace("\"phone\": \"13800000000\"", "\"phone\": \"\""))
        server.answer("POST", "/qa/usercenter/sendSmsCodeDirectly", """{"code":0,"msg":"ok","data":null}""")
        server.answer("POST", "/qa/usercenter/updatephone", """{"code":0,"msg":"ok","data":null}""")
        // The finally block puts back the plain user-detail answer even if an assertion fails, so
        // later tests are not forced to bind.
        try {
            openLogin()
            compose.onNodeWithText("账号").performTextReplacement("teacher01")
            compose.onNodeWithText("密码").performTextReplacement("Pass1234")
            compose.onNode(isToggleable()).performClick()
            compose.onNodeWithText("登录").performClick()
            val next = AppRun.nextStarted()
            // The binding screen is compared by class name only.
            assertEquals("com.selrito.jzjx.commonlib.ui.activity.account.bind.BindPhoneActivity", next?.component?.className)
            // The login is not stored while the phone is still unbound.
            assertFalse(runBlocking { ctx.isLogin() })

            // the binding: number, code, then home with the login kept
            ActivityScenario.launch<Activity>(next!!)
            assertTrue(AppRun.runUntil { "绑定手机" in AppRun.texts(compose) })
            compose.onNodeWithText("绑定手机").performClick()
            assertTrue(AppRun.runUntil { "下一步" in AppRun.texts(compose) })
            compose.onNodeWithText("请输入手机号码").performTextInput("13912345678")
            compose.onNodeWithText("下一步").performClick()
            assertTrue(AppRun.runUntil { "输入验证码" in AppRun.texts(compose) })
            // the code's field, the empty one beside the login's
            compose.onNode(hasSetTextAction() and hasText("")).performTextInput("1234")
            compose.onNodeWithText("确定").performClick()
            assertEquals(HomeActivity::class.java.name, AppRun.nextStarted()?.component?.className)
            // The token that the account login received is stored only once the binding is done.
            assertEquals("stub-teacher-token", runBlocking { ctx.readToken() })
        } finally {
            server.answer("GET", "/qa/usercenter/enter", enter)
        }
    }

    @Test
    fun anOverduePasswordAsksFirstAndPuttingItOffStillLogsIn() {
        val enter = File("stubs/server/data/GET/qa/usercenter/enter.json").readText()
        // A 90-day password cycle with a password time long past marks the password as overdue.
        server.answer("GET", "/qa/usercenter/enter",
            enter.replace("\"isForcePhone\": 0,", "\"isForcePhone\": 0, \"passwordCycle\": 90, \"passwordTime\": \"2020-01-01\","))
        // Putting the change off calls the skip path, so that path needs an answer.
        server.answer("GET", "/qa/usercenter/identity/password/skip", """{"code":0,"msg":"ok","data":null}""")
        try {
            openLogin()
            compose.onNodeWithText("账号").performTextReplacement("teacher01")
            compose.onNodeWithText("密码").performTextReplacement("Pass1234")
            compose.onNode(isToggleable()).performClick()
            compose.onNodeWithText("登录").performClick()
            // The security prompt appears before any login is stored.
            assertTrue(AppRun.runUntil { "安全提示" in AppRun.texts(compose) })
            assertFalse(runBlocking { ctx.isLogin() })

            compose.onNodeWithText("暂不修改").performClick()
            assertEquals(HomeActivity::class.java.name, AppRun.nextStarted()?.component?.className)
            // Putting the change off tells the server, and the login is then kept.
            assertTrue(server.requests.any { it.path == "/qa/usercenter/identity/password/skip" })
            assertTrue(runBlocking { ctx.isLogin() })
        } finally {
            server.answer("GET", "/qa/usercenter/enter", enter)
        }
    }
}
