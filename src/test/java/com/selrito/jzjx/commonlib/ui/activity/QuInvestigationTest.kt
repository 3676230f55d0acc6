/*
 * Launches the questionnaire list against answers registered on AppRun.server and waits until the
 * list's view tree shows the questionnaire's title and description. It checks the paging query,
 * then taps the first row and checks that a WebActivity intent carrying the questionnaire's page
 * path was started. The texts helper flattens a view tree into its TextView strings, so every
 * check goes by shown text rather than by view ids inside the rows.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.ui.activity.web.WebActivity
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The investigations list shows the questionnaires; a tapped one opens its page on the web host. */
@RunWith(RobolectricTestRunner::class)
class QuInvestigationTest {

    /**
     * Walks the tree depth-first: a TextView gives its own text, a ViewGroup gives the texts of
     * all its children in order, and any other view gives nothing, so a RecyclerView yields the
     * texts of its bound rows.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aQuestionnaireOpensItsPage() {
        val server = AppRun.server
        // Answered with an empty records list; nothing below checks this request.
        server.answer("GET", "/cms/advertising/page", """{"code":0,"msg":"ok","data":{"records":[]}}""")
        server.answer("GET", "/qa/questionnaire/getQuestionnaire", """{"code":0,"msg":"ok","data":{"current":1,"total":1,
            "records":[{"id":31,"title":"课后服务调查","description":"请家长填写","image":"","url":"survey/31"}]}}""")
        // Requests made before this point are dropped, so the checks below see only what the
        // launched screen asked for.
        server.clearRequests()
        val scenario = ActivityScenario.launch<QuInvestigationActivity>(AppRun.intentOf { QuInvestigationActivity.start(it) })
        var rows = emptyList<String>()
        // rows is refreshed on every poll because the list fills in asynchronously; shown is
        // whether the title appeared before runUntil gave up, and on failure the message lists the
        // paths that were requested.
        val shown = AppRun.runUntil {
            scenario.onActivity { rows = texts(it.findViewById<View>(R.id.recycleView)) }
            "课后服务调查" in rows
        }
        assertTrue(server.requests.joinToString { it.path }, shown)
        scenario.onActivity { println("== QuInvestigationActivity: ${texts(it.window.decorView).filter(String::isNotBlank).joinToString(" | ")}") }
        assertTrue(rows.toString(), "请家长填写" in rows)
        // The first page must be asked for with current=1 and size=10; the check is by substring,
        // so the order of the parameters does not matter.
        val query = server.requests.first { it.path == "/qa/questionnaire/getQuestionnaire" }.query.orEmpty()
        assertTrue(query, "current=1" in query && "size=10" in query)

        // Row 0 is the only record, id 31; its url survey/31 must end up behind the web host with
        // a slash between, so the url extra ends with /survey/31.
        scenario.onActivity { it.findViewById<RecyclerView>(R.id.recycleView).getChildAt(0).performClick() }
        val web = AppRun.nextStarted()!!
        assertEquals(WebActivity::class.java.name, web.component?.className)
        // orEmpty turns a missing extra into an empty string, so both the message and the check
        // run without a null.
        assertTrue(web.getStringExtra("url").orEmpty(), web.getStringExtra("url").orEmpty().endsWith("/survey/31"))
    }
}
