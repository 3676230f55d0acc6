/*
 * Saves a profile whose phone has been blanked out, answers the SMS and update endpoints, then
 * drives the bind screen through its steps by the text each step shows: the unbound notice, the
 * phone entry and the code entry. The SMS request must carry only the new number in its query, and
 * the update request must carry the number and code in a JSON body. Afterwards the saved profile
 * must read back the new number. tearDown logs out and clears ProfileCache.token, so the next test
 * starts without a session.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.bind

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
import com.jalrenex.lib.storage.SettingPreferences
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.logout
import com.jalrenex.lib.storage.datastore.readUserProfile
import com.jalrenex.lib.storage.datastore.saveProfile
import com.selrito.jzjx.teacher.AppRun
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * A teacher without a phone binds one from Mine: the code goes to the new number, the number
 * and code are sent to the server, and the stored profile then holds the number.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class BindPhoneTest {

    /**
     * The rule sets no content itself; it finds the compose tree of whatever activity the scenario
     * launches.
     */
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
     * Fails with the awaited text as its message if runUntil's default wait passes without that
     * text among the compose texts.
     */
    private fun screen(text: String) = assertTrue(text, AppRun.runUntil { text in AppRun.texts(compose) })

    @Test
    fun newPhoneIsBoundWithItsCode() {
        // Every occurrence of the number is replaced with nothing, which leaves a saved profile
        // with no bound phone, so the screen opens on the unbound notice.
        val json = File("stubs/server/data/GET/qa/usercenter/enter.json").readText().replace("13800000000", "")
        runBlocking { ctx.saveProfile(Gson().fromJson(json, UserDetailBean::class.java).data) }
        server.answer("POST", "/qa/usercenter/sendSmsCodeDirectly", """{"code":0,"msg":"ok","data":null}""")
        server.answer("POST", "/qa/usercenter/updatephone", """{"code":0,"msg":"ok","data":null}""")
        // no code sent in the last minute (the resend wait is kept across screens)
        SettingPreferences.instance().setLastSmsVerifyTime(0)
        server.clearRequests()
        val scenario = ActivityScenario.launch<BindPhoneActivity>(AppRun.intentOf { BindPhoneActivity.start(it) })
        screen("您还未绑定手机号哦！")
        scenario.onActivity { AppRun.print(it, compose) }
        compose.onNodeWithText("绑定手机").performClick()

        screen("请输入手机号码")
        // Each step has a single editable field, so hasSetTextAction finds it without an id.
        compose.onNode(hasSetTextAction()).performTextInput("13912345678")
        compose.onNodeWithText("下一步").performClick()
        screen("输入验证码")
        // The code request goes out asynchronously around the step change, so it is awaited before
        // its query is read.
        assertTrue(AppRun.runUntil { server.requests.any { it.path == "/qa/usercenter/sendSmsCodeDirectly" } })
        assertEquals("phone=13912345678", server.requests.first { it.path == "/qa/usercenter/sendSmsCodeDirectly" }.query)
        compose.onNode(hasSetTextAction()).performTextInput("1234")
        compose.onNodeWithText("确定").performClick()

        screen("绑定成功")
        val body = JSONObject(server.requests.first { it.path == "/qa/usercenter/updatephone" }.body)
        assertEquals("13912345678", body.getString("phone"))
        assertEquals("1234", body.getString("code"))
        // Read back from the datastore, not from ProfileCache, so this shows that the new number
        // was saved.
        assertEquals("13912345678", runBlocking { ctx.readUserProfile() }?.phone)
    }
}
