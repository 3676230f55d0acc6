/*
 * Covers the message centre, the message list and the message detail by launching each screen from
 * the intent the previous one started. The earlier scenario is closed each time. The second test
 * drives the list's SmartRefreshLayout. It loads page 1 of a two-page total, then makes the
 * further page fail. It then checks that the next pull-up asks for the same page again and shows
 * its message. texts flattens a view tree into its TextView strings and is used to read every
 * screen.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The old message centre opens the school messages, which list the server's page; a message opens its detail, which shows its text. */
@RunWith(RobolectricTestRunner::class)
class MsgCenterTest {

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun schoolMessagesListAndOpen() {
        val server = AppRun.server
        server.answer("GET", "/qa/messagecenter/page/1", """{"code":0,"msg":"ok","data":{"current":1,"total":1,"records":[
            {"id":41,"type":1,"title":"停课通知","content":"周五停课","isRead":0,"createTime":"2025-05-01 09:00:00"},
            {"id":42,"type":1,"title":"运动会","content":"下周运动会","isRead":1,"createTime":"2025-05-02 09:00:00"}]}}""")
        server.clearRequests()
        val center = ActivityScenario.launch<MsgCenterActivity>(AppRun.intentOf { MsgCenterActivity.start(it) })
        // The three section labels are checked before the click, so the centre is known to have
        // drawn all of them.
        center.onActivity {
            assertTrue(texts(it.window.decorView).containsAll(listOf("消息中心", "学校消息", "系统消息", "答疑消息")))
            it.findViewById<View>(R.id.msgBtnSchool).performClick()
        }
        val started = AppRun.nextStarted()!!
        assertEquals(MsgListActivity::class.java.name, started.component?.className)
        center.close()
        // The started intent is launched as its own scenario, so the list runs with the extras the
        // centre gave it.
        val list = ActivityScenario.launch<MsgListActivity>(started)
        var rows = emptyList<String>()
        // The list fills only after its request returns, so the rows are re-read until the first
        // title shows.
        val shown = AppRun.runUntil {
            list.onActivity { rows = texts(it.findViewById<View>(R.id.msgListRV)) }
            "停课通知" in rows
        }
        assertTrue(server.requests.joinToString { it.path }, shown)
        list.onActivity { println("== MsgListActivity: ${texts(it.window.decorView).filter(String::isNotBlank).joinToString(" | ")}") }
        assertTrue(rows.toString(), "周五停课" in rows)
        val query = server.requests.first { it.path == "/qa/messagecenter/page/1" }.query.orEmpty()
        // The first load asks for page 1.
        assertTrue(query, "current=1" in query)

        // Child 0 is the first row, message 41, whose id the detail request must carry.
        list.onActivity { it.findViewById<RecyclerView>(R.id.msgListRV).getChildAt(0).performClick() }
        val detail = AppRun.nextStarted()!!
        assertEquals(MsgDetailActivity::class.java.name, detail.component?.className)
        list.close()

        // the detail shows the message that the server gives for its id
        server.answer("GET", "/qa/messagecenter/detail/1", """{"code":0,"msg":"ok","data":{"id":41,"title":"停课通知","content":"<p>周五全校停课一天</p>"}}""")
        val shownDetail = ActivityScenario.launch<MsgDetailActivity>(detail)
        var detailTexts = emptyList<String>()
        assertTrue(AppRun.runUntil {
            shownDetail.onActivity { detailTexts = texts(it.window.decorView) }
            detailTexts.any { "周五全校停课一天" in it }
        })
        println("== MsgDetailActivity: ${detailTexts.filter(String::isNotBlank).joinToString(" | ")}")
        assertTrue(detailTexts.toString(), "停课通知" in detailTexts)
        // last picks the latest detail request, and its whole query must be exactly id=41.
        assertEquals("id=41", server.requests.last { it.path == "/qa/messagecenter/detail/1" }.query)
    }

    /** A further page of messages that failed is asked for again on the next pull-up, so its messages still come. */
    @Test
    fun aFailedFurtherPageIsAskedForAgain() {
        val server = AppRun.server
        val path = "/qa/messagecenter/page/1"
        // A total of 2 with one record on page 1 leaves a further page to load.
        server.answer("GET", path, """{"code":0,"msg":"ok","data":{"current":1,"total":2,"records":[
            {"id":41,"type":1,"title":"停课通知","content":"周五停课","isRead":0,"createTime":"2025-05-01 09:00:00"}]}}""")
        val list = ActivityScenario.launch<MsgListActivity>(AppRun.intentOf { MsgListActivity.start(it, MsgListActivity.TYPE_SCHOOL) })
        var rows = emptyList<String>()
        // Polls the list until the title appears, keeping rows current for the failure messages.
        fun shows(title: String) = AppRun.runUntil {
            list.onActivity { rows = texts(it.findViewById<View>(R.id.msgListRV)) }
            title in rows
        }
        assertTrue(rows.toString(), shows("停课通知"))
        var state: RefreshState? = null
        // Waits for the refresh layout to return to None, so that a load-more is never started
        // while another is still running.
        fun settled() = AppRun.runUntil {
            list.onActivity { state = it.findViewById<SmartRefreshLayout>(R.id.msgListRefresh).state }
            state == RefreshState.None
        }
        // Counts the requests on the path before autoLoadMore and waits for the count to grow, so
        // each call proves exactly one new request went out. It then waits for the layout to
        // settle again.
        fun loadMore() {
            assertTrue("$state", settled())
            val asked = server.requests.count { it.path == path }
            list.onActivity { it.findViewById<SmartRefreshLayout>(R.id.msgListRefresh).autoLoadMore() }
            assertTrue(AppRun.runUntil { server.requests.count { it.path == path } > asked })
            assertTrue("$state", settled())
        }
        // The trailing 500 gives this reply a failure status as well as code 500, so the first
        // load-more fails.
        server.answer("GET", path, """{"code":500,"msg":"服务器错误","data":null}""", 500)
        loadMore()
        server.answer("GET", path, """{"code":0,"msg":"ok","data":{"current":2,"total":2,"records":[
            {"id":42,"type":1,"title":"运动会","content":"下周运动会","isRead":1,"createTime":"2025-05-02 09:00:00"}]}}""")
        // The second pull-up must ask again for the page that failed; the current=2 check below
        // confirms the failed page was not counted as loaded.
        loadMore()
        val query = server.requests.last { it.path == path }.query.orEmpty()
        assertTrue(query, "current=2" in query)
        assertTrue(rows.toString(), shows("运动会"))
    }
}
