package com.selrito.jzjx.teacher.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selrito.jzjx.commonlib.ui.activity.MsgDetailActivity
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J73: the older View message detail loads its message from the server and shows title and content. */
@RunWith(RobolectricTestRunner::class)
class MsgDetailViewTest {

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun messageDetailShowsTheServersTitleAndContent() {
        val server = AppRun.server
        server.clearRequests()
        server.answer("GET", "/qa/messagecenter/detail/1",
            """{"code":0,"msg":"ok","data":{"id":42,"title":"期中考试通知","content":"<p>周五上午考试</p>"}}""")
        val intent = AppRun.intentOf { MsgDetailActivity.start(it, 1, 42) }
        val screen = Robolectric.buildActivity(MsgDetailActivity::class.java, intent).setup().get()
        val root = screen.window.decorView
        AppRun.runUntil { "周五上午考试" in texts(root) }
        println("== MsgDetailActivity: ${texts(root).joinToString(" | ")}")
        assertTrue(texts(root).containsAll(listOf("期中考试通知", "周五上午考试")))
        val sent = server.requests.single { it.path == "/qa/messagecenter/detail/1" }
        assertEquals("id=42", sent.query)
    }
}
