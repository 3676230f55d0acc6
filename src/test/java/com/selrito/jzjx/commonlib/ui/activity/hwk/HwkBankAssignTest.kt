/*
 * Checks the question-bank assignment flow against server answers for the edition list, the book
 * list and the chapter tree of book 361. These feed the textbook title and the chapter rows of a
 * view-based list. A chapter's action starts HwkAssignQuActivity; its intent is captured and
 * launched a second time to load that chapter's questions. HwkCache.assignParams is shared state
 * that these screens read for level, subject and type, so each test clears and sets it before
 * launching. texts flattens a view tree into its TextView texts for the views the Compose rule
 * cannot see. The second test drives the Compose chapter tree of HwkBankActivity.
 */
package com.selrito.jzjx.commonlib.ui.activity.hwk

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.tree.HwkSourceNode
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.widget.StateRecyclerView
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Assigning from the question bank lists the first textbook's chapters; a chapter's action opens its questions, a row each. */
@RunWith(RobolectricTestRunner::class)
class HwkBankAssignTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun firstTextbookChaptersShowAndAChapterOpensItsQuestions() {
        val server = AppRun.server
        server.answer("GET", "/resource/resbook/geteditionlist",
            """{"code":0,"msg":"ok","data":[{"editionId":7,"editionName":"人教版","isSelected":false}]}""")
        server.answer("GET", "/resource/resbook/getbooklist", """{"code":0,"msg":"ok","data":[{"id":361,"editionId":7,
            "editionName":"人教版","gradeName":"高一","name":"必修一","subjectId":2,"levelId":3}]}""")
        // Book 361, the only book answered above, is the path segment here, so the screen is
        // expected to ask for the first book's chapters. Only the first chapter has a child
        // section.
        server.answer("GET", "/resource/reschapter/tree/361", """{"code":0,"msg":"ok","data":[{"id":5001,"name":"第一章 集合",
            "rank":1,"number":"01","levelId":3,"subjectId":2,"children":[{"id":5002,"name":"1.1 集合的概念","rank":2,
            "number":"0101","levelId":3,"subjectId":2}]},{"id":5003,"name":"第二章 函数","rank":1,"number":"02","levelId":3,"subjectId":2}]}""")
        server.answer("GET", "/resource/respoint/list/tree",
            """{"code":0,"msg":"ok","data":[{"id":6001,"name":"函数","rank":1,"number":"K01","levelId":3,"subjectId":2}]}""")
        // Cleared after the answers are registered, so the getbooklist query read below is this
        // screen's own request.
        server.clearRequests()
        // as HwkAssignActivity.gotoSign leaves the cache for the bank (behavior 1)
        HwkCache.clearAssignParams()
        // level 3 and subjectId 2 match the book's levelId and subjectId; the book-list query is
        // checked for both below.
        HwkCache.assignParams.level = 3
        HwkCache.assignParams.subjectId = 2
        HwkCache.assignParams.type = 1
        val scenario = ActivityScenario.launch<HwkBankAssignActivity>(AppRun.intentOf { HwkBankAssignActivity.start(it) })
        var rows = emptyList<String>()
        var title = ""
        // Reads the title and the rows on the main thread inside onActivity on each poll. The wait
        // ends only when the first chapter row and a non-empty title have both appeared.
        assertTrue(AppRun.runUntil {
            scenario.onActivity { a ->
                title = a.findViewById<TextView>(R.id.textbookTitle).text.toString()
                rows = texts(a.findViewById<ViewGroup>(R.id.hwkBankRV))
            }
            "第一章 集合" in rows && title.isNotEmpty()
        })
        println("== HwkBankAssignActivity: $title | ${rows.joinToString(" | ")}")
        // Joins the book's editionName and gradeName with its name, with a subject label between
        // them.
        assertEquals("人教版高一数学必修一", title)
        val query = server.requests.first { it.path == "/resource/resbook/getbooklist" }.query.orEmpty()
        // editionId=7 shows that the edition from geteditionlist is passed on to the book list,
        // even though that edition is not marked isSelected. The query is the failure message.
        assertTrue(query, "levelId=3" in query && "subjectId=2" in query && "editionId=7" in query)

