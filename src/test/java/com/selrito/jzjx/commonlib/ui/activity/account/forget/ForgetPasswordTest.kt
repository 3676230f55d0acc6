/*
 * Walks the forgotten-password flow one step at a time: account name, full bound phone, SMS code,
 * then the new password twice. Before each input the test waits for a text that only that step
 * shows. The server answers the four endpoints the flow calls. query turns the first recorded
 * request to a path into a name-to-value map, so each step's parameters can be compared whole. The
 * second test makes code validation fail and checks that the flow stays on the code step.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.forget

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.selrito.jzjx.commonlib.utils.AESUtil
import com.selrito.jzjx.teacher.AppRun
import com.selrito.jzjx.teacher.ui.activity.login.LoginActivity
import com.blankj.utilcode.util.UtilsFileProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.URLDecoder

/**
 * The account's bound phone is looked up and must be typed in full; a code is sent to it,
 * and the new password is sent encrypted for that user; closing the result goes to login.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class ForgetPasswordTest {

    /** utilcode's UtilsFileProvider (declared in the manifest) starts Utils, as on a device. */
    @Before
    fun startUtils() {
        AppRun.startProvider(UtilsFileProvider::class.java)
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = AppRun.server

    /**
     * Takes the first request to the path; each test clears requests after registering answers, so
     * that request is this run's call. A part without = maps to itself, because substringAfter
     * returns the whole string when the delimiter is missing. An empty query gives one entry
     * mapping "" to "", not an empty map.
     */
    private fun query(path: String): Map<String, String> =
        server.requests.first { it.path == path }.query.orEmpty().split("&").associate {
            it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }

    /**
     * Passes the awaited text as the assertion message, so a timeout names the step that never
     * appeared.
     */
    private fun screen(text: String) = assertTrue(text, AppRun.runUntil { text in AppRun.texts(compose) })

    @Test
    fun passwordIsResetThroughTheBoundPhone() {
        // The phone and userId 1001 in this answer must come back in later requests: the phone on
        // sendsmscode, and userId on sendsmscode and changepassword.
        server.answer("GET", "/qa/usercenter/getBindPhone", """{"code":0,"msg":"ok","data":{"phone":"13800000000","userId":1001}}""")
        server.answer("POST", "/qa/usercenter/sendsmscode", """{"code":0,"msg":"ok","data":null}""")
        server.answer("POST", "/qa/usercenter/validatesmscode", """{"code":0,"msg":"ok","data":null}""")
        server.answer("POST", "/qa/usercenter/changepassword", """{"code":0,"msg":"ok","data":null}""")
        server.clearRequests()
        val scenario = ActivityScenario.launch<ForgetPasswordActivity>(AppRun.intentOf { ForgetPasswordActivity.start(it) })
        screen("请输入账号")
        scenario.onActivity { AppRun.print(it, compose) }
        compose.onNode(hasSetTextAction()).performTextInput("teacher01")
        compose.onNodeWithText("下一步").performClick()

        // The masked phone is 7 stars followed by the last four digits of 13800000000, 11
        // characters in all. The full number must then be typed to go on.
        screen("*******0000")
        // The account name typed on the first step goes to getBindPhone as userName.
        assertEquals("teacher01", query("/qa/usercenter/getBindPhone")["userName"])
        compose.onNode(hasSetTextAction()).performTextInput("13800000000")
        compose.onNodeWithText("下一步").performClick()

        screen("输入验证码")
        assertTrue(AppRun.runUntil { server.requests.any { it.path == "/qa/usercenter/sendsmscode" } })
        // Comparing whole maps means the request carries exactly these two parameters and no
        // others.
        assertEquals(mapOf("phone" to "13800000000", "userId" to "1001"), query("/qa/usercenter/sendsmscode"))
        compose.onNode(hasSetTextAction()).performTextInput("1234")
        compose.onNodeWithText("确定").performClick()

        screen("请再次输入新密码")
        // The two password fields are told apart only by their order on screen.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("abc12345")
        fields[1].performTextInput("abc12345")
        compose.onNodeWithText("修改密码").performClick()

        screen("修改成功")
        // As on the direct change, the password is compared only in encrypted form, together with
        // the userId from getBindPhone.
        assertEquals(mapOf("password" to AESUtil.encryptPWD("abc12345"), "userId" to "1001"), query("/qa/usercenter/changepassword"))
        compose.onNodeWithText("修改成功").performClick()
        assertEquals(LoginActivity::class.java.name, AppRun.nextStarted()?.component?.className)
    }

    @Test
    fun codeThatTheServerRefusesDoesNotOpenTheNewPasswordStep() {
        server.answer("GET", "/qa/usercenter/getBindPhone", """{"code":0,"msg":"ok","data":{"phone":"13800000000","userId":1001}}""")
        server.answer("POST", "/qa/usercenter/sendsmscode", """{"code":0,"msg":"ok","data":null}""")
        // A non-zero code with an error msg makes the server refuse the code.
        server.answer("POST", "/qa/usercenter/validatesmscode", """{"code":1,"msg":"验证码错误","data":null}""")
        server.clearRequests()
        ActivityScenario.launch<ForgetPasswordActivity>(AppRun.intentOf { ForgetPasswordActivity.start(it) })
        screen("请输入账号")
        compose.onNode(hasSetTextAction()).performTextInput("teacher01")
        compose.onNodeWithText("下一步").performClick()
        screen("*******0000")
        compose.onNode(hasSetTextAction()).performTextInput("13800000000")
        compose.onNodeWithText("下一步").performClick()

        screen("输入验证码")
        compose.onNode(hasSetTextAction()).performTextInput("1234")
        compose.onNodeWithText("确定").performClick()
        // The request is awaited first, so the checks below look at a screen that has had its
        // reply, not one still waiting.
        assertTrue(AppRun.runUntil { server.requests.any { it.path == "/qa/usercenter/validatesmscode" } })
        assertEquals(mapOf("code" to "1234", "userId" to "1001"), query("/qa/usercenter/validatesmscode"))
        // With a condition that never holds, this wait runs its full span, giving a late reply
        // time to switch steps before the screen is checked.
        AppRun.runUntil(1_000) { false }
        assertTrue("输入验证码" in AppRun.texts(compose))
        assertTrue("请再次输入新密码" !in AppRun.texts(compose))
    }
}
