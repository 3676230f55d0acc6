/*
 * Drives the direct password-change screen with Robolectric and an empty Compose rule against
 * AppRun's server, and checks both the request it sends and where it goes next. Each test
 * registers its answers and clears recorded requests before launching, so later checks on
 * server.requests see only this screen's calls. The first test saves a profile read from a JSON
 * file and sets a token. It then types a mismatched pair and a matching pair through type, and
 * decodes the sent query to compare the password with AESUtil.encryptPWD. tearDown logs out and
 * nulls the token, so the saved session does not carry into the next test.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.edit

import android.app.Activity
import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.jalrenex.lib.bean.UserDetailBean
import com.jalrenex.lib.router.AccountModuleRouter
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.logout
import com.jalrenex.lib.storage.datastore.saveProfile
import com.selrito.jzjx.commonlib.utils.AESUtil
import com.selrito.jzjx.teacher.AppRun
import com.selrito.jzjx.teacher.ui.activity.login.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import com.blankj.utilcode.util.UtilsFileProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URLDecoder

/**
 * The forced password change refuses two different entries without asking the server; a
 * valid one is sent encrypted for the user, the session is logged out, the new password shown,
 * and closing that goes to the login screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class EditPasswordDirectTest {

    /** utilcode's UtilsFileProvider (declared in the manifest) starts Utils, as on a device. */
    @Before
    fun startUtils() {
        AppRun.startProvider(UtilsFileProvider::class.java)
    }

    /**
     * The empty rule launches nothing itself; it attaches to whatever activity ActivityScenario
     * starts, so the same rule serves screens started from any intent.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = AppRun.server
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Undoes the profile and token that the first test sets. Both tests share the application
     * context, so the session would otherwise leak across them.
     */
    @After
    fun tearDown() {
        // runBlocking waits for logout to finish before the token is cleared on the next line.
        runBlocking { ctx.logout() }
        ProfileCache.token = null
    }

    /**
     * Fills the first two editable nodes in their on-screen order, then taps the confirm button.
     * performTextReplacement replaces what is already there, so a second call starts from the new
     * values and does not append to the mismatched ones.
     */
    private fun type(first: String, second: String) {
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextReplacement(first)
        fields[1].performTextReplacement(second)
        compose.onNodeWithText("确定").performClick()
    }

    @Test
    fun newPasswordIsSentEncryptedAndLeadsBackToLogin() {
        val detail = Gson().fromJson(File("stubs/server/data/GET/qa/usercenter/enter.json").readText(), UserDetailBean::class.java)
        // Saving the profile before launch makes a user known to the screen, as after a login.
        runBlocking { ctx.saveProfile(detail.data) }
        ProfileCache.token = "weak-token"
        server.answer("POST", "/qa/usercenter/changepassword", """{"code":0,"msg":"ok","data":null}""")
        // Cleared after the answers are registered, so the none and first checks on changepassword
        // below see only this screen's requests.
        server.clearRequests()
        val scenario = ActivityScenario.launch<EditPasswordDirectActivity>(AppRun.intentOf { AccountModuleRouter.editPwdDirect(it) })
        assertTrue(AppRun.runUntil { "修改密码" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }

        type("abc12345", "abc12346")
        // A mismatch must stop on the client. The toast shows, and no changepassword request may
        // have been recorded yet.
        assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast()?.contains("两次输入密码不一致") == true })
        assertTrue(server.requests.none { it.path == "/qa/usercenter/changepassword" })

        type("abc12345", "abc12345")
        assertTrue(AppRun.runUntil { "修改成功" in AppRun.texts(compose) })
        val sent = server.requests.first { it.path == "/qa/usercenter/changepassword" }
        // Splits the query on & and the first =, and URL-decodes each value, because the query
        // carries the encrypted password in encoded form.
        val query = sent.query.orEmpty().split("&").associate {
            it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        assertEquals(AESUtil.encryptPWD("abc12345"), query["password"])
        assertEquals("1001", query["userId"])
        // Polled rather than checked once, since the logout call need not have been recorded by
        // the time the success text shows.
        assertTrue(AppRun.runUntil { server.requests.any { it.method == "DELETE" && it.path == "/auth/token/logout" } })

        // Tapping the success text closes it, and the next activity started must be the login
        // screen.
        compose.onNodeWithText("修改成功").performClick()
        assertEquals(LoginActivity::class.java.name, AppRun.nextStarted()?.component?.className)
    }

    @Test
    fun backWithoutConfirmingReturnsNoSuccess() {
        // launchActivityForResult is what makes scenario.result readable; it holds the result code
        // set when the activity finishes.
        val scenario = ActivityScenario.launchActivityForResult<EditPasswordDirectActivity>(AppRun.intentOf { AccountModuleRouter.editPwdDirect(it) })
        assertTrue(AppRun.runUntil { "修改密码" in AppRun.texts(compose) })
        compose.onNodeWithContentDescription("返回").performClick()
        // Leaving by the back icon without confirming must give RESULT_CANCELED, not a success
        // result.
        assertEquals(Activity.RESULT_CANCELED, scenario.result.resultCode)
    }
}
