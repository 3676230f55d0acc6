package com.selrito.jzjx.commonlib.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J73: the old message centre opens the school messages, which list the server's page; a message opens its detail. */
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
            {"id":41,"type":1,"title":"停课通知","content":"周五停课","isRead":0,"createTime":"2025-05-01 09:00:00"}]}}""")
        server.clearRequests()
        val center = ActivityScenario.launch<MsgCenterActivity>(AppRun.intentOf { MsgCenterActivity.start(it) })
        center.onActivity { it.findViewById<View>(R.id.msgBtnSchool).performClick() }
        val started = AppRun.nextStarted()!!
        assertEquals(MsgListActivity::class.java.name, started.component?.className)
        center.close()
        val list = ActivityScenario.launch<MsgListActivity>(started)
        var rows = emptyList<String>()
        val shown = AppRun.runUntil {
            list.onActivity { rows = texts(it.findViewById<View>(R.id.msgListRV)) }
            "停课通知" in rows
        }
        assertTrue(server.requests.joinToString { it.path }, shown)
        list.onActivity { println("== MsgListActivity: ${texts(it.window.decorView).filter(String::isNotBlank).joinToString(" | ")}") }
        assertTrue(rows.toString(), "周五停课" in rows)
        val query = server.requests.first { it.path == "/qa/messagecenter/page/1" }.query.orEmpty()
        assertTrue(query, "current=1" in query)

        list.onActivity { it.findViewById<RecyclerView>(R.id.msgListRV).getChildAt(0).performClick() }
        val detail = AppRun.nextStarted()!!
        assertEquals(MsgDetailActivity::class.java.name, detail.component?.className)
    }
}
