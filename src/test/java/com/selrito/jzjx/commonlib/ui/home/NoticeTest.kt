/*
 * Checks the school notice shown on the home screen after login. The test replaces the server's
 * notification answer with a known text, resets the once-shown flag, and opens home with a stored
 * login. It then waits for the popup and closes it with 我知道了. tearDown logs out and puts back the
 * data file's answer for the notification path, because the server is shared with later tests.
 */
package com.selrito.jzjx.commonlib.ui.home

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalrenex.lib.enums.LoginDef
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.logout
import com.selrito.jzjx.teacher.AppRun
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** The school's notice from the server pops up on home after login and closes on 我知道了. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class NoticeTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = AppRun.server

    @After
    fun tearDown() {
        runBlocking { ApplicationProvider.getApplicationContext<Context>().logout() }
        ProfileCache.token = null
        // The answer read from the data file replaces this test's notice, so later tests see the
        // usual notification again.
        server.answer("GET", "/qa/usercenter/getnotification", File("stubs/server/data/GET/qa/usercenter/getnotification.json").readText())
    }

    @Test
    fun schoolNoticeShowsOnHomeUntilClosed() {
        // Clearing the flag makes home treat the notice as not yet shown. A value left set by an
        // earlier test could otherwise keep the popup away.
        LoginDef.isLoginNotificationShowed = false
        server.answer("GET", "/qa/usercenter/getnotification", """{"code":0,"msg":"ok","data":"下周一期中考试，请按时到岗"}""")
        val scenario = ActivityScenario.launch<HomeActivity>(homeWithStoredLogin("stored-token-4"))
        assertTrue(AppRun.runUntil { "下周一期中考试，请按时到岗" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        // The popup's 公告 title is checked next to the notice text, so the text is known to be
        // inside the popup.
        assertTrue("公告" in AppRun.texts(compose))

        compose.onNodeWithText("我知道了").performClick()
        // Closing takes effect on a later frame, so the test waits until the notice text is gone.
        assertTrue(AppRun.runUntil { "下周一期中考试，请按时到岗" !in AppRun.texts(compose) })
    }
}
