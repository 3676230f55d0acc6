/*
 * Tests the feedback form with a profile saved from a stub JSON file and a submit endpoint stubbed
 * to succeed or refuse. The success case checks the fields of the posted JSON body. The second
 * case checks that a malformed phone is caught before any request. It then checks that a server
 * refusal shows a toast and leaves the typed content on screen. tearDown logs out and clears the
 * token, so the saved profile does not carry into other tests.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.jalrenex.lib.bean.UserDetailBean
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.logout
import com.jalrenex.lib.storage.datastore.saveProfile
import com.selrito.jzjx.teacher.AppRun
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performTextClearance
import org.robolectric.shadows.ShadowToast
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** The Mine screen's 问题反馈 sends the chosen type, the typed text and the teacher's school and phone. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class FeedbackTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The application context used by the saveProfile and logout extensions.
     */
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun tearDown() {
        // runBlocking makes the logout finish before the next test starts.
        runBlocking { ctx.logout() }
        ProfileCache.token = null
    }

    @Test
    fun typedFeedbackReachesTheServer() {
        // The profile comes from the stub file, so the school name and phone asserted later are
        // the values that file holds.
        val detail = Gson().fromJson(File("stubs/server/data/GET/qa/usercenter/enter.json").readText(), UserDetailBean::class.java)
        runBlocking { ctx.saveProfile(detail.data) }
        AppRun.server.answer("POST", "/qa/usercenter/submitSuggestion", """{"code":0,"msg":"ok"}""")
        val scenario = ActivityScenario.launch<FeedbackActivity>(AppRun.intentOf { FeedbackActivity.start(it) })
        // The school name on screen shows that the saved profile has reached the form.
        assertTrue(AppRun.runUntil { "第一中学" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        compose.onNodeWithText("功能建议").performClick()
        // onFirst takes the first editable field, the content. The phone is the last editable
        // field, which the second test relies on.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("成绩页打不开")
        // Clearing here keeps the single lookup below from seeing requests made while the screen
        // loaded.
        AppRun.server.clearRequests()
        compose.onNodeWithText("提交").performScrollTo().performClick()

        assertTrue(AppRun.runUntil { "提交成功！" in AppRun.texts(compose) })
        val sent = AppRun.server.requests.single { it.path == "/qa/usercenter/submitSuggestion" }
        assertEquals("POST", sent.method)
        val body = JSONObject(sent.body)
        assertEquals("成绩页打不开", body.getString("content"))
        // Choosing 功能建议 sends type as the string 3.
        assertEquals("3", body.getString("type"))
        assertEquals("第一中学", body.getString("schoolName"))
        // The phone is taken from the saved profile, because this test never types one.
        assertEquals("13800000000", body.getString("phone"))
    }

    /** A phone number that is no mobile number is flagged before sending; a server refusal keeps the form. */
    @Test
    fun badPhoneIsNotSentAndARefusalKeepsTheForm() {
        val detail = Gson().fromJson(File("stubs/server/data/GET/qa/usercenter/enter.json").readText(), UserDetailBean::class.java)
        runBlocking { ctx.saveProfile(detail.data) }
        AppRun.server.answer("POST", "/qa/usercenter/submitSuggestion", """{"code":1,"msg":"系统繁忙"}""")
        ActivityScenario.launch<FeedbackActivity>(AppRun.intentOf { FeedbackActivity.start(it) })
        assertTrue(AppRun.runUntil { "第一中学" in AppRun.texts(compose) })
        compose.onNodeWithText("bug反馈").performClick()
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("闪退")
        val phone = compose.onAllNodes(hasSetTextAction()).onLast()
        // The phone field starts filled from the profile, so it is cleared first; otherwise the
        // typed digits would be appended.
        phone.performTextClearance()
        phone.performTextInput("12345")
        // With the log cleared, the none check below proves the bad phone sent nothing.
        AppRun.server.clearRequests()
        compose.onNodeWithText("提交").performScrollTo().performClick()
        assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast()?.contains("请输入正确的手机号") == true })
        assertTrue(AppRun.server.requests.none { it.path == "/qa/usercenter/submitSuggestion" })

        phone.performTextClearance()
        phone.performTextInput("13900000000")
        compose.onNodeWithText("提交").performScrollTo().performClick()
        // The refusal reply with code 1 must produce a toast containing 提交失败.
        assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast()?.contains("提交失败") == true })
        // single proves only the valid submit went out, and it carries the newly typed phone
        // rather than the profile's.
        assertEquals("13900000000", JSONObject(AppRun.server.requests.single { it.path == "/qa/usercenter/submitSuggestion" }.body).getString("phone"))
        // The content is still shown and no success text appears, so a refusal neither clears nor
        // completes the form.
        assertTrue("闪退" in AppRun.texts(compose) && "提交成功！" !in AppRun.texts(compose))
    }
}
