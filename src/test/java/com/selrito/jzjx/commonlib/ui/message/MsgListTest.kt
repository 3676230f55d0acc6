/*
 * Covers the message lists. The school list's page request and a tapped notice's detail screen are
 * checked first. A refused homework list must show the server's message. Each list is launched
 * through its own start helper, and the request path's last segment differs per list type: page/1
 * for school notices and page/8 for homework messages. The detail screen is launched from the
 * intent the list started, after the list is closed.
 */
package com.selrito.jzjx.commonlib.ui.message

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The school notices list loads its own type; a tapped notice opens its detail with the full text. */
@RunWith(RobolectricTestRunner::class)
class MsgListTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun schoolNoticeOpensItsDetail() {
        val server = AppRun.server
        // This is a single-record page answer. The title, the content preview and the create time
        // in it are the texts checked on the list.
        server.answer("GET", "/qa/messagecenter/page/1",
            """{"code":0,"msg":"ok","data":{"current":1,"size":20,"total":1,"pages":1,"records":[{"id":41,"title":"停课通知","content":"周五停课","isRead":0,"createTime":"2025-05-01 09:00:00"}]}}""")
        // The detail answer carries the full text, which differs from the list's preview, so the
        // detail screen's text proves the detail request was made.
        server.answer("GET", "/qa/messagecenter/detail/1", """{"code":0,"msg":"ok","data":{"id":41,"content":"周五全校停课一天"}}""")
        // The log is cleared so that only the list's and the detail's requests are checked
        // afterwards.
        server.clearRequests()
        val list = ActivityScenario.launch<MsgListActivity>(AppRun.intentOf { MsgListActivity.startSchool(it) })
        assertTrue(AppRun.runUntil { "停课通知" in AppRun.texts(compose) })
        list.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("学校通知", "周五停课", "2025-05-01 09:00:00")))
        // The check passes only if every page request made was page/1, so the school list asked
        // for no other list type.
        assertTrue(server.requests.none { it.path.startsWith("/qa/messagecenter/page/") && it.path != "/qa/messagecenter/page/1" })

        // The stand-in answers every page alike, so the list repeats the notice: the first one is tapped.
        compose.onAllNodesWithText("停课通知").onFirst().performClick()
        val detail = AppRun.nextStarted()!!
        assertEquals(MsgDetailActivity::class.java.name, detail.component?.className)
        // The list is closed before the detail is launched, so the texts read next come from the
        // detail screen alone.
        list.close()
        val screen = ActivityScenario.launch<MsgDetailActivity>(detail)
        assertTrue(AppRun.runUntil { "周五全校停课一天" in AppRun.texts(compose) })
        screen.onActivity { AppRun.print(it, compose) }
        // The notice's id, 41 from the list answer, travels as the query of the detail request.
        assertEquals("id=41", server.requests.last { it.path == "/qa/messagecenter/detail/1" }.query)
    }

    /** A list the server refuses shows the server's message in its place. */
    @Test
    fun refusedListShowsTheServersMessage() {
        // A code of 1 marks the answer as refused; its msg is the text the list must show.
        AppRun.server.answer("GET", "/qa/messagecenter/page/8", """{"code":1,"msg":"消息服务维护中"}""")
        ActivityScenario.launch<MsgListActivity>(AppRun.intentOf { MsgListActivity.startHomework(it) })
        assertTrue(AppRun.runUntil { "消息服务维护中" in AppRun.texts(compose) })
        // The screen's title still shows beside the error, so the refusal replaces only the list's
        // content.
        assertTrue("作业消息" in AppRun.texts(compose))
    }
}
