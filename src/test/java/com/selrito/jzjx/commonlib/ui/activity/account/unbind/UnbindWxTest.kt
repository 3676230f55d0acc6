/*
 * Builds a profile with a WeChat binding by inserting wxOpenId and nickname after the name field
 * of enter.json, then checks the unbind screen. The first test meets a refusal, which must be
 * toasted and leave ProfileCache.isBindWechat true. A success answer then must lead to the
 * encrypted password and type=1 in the query, a fresh enter request, a false binding flag and a
 * finishing activity. The second test recreates the screen before opening the prompt, so the
 * refusal must still reach the toast from the new instance.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.unbind

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.jalrenex.lib.bean.UserDetailBean
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.logout
import com.jalrenex.lib.storage.datastore.saveProfile
import com.selrito.jzjx.commonlib.utils.AESUtil
import com.selrito.jzjx.teacher.AppRun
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
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URLDecoder

/**
 * Unbinding WeChat (the Mine item opens this screen when the account has a WeChat id): the
 * password is sent encrypted, a refusal is shown, and after the unbind the profile is fetched again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class UnbindWxTest {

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
    fun unbindingSendsThePasswordAndRefreshesTheProfile() {
        val enter = File("stubs/server/data/GET/qa/usercenter/enter.json").readText()
        // The replacement needs an exact text match, including its spacing; if nothing matches,
        // the JSON is unchanged and the isBindWechat check below fails.
        val bound = Gson().fromJson(enter.replace("\"name\": \"李老师\",",
            "\"name\": \"李老师\", \"wxOpenId\": \"wx-open-1\", \"nickname\": \"微信李\","), UserDetailBean::class.java)
        runBlocking { ctx.saveProfile(bound.data) }
        // Guards the setup: the inserted openid must make ProfileCache report a binding before the
        // screen opens.
        assertTrue(ProfileCache.isBindWechat)
        server.answer("POST", "/admin/social/unbind", """{"code":1,"msg":"密码错误","data":null}""")
        server.clearRequests()

        val scenario = ActivityScenario.launch<UnbindWxActivity>(AppRun.intentOf { UnbindWxActivity.start(it) })
        assertTrue(AppRun.runUntil { "微信李" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        // The first tap on the last node with this text opens the password prompt; the tap after
        // typing submits it.
        compose.onAllNodesWithText("解除绑定").onLast().performClick()
        // Lets the prompt compose before its field is looked up.
        compose.waitForIdle()
        scenario.onActivity { AppRun.print(it, compose) }
        compose.onNode(hasSetTextAction()).performTextInput("Pass1234")
        compose.onAllNodesWithText("解除绑定").onLast().performClick()
        assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast() == "密码错误" })
        // A refusal must leave the binding flag as it was.
        assertTrue(ProfileCache.isBindWechat)

        // The route is answered again with success; the password typed earlier is submitted again
        // by the tap below.
        server.answer("POST", "/admin/social/unbind", """{"code":0,"msg":"ok","data":null}""")
        compose.onAllNodesWithText("解除绑定").onLast().performClick()
        assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast() == "已解绑微信" })
        val sent = server.requests.last { it.path == "/admin/social/unbind" }
        // The whole query is decoded at once, so the encrypted password and type=1 must come in
        // that order.
        assertEquals("password=${AESUtil.encryptPWD("Pass1234")}&type=1", URLDecoder.decode(sent.query, "UTF-8"))
        // The profile is fetched again after the unbind, and afterwards the binding flag must read
        // false.
        assertTrue(server.requests.any { it.path == "/qa/usercenter/enter" })
        assertFalse(ProfileCache.isBindWechat)
        // isFinishing shows that the screen closed itself after the success.
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun aRefusalStillShowsAfterTheScreenIsRecreated() {
        val enter = File("stubs/server/data/GET/qa/usercenter/enter.json").readText()
        runBlocking { ctx.saveProfile(Gson().fromJson(enter.replace("\"name\": \"李老师\",",
            "\"name\": \"李老师\", \"wxOpenId\": \"wx-open-1\", \"nickname\": \"微信李\","), UserDetailBean::class.java).data) }
        server.answer("POST", "/admin/social/unbind", """{"code":1,"msg":"密码错误","data":null}""")

        val scenario = ActivityScenario.launch<UnbindWxActivity>(AppRun.intentOf { UnbindWxActivity.start(it) })
        assertTrue(AppRun.runUntil { "微信李" in AppRun.texts(compose) })
        // recreate tears down and rebuilds the activity; the title must show again and the refusal
        // must still be toasted by the new instance.
        scenario.recreate()
        assertTrue(AppRun.runUntil { "微信李" in AppRun.texts(compose) })
        compose.onAllNodesWithText("解除绑定").onLast().performClick()
        compose.waitForIdle()
        compose.onNode(hasSetTextAction()).performTextInput("Pass1234")
        compose.onAllNodesWithText("解除绑定").onLast().performClick()
        assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast() == "密码错误" })
    }
}