        scenario.onActivity { a ->
            val list = a.findViewById<StateRecyclerView>(R.id.hwkBankRV).recycler
            // the second chapter shows whole in the list
            assertTrue(list.getChildAt(1).bottom <= list.height)
            // The action must have a laid-out width before it is clicked, so it is visible and not
            // merely present.
            val action = list.getChildAt(0).findViewById<View>(R.id.textbookAction)
            assertTrue(action.width > 0)
            action.performClick()
        }
        val next = AppRun.nextStarted()
        assertEquals(HwkAssignQuActivity::class.java.name, next?.component?.className)
        // isChapter true and a source numbered "01" identify the first chapter node, the row whose
        // action was tapped.
        assertTrue(next!!.getBooleanExtra("isChapter", false))
        @Suppress("DEPRECATION")
        assertEquals("01", (next.getSerializableExtra("source") as HwkSourceNode).number)

        // the chapter's questions show a row each
        server.answer("POST", "/resource/examquestion/search/page", """{"code":0,"msg":"ok","data":{"countId":0,"current":1,
            "hitCount":false,"maxLimit":0,"optimizeCountSql":true,"orders":[],"pages":1,"searchCount":true,"size":10,"total":2,"records":[
            {"id":9101,"type":1,"difficulty":0.95,"question":"<p>1+1=?</p>"},{"id":9102,"type":1,"difficulty":0.5,"question":"<p>2+2=?</p>"}]}}""")
        // a tall screen, so two question rows (a 200dp page each until it loads) fit in the list
        RuntimeEnvironment.setQualifiers("h1600dp")
        // Launching the captured intent carries the same extras that the chapter action set.
        val questions = ActivityScenario.launch<HwkAssignQuActivity>(next)
        var rowCount = 0
        // childCount counts only the rows attached to the RecyclerView, so it reaches 2 only when
        // both records are on screen together.
        assertTrue(AppRun.runUntil { questions.onActivity { rowCount = it.findViewById<RecyclerView>(R.id.hwkQuRV).childCount }; rowCount == 2 })
    }

    // the bank's chapter tree, opened by intent, shows a chapter's sections once the chapter is tapped
    @Test
    fun aTappedChapterOfTheBankShowsItsSections() {
        val server = AppRun.server
        server.answer("GET", "/resource/resbook/geteditionlist",
            """{"code":0,"msg":"ok","data":[{"editionId":7,"editionName":"人教版","isSelected":false}]}""")
        server.answer("GET", "/resource/resbook/getbooklist", """{"code":0,"msg":"ok","data":[{"id":361,"editionId":7,
            "editionName":"人教版","gradeName":"高一","name":"必修一","subjectId":2,"levelId":3}]}""")
        server.answer("GET", "/resource/reschapter/tree/361", """{"code":0,"msg":"ok","data":[{"id":5001,"name":"第一章 集合",
            "rank":1,"number":"01","levelId":3,"subjectId":2,"children":[{"id":5002,"name":"1.1 集合的概念","rank":2,
            "number":"0101","levelId":3,"subjectId":2}]},{"id":5003,"name":"第二章 函数","rank":1,"number":"02","levelId":3,"subjectId":2}]}""")
        // Unlike the first test, no type is set here; the screen is opened through startAssign.
        HwkCache.clearAssignParams()
        HwkCache.assignParams.level = 3
        HwkCache.assignParams.subjectId = 2
        ActivityScenario.launch<HwkBankActivity>(AppRun.intentOf { HwkBankActivity.startAssign(it) })
        // Before any tap only top-level chapters show, so the section under the first chapter must
        // be absent.
        assertTrue(AppRun.runUntil { "第一章 集合" in AppRun.texts(compose) })
        assertTrue("1.1 集合的概念" !in AppRun.texts(compose))

        compose.onNodeWithText("第一章 集合").performClick()
        // The failure message prints every Compose text at the time of the assertion.
        assertTrue(AppRun.texts(compose).toString(), AppRun.runUntil { "1.1 集合的概念" in AppRun.texts(compose) })
    }

    /**
     * Walks the tree depth-first: a TextView gives its text, a ViewGroup gives its children's
     * texts in child order, and any other view gives nothing. Blank texts are kept.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
