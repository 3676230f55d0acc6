/*
 * Drives the password change from Mine in three steps: verify the stored phone, enter the SMS
 * code, and set the new password twice. The validate endpoint is first answered with a refusal,
 * and the screen must stay on the code step without the new-password fields. The same route is
 * then answered with success, a new code replaces the old one, and the flow moves on. query reads
 * the latest request to a path, so after the retry it returns the second validate request rather
 * than the first.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.edit

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.jalrenex.lib.bean.UserDetailBean
import com.jalrenex.lib.storage.SettingPreferences
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.logout
import com.jalrenex.lib.storage.datastore.saveProfile
import com.selrito.jzjx.commonlib.utils.AESUtil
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
import java.io.File
import java.net.URLDecoder

/**
 * The password change from Mine sends a code to the teacher's phone; a code the server
 * refuses keeps the user on the code step; an accepted one leads to the new
 * password, which is sent encrypted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class EditPasswordTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = AppRun.server
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun tearDown() {
        runBlocking { ctx.logout() }
        ProfileCache.token = null
    }

    /**
     * Parses the last matching request's query into a map, splitting each pair at its first = and
     * URL-decoding the value; a missing query becomes an empty string and so a one-entry map with
     * an empty key.
     */
    private fun query(path: String): Map<String, String> =
        server.requests.last { it.path == path }.query.orEmpty().split("&").associate {
            it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }

    private fun screen(text: String) = assertTrue(text, AppRun.runUntil { text in AppRun.texts(compose) })

    @Test
    fun passwordChangeNeedsTheCodeThatTheServerAccepts() {
        val detail = Gson().fromJson(File("stubs/server/data/GET/qa/usercenter/enter.json").readText(), UserDetailBean::class.java)
        runBlocking { ctx.saveProfile(detail.data) }
        server.answer("POST", "/qa/usercenter/sendsmscode", """{"code":0,"msg":"ok","data":null}""")
        server.answer("POST", "/qa/usercenter/validatesmscode", """{"code":1,"msg":"验证码错误","data":null}""")
        server.answer("POST", "/qa/usercenter/changepassword", """{"code":0,"msg":"ok","data":null}""")
        // no code sent in the last minute (the resend wait is kept across screens)
        SettingPreferences.instance().setLastSmsVerifyTime(0)
        server.clearRequests()
        val scenario = ActivityScenario.launch<EditPasswordActivity>(AppRun.intentOf { EditPasswordActivity.start(it) })
        // The number shown comes from the saved enter.json profile, not from any request.
        screen("您的手机号13800000000")
        scenario.onActivity { AppRun.print(it, compose) }
        compose.onNodeWithText("验证手机号").performClick()

        screen("输入验证码")
        assertTrue(AppRun.runUntil { server.requests.any { it.path == "/qa/usercenter/sendsmscode" } })
        // The code request carries the saved phone and user id; nothing typed goes into it.
        assertEquals(mapOf("phone" to "13800000000", "userId" to "1001"), query("/qa/usercenter/sendsmscode"))
        compose.onNode(hasSetTextAction()).performTextInput("1234")
        compose.onNodeWithText("确定").performClick()
        assertTrue(AppRun.runUntil { server.requests.any { it.path == "/qa/usercenter/validatesmscode" } })
        // A fixed second passes after the refusal, so any step change would already have happened
        // before the two checks below.
        AppRun.runUntil(1_000) { false }
        assertTrue("输入验证码" in AppRun.texts(compose))
        assertTrue("请再次输入新密码" !in AppRun.texts(compose))

        // The test relies on this new answer for the same method and path taking over from the
        // refusal for later requests.
        server.answer("POST", "/qa/usercenter/validatesmscode", """{"code":0,"msg":"ok","data":null}""")
        // Replacement rather than input, so the field holds 5678 and not 12345678.
        compose.onNode(hasSetTextAction()).performTextReplacement("5678")
        compose.onNodeWithText("确定").performClick()
        screen("请再次输入新密码")
        assertEquals(mapOf("code" to "5678", "userId" to "1001"), query("/qa/usercenter/validatesmscode"))
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("abc12345")
        fields[1].performTextInput("abc12345")
        // More than one node shows this text; the last one is the one tapped.
        compose.onAllNodesWithText("修改密码").onLast().performClick()

        screen("修改成功")
        // Only the encrypted form of the password and the user id are sent; the plain password
        // never appears in the query.
        assertEquals(mapOf("password" to AESUtil.encryptPWD("abc12345"), "userId" to "1001"), query("/qa/usercenter/changepassword"))
    }
}
