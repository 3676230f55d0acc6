package com.selrito.jzjx.teacher.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalrenex.lib.enums.LoginDef
import com.selrito.jzjx.commonlib.share.IShareCallback
import com.selrito.jzjx.commonlib.share.ShareFactory
import com.selrito.jzjx.commonlib.share.ShareParams
import com.selrito.jzjx.commonlib.ui.home.HomeActivity
import com.selrito.jzjx.commonlib.ui.home.homeWithStoredLogin
import com.selrito.jzjx.teacher.AppRun
import com.selrito.jzjx.teacher.ui.activity.login.LoginActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URLDecoder

/**
 * The WeChat login. The login screen asks WeChat for an auth code; WeChat answers through
 * WXEntryActivity, and the code goes to the server as the login (the binding, the same way).
 */
@RunWith(RobolectricTestRunner::class)
// the SDK's classes lack the stack map frames that the JVM's verifier asks for: Robolectric rewrites them
@Config(shadows = [WXEntryTest.WeChatStandIn::class], instrumentedPackages = ["com.tencent.mm.opensdk"], qualifiers = "w360dp-h1000dp")
class WXEntryTest {

    /**
     * Stand-in for the WeChat app (a sign-in service, not rebuilt here): it is installed, takes the
     * auth request, and hands the response that its intent carries to the app's handler.
     */
    @Implements(className = "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10", isInAndroidSdk = false)
    class WeChatStandIn {
        @Implementation
        fun isWXAppInstalled(): Boolean = true

        @Implementation
        fun sendReq(req: BaseReq): Boolean {
            asked = req
            return true
        }

        @Implementation
        fun handleIntent(intent: Intent, handler: IWXAPIEventHandler): Boolean {
            handler.onResp(SendAuth.Resp(intent.extras))
            return true
        }

        companion object {
            var asked: BaseReq? = null
        }
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = AppRun.server
    private val smsToken = "/auth/mobile/token/sms"

    @Before
    fun setUp() {
        AppRun.signOut()
        LoginDef.wechatResp = null // the answer a binding left; a login would take it at once
        WeChatStandIn.asked = null
        server.answer("POST", smsToken, File("stubs/server/data/POST/auth/oauth/token.json").readText())
        server.clearRequests()
    }

    @After
    fun tearDown() = AppRun.signOut()

    /** Taps the WeChat login (agreeing to the policies where asked) until WeChat is asked for a code. */
    private fun askWeChat() {
        ActivityScenario.launch(LoginActivity::class.java).onActivity { AppRun.print(it, compose) }
        if (compose.onAllNodesWithText("同意").fetchSemanticsNodes().isNotEmpty()) {
            compose.onNodeWithText("同意").performClick()
        }
        compose.onNodeWithText("微信登录").performClick()
        // unticked consent: the WeChat login asks for it first, then goes on
        if (compose.onAllNodesWithText("同意并继续").fetchSemanticsNodes().isNotEmpty()) {
            compose.onNodeWithText("同意并继续").performClick()
        }
        assertTrue(AppRun.runUntil { WeChatStandIn.asked != null })
        assertEquals("snsapi_userinfo", (WeChatStandIn.asked as SendAuth.Req).scope)
    }

    /**
     * WeChat answers by opening the app's WXEntryActivity with its response. The activity finishes
     * itself at once; as on a device, its destruction comes later than the response it hands on.
     */
    private fun weChatAnswers(resp: SendAuth.Resp) {
        val answer = Bundle().also { resp.toBundle(it) }
        Robolectric.buildActivity(WXEntryActivity::class.java,
            Intent(ApplicationProvider.getApplicationContext(), WXEntryActivity::class.java).putExtras(answer)).create()
    }

    @Test
    fun wechatsAuthCodeLogsInAndOpensHome() {
        askWeChat()
        weChatAnswers(SendAuth.Resp().apply { code = "wx-code-7"; errCode = 0 })

        assertTrue(AppRun.runUntil { server.requests.any { it.path == smsToken } })
        val query = URLDecoder.decode(server.requests.first { it.path == smsToken }.query, "UTF-8")
        assertTrue(query, "mobile=WX@WX-TCH#wx-code-7" in query && "grant_type=mobile" in query)
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        assertTrue(AppRun.runUntil {
            generateSequence { app.nextStartedActivity }.any { it.component?.className == HomeActivity::class.java.name }
        })
    }

    /** The binding: 我的's 绑定微信号 asks WeChat for a code and sends it to the server as the teacher's. */
    @Test
    fun bindingFromMineSendsWeChatsCode() {
        server.answer("POST", "/admin/social/bind", """{"code":0,"msg":"ok","data":"wx-open-9"}""")
        ActivityScenario.launch<HomeActivity>(homeWithStoredLogin("stored-token-bind"))
        assertTrue(AppRun.runUntil { "李老师" in AppRun.texts(compose).joinToString() })
        compose.onAllNodesWithText("我的").onFirst().performClick()
        compose.onNodeWithText("绑定微信号").performScrollTo().performClick()
        assertTrue(AppRun.runUntil { WeChatStandIn.asked != null })
        weChatAnswers(SendAuth.Resp().apply { code = "wx-code-9"; errCode = 0 })

        assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast()?.endsWith("微信绑定成功") == true })
        val query = URLDecoder.decode(server.requests.first { it.path == "/admin/social/bind" }.query, "UTF-8")
        assertTrue(query, "code=WX-TCH#wx-code-9" in query && "state=WX" in query)
    }

    /** A text shared to a WeChat friend is handed to WeChat, and the share reports success. */
    @Test
    fun sharingToAFriendReportsSuccess() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var result: String? = null
        ShareFactory.share(screen, ShareParams.TextParams().apply { type = SendMessageToWX.Req.WXSceneSession; content = "作业已布置" },
            object : IShareCallback {
                override fun onSuccess(code: Int, msg: Any?) { result = "success" }
                override fun onError(code: Int, msg: Any?) { result = "error" }
            })
        assertEquals("作业已布置", ((WeChatStandIn.asked as SendMessageToWX.Req).message.mediaObject as WXTextObject).text)
        assertEquals("success", result)
    }

    /** A login cancelled in WeChat says so and sends nothing to the server. */
    @Test
    fun cancelledInWeChatSaysSoAndSendsNothing() {
        askWeChat()
        weChatAnswers(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast() == "取消登录" })
        assertTrue(server.requests.none { it.path == smsToken })
    }
}
