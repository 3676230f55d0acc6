/*
 * Registers a student end to end against answers for the school list, the register SMS code, its
 * validation and the SMS token endpoint. The name and exam number lead to a school list. The
 * chosen school's userId 5001 must then appear in both SMS requests, and its username and password
 * are shown on the success screen. Returning to login must use the phone and the same code to get
 * a token, start HomeActivity, and send that token as a Bearer header on the next enter request.
 * query decodes the whole query string of the last request to a path, so each check compares a
 * single string in the order the parameters were sent.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.register

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.blankj.utilcode.util.UtilsFileProvider
import com.jalrenex.lib.storage.SettingPreferences
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.logout
import com.selrito.jzjx.commonlib.ui.home.HomeActivity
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
import java.net.URLDecoder

/**
 * A student finds the account by name and exam number, picks the school, binds a phone with
 * the SMS code the server sends, is shown the account and logs in with that phone and code.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class RegisterTest {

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
     * Decodes the full query into one string rather than a map, so the order matters: name before
     * examNumber, phone before userId, code before userId.
     */
    private fun query(path: String) = URLDecoder.decode(server.requests.last { it.path == path }.query, "UTF-8")

    @Test
    fun registrationBindsThePhoneAndLogsInWithIt() {
        // Called before the launch, so Utils is already started when the screen opens.
        AppRun.startProvider(UtilsFileProvider::class.java)
        // The resend wait counts from this stored time; zero puts the last code far in the past,
        // so the phone step can send one at once.
        SettingPreferences.instance().lastSmsVerifyTime = 0
        server.answer("GET", "/qa/usercenter/getStudentSchoolList", """{"code":0,"msg":"ok","data":[{"schoolId":10,
            "schoolName":"第一中学","userId":5001,"username":"stu001","password":"Pw123456","phone":"","studentId":3001,
            "studentIds":"3001","levelId":2,"year":2024,"classNum":"3","count":1,"studentName":"张三"}]}""")
        server.answer("GET", "/qa/usercenter/sendRegisterSmsCode", """{"code":0,"msg":"ok","data":null}""")
        server.answer("POST", "/qa/usercenter/validateRegisterSmsCode", """{"code":0,"msg":"ok","data":null}""")
        // This reply carries access_token at the top level rather than under data.
        server.answer("POST", "/auth/mobile/token/sms", """{"code":0,"msg":"ok","access_token":"stu-token","user_info":null}""")
        server.clearRequests()

        val scenario = ActivityScenario.launch<RegisterActivity>(AppRun.intentOf { RegisterActivity.start(it) })
        // Lets the first composition finish before the fields are looked up by index.
        compose.waitForIdle()
        scenario.onActivity { AppRun.print(it, compose) }
        // Field 0 takes the name and field 1 the exam number, in the order the screen lays them
        // out.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("张三")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("20240101")
        compose.onNodeWithText("提交").performClick()
        assertTrue(AppRun.runUntil { "第一中学" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        assertEquals("name=张三&examNumber=20240101", query("/qa/usercenter/getStudentSchoolList"))

        compose.onNodeWithText("第一中学").performClick()
        compose.onNodeWithText("确认选择").performClick()
        assertTrue(AppRun.runUntil { "绑定手机号" in AppRun.texts(compose) })
        compose.onNode(hasSetTextAction()).performTextInput("13900000000")
        compose.onNodeWithText("下一步").performClick()
        assertTrue(AppRun.runUntil { server.requests.any { it.path == "/qa/usercenter/sendRegisterSmsCode" } })
        assertEquals("phone=13900000000&userId=5001", query("/qa/usercenter/sendRegisterSmsCode"))

        compose.waitForIdle()
        scenario.onActivity { AppRun.print(it, compose) }
        compose.onNode(hasSetTextAction()).performTextInput("1357")
        compose.onNodeWithText("确定").performClick()
        assertTrue(AppRun.runUntil { "注册成功" in AppRun.texts(compose) })
        assertEquals("code=1357&userId=5001", query("/qa/usercenter/validateRegisterSmsCode"))
        assertTrue(AppRun.texts(compose).containsAll(listOf("账号：stu001", "密码：Pw123456")))

        compose.onNodeWithText("返回学生登录").performClick()
        assertEquals(HomeActivity::class.java.name, AppRun.nextStarted()?.component?.className)
        // The login sends SMS@ followed by the bound phone as mobile, the code from the validate
        // step, and grant_type=mobile.
        assertEquals("mobile=SMS@13900000000&code=1357&grant_type=mobile", query("/auth/mobile/token/sms"))
        // Read from the last enter request, which comes after the token reply; the header is
        // Bearer followed by the returned access_token.
        assertEquals("Bearer stu-token", server.requests.last { it.path == "/qa/usercenter/enter" }.headers["Authorization"])
    }
}
