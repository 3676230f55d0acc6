/*
 * Exercises the screens reached from a marking task for question 12 of paper 601: the marked list
 * and its score-range filter, a typical paper, a whole-paper view, re-marking, returned papers and
 * arbitration. marking registers the common question data, the workload and the score endpoint
 * used by the landscape marking screen. paper builds a details reply around a real temporary PNG
 * so the answer image can load. Tests that score a paper go through tapScore and then read the
 * first score POST with sent. View-based screens are read with viewTexts and printViews, Compose
 * ones with AppRun.texts. freeUiDispatcher must run before launching any screen whose list pages
 * through Compose.
 */
package com.selrito.jzjx.commonlib.ui.activity.mark

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.jaygoo.widget.RangeSeekBar
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.mark.MarkDef
import com.selrito.jzjx.commonlib.ui.dialog.mark.MarkRangeDialog
import com.selrito.jzjx.teacher.AppRun
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlin.coroutines.ContinuationInterceptor

/**
 * Marked papers (a typical paper, re-marking), returned papers and the
 * arbitration mode, each opened as MarkTaskActivity opens it for question 12 of paper 601.
 */
@RunWith(RobolectricTestRunner::class)
class MarkReviewTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Robolectric empties the main looper between tests. A dispatch that Compose's shared UI dispatcher
     * (through which LazyPagingItems takes its pages) had posted in an earlier test is lost with it, and
     * the dispatcher, still marked as scheduled, posts no more: its marks are cleared for this test's list.
     */
    private fun freeUiDispatcher() {
        // AndroidUiDispatcher.Main is a CoroutineContext, and its ContinuationInterceptor element
        // is the dispatcher object whose private flags are reset here.
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        // These names must match the dispatcher's private fields; getDeclaredField throws
        // NoSuchFieldException if they do not exist.
        for (name in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch"))
            AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }.setBoolean(dispatcher, false)
    }

    private val details = "/mark/subjective/review/details/v2"
    private val score = "/mark/markinfo/score"

    /**
     * Each call writes a fresh 40x20 RGB PNG to a temp file and points questionUrl at its file
     * URI, so the image loads without a network. fields is spliced in after a comma, so it must
     * not be empty and must be a comma-separated list of JSON members.
     */
    private fun paper(fields: String): String {
        val image = File.createTempFile("answer", ".png").apply {
            ImageIO.write(BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", this)
        }
        return """{"code":0,"msg":"ok","data":[{"id":8001,"carryType":0,"errorScore":0,"examPaperId":601,
            "fontRate":2.0,"questionNum":"12","questionUrl":"${image.toURI()}","studentId":9001,"rowNum":5,
            "scanRecordId":77,"readCount":"1","workload":"10",$fields}]}"""
    }

    /**
     * Registers the answers shared by the marking tests: common data with a full score of 5.0 for
     * question 12 and sheetDetailId 701, a workload, and a score endpoint that accepts the POST.
     */
    private fun marking() {
        AppRun.server.answer("GET", "/mark/subjective/question/common", """{"code":0,"msg":"ok","data":{
            "examId":501,"examPaperId":601,"examPaperName":"期中语文","subjectId":1,"ruleScore":0,"errorScore":0,
            "scaleType":0,"carryType":0,"sheetDetailId":701,"sheetDetailIdList":[701],"questionNum":"12",
            "questionNumList":["12"],"markStep":1,"markStepList":[1],"markScore":"1","markScoreList":["1"],
            "score":5.0,"scoreList":[5.0]}}""")
        AppRun.server.answer("GET", "/mark/subjective/my/workload",
            """{"code":0,"msg":"ok","data":{"readCount":1,"readCountAll":1,"workload":10,"workloadAll":40}}""")
        AppRun.server.answer("POST", score, """{"code":0,"msg":"ok","data":null}""")
    }

    /**
     * ViewGroup is tested first, and blank texts are dropped, so the joined output and the
     * containsAll checks skip empty labels.
     */
    private fun viewTexts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { viewTexts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        else -> emptyList()
    }

    private fun <A : Activity> printViews(scenario: ActivityScenario<A>) =
        scenario.onActivity { println("== ${it.javaClass.simpleName}: ${viewTexts(it.window.decorView).joinToString(" | ")}") }

    /**
     * The score body is a JSON array; the first element of the first score request is the score
     * that was sent.
     */
    private fun sent(): JSONObject = JSONArray(AppRun.server.requests.first { it.path == score }.body).getJSONObject(0)

    /**
     * Matches only nodes that show the value and are clickable, so a plain label with the same
     * digit is not tapped. The wait has a longer limit for the keypad to appear, and the first
     * match is tapped.
     */
    private fun tapScore(scenario: ActivityScenario<MarkLandscapeActivity>, value: String) {
        val button = hasText(value) and hasClickAction()
        assertTrue(AppRun.runUntil(20_000) { compose.onAllNodes(button).fetchSemanticsNodes().isNotEmpty() })
        scenario.onActivity { AppRun.print(it, compose) }
        compose.onAllNodes(button)[0].performClick()
    }

    /**
     * The marked list, opened as MarkTaskActivity opens a question's marked papers, lists them with
     * their scores; a row is re-marked in the marking screen from its place in the list.
     */
    @Test
    fun theMarkedListShowsThePapersAndOpensOne() {
        AppRun.server.answer("GET", "/mark/markinfo/review/page", """{"code":0,"msg":"ok","data":{"total":2,"records":[
            {"rowNum":5,"score":3.5,"createTime":"2026-12-01 10:05","examPaperId":601,"questionNum":"12","type":1},
            {"rowNum":6,"score":4.0,"createTime":"2026-12-01 10:07","examPaperId":601,"questionNum":"12","type":1}]}}""")
        AppRun.server.answer("GET", "/mark/markinfo/typical/list", """{"code":0,"msg":"ok","data":{"total":0,"records":[]}}""")
        AppRun.server.clearRequests()
        val list = ActivityScenario.launch<MarkedListActivity>(AppRun.intentOf {
            MarkedListActivity.start(it, 601, "期中语文", "12", 5.0, 1, 701, 0, true)
        })
        var rows = emptyList<String>()
        // The rows are taken as loaded once the first record's createTime appears.
        assertTrue(AppRun.runUntil {
            list.onActivity { rows = viewTexts(it.findViewById<View>(R.id.markRV)) }
            "2026-12-01 10:05" in rows
        })
        printViews(list)
        // Each record gives its rowNum and its score as separate texts.
        assertTrue(rows.toString(), rows.containsAll(listOf("5", "3.5", "6", "2026-12-01 10:07")))
        list.onActivity { assertTrue(it.findViewById<View>(R.id.rangeFilter).height > 0) }
        // The header joins the question number with the full score 5.0 given to start, shown as 5.
        list.onActivity { assertEquals("12题 5分", it.findViewById<TextView>(R.id.examInfo).text.toString()) }
        val query = AppRun.server.requests.first { it.path == "/mark/markinfo/review/page" }.query.orEmpty()
        // The first page is requested with the paper, question and sheetDetailId passed to start.
        assertTrue(query, listOf("examPaperId=601", "questionNum=12", "type=1", "sheetDetailId=701", "sortType=2", "current=1")
            .all { it in query })

        list.onActivity {
            // Tapping the first row must start the landscape marking screen.
            it.findViewById<com.selrito.jzjx.commonlib.ui.widget.StateRecyclerView>(R.id.markRV).recycler.getChildAt(0).performClick()
        }
        val started = AppRun.nextStarted()!!
        assertEquals(MarkLandscapeActivity::class.java.name, started.component?.className)
    }

    /** The score range filter, opened again, shows the range that filters the list, not the full range. */
    @Test
    fun theRangeFilterReopensWithTheRangeInUse() {
        val page = "/mark/markinfo/review/page"
        AppRun.server.answer("GET", page, """{"code":0,"msg":"ok","data":{"total":0,"records":[]}}""")
        AppRun.server.answer("GET", "/mark/markinfo/typical/list", """{"code":0,"msg":"ok","data":{"total":0,"records":[]}}""")
        AppRun.server.clearRequests()
        val list = ActivityScenario.launch<MarkedListActivity>(AppRun.intentOf {
            MarkedListActivity.start(it, 601, "期中语文", "12", 5.0, 1, 701, 0, true)
        })
        assertTrue(AppRun.runUntil { AppRun.server.requests.any { it.path == page } })
        var range: MarkRangeDialog? = null
        // Opens the filter dialog, waits until its two value labels read as expected, asserts, and
        // returns the dialog's decor view for further use. executePendingTransactions attaches the
        // dialog fragment now, so single() finds it; single() fails if an earlier dialog is still
        // attached.
        val shown = { expected: String ->
            list.onActivity {
                it.findViewById<View>(R.id.rangeFilter).performClick()
                it.supportFragmentManager.executePendingTransactions()
                range = it.supportFragmentManager.fragments.filterIsInstance<MarkRangeDialog>().single()
            }
            var values = ""
            AppRun.runUntil {
                val view = range!!.requireDialog().window!!.decorView
                values = view.findViewById<TextView>(R.id.value1).text.toString() + "-" + view.findViewById<TextView>(R.id.value2).text
                values == expected
            }
            assertEquals(expected, values)
            range!!.requireDialog().window!!.decorView
        }
        // the teacher narrows the range to 1..3 and confirms it
        shown("0分-5分").apply { findViewById<RangeSeekBar>(R.id.rangeSeek).setProgress(1f, 3f) }.findViewById<View>(R.id.btnOK).performClick()
        // Awaits a page request with the new minimum; the bounds reach the server as decimals, 1.0
        // and 3.0.
        assertTrue(AppRun.runUntil { AppRun.server.requests.any { it.path == page && "minScore=1.0" in it.query.orEmpty() } })
        // last takes the newest page request, the one made after the filter changed.
        val query = AppRun.server.requests.last { it.path == page }.query.orEmpty()
        assertTrue(query, "maxScore=3.0" in query)
        // opened again, the filter shows 1..3 (it showed 0..5)
        shown("1分-3分")
    }

    /**
     * A typical paper, opened as the marked list's typical-papers tab opens its first row, shows
     * the paper with the score given.
     */
    @Test
    fun aTypicalPaperOpensWithItsScore() {
        marking()
        // The four quotes at each end are a raw-string delimiter plus the field's own quote.
        AppRun.server.answer("GET", details, paper(""""studentScore":3.0,"sign":1,"createTime":"2026-12-01 10:05""""))
        AppRun.server.clearRequests()
        val paper = ActivityScenario.launch<MarkClassicActivity>(AppRun.intentOf {
            MarkClassicActivity.start(it, 601, "期中语文", "12", 1, 701, 0, 5, 1, 2, 0.0, 5.0)
        })
        var info = ""
        assertTrue(info, AppRun.runUntil {
            paper.onActivity { info = it.findViewById<TextView>(R.id.info).text.toString() }
            "我给的分数：3分" in info
        })
        printViews(paper)
        // The info block must also carry the full score and the reading order.
        assertTrue(info, "满分：5分" in info && "批阅顺序：5" in info)
        paper.onActivity { assertTrue(it.findViewById<View>(R.id.back).width > 0) }
        val query = AppRun.server.requests.first { it.path == details }.query.orEmpty()
        // The details query must carry the source, the first index, the sort and the paper the
        // screen was opened with.
        assertTrue(query, "sourceType=5" in query && "index=0" in query && "sortType=2" in query && "examPaperId=601" in query)
    }

    /** A typical paper with earlier marks still opens with its score when its image cannot be loaded. */
    @Test
    fun aTypicalPaperWithMarksOpensWhenItsImageFails() {
        marking()
        // questionUrl points at a file that does not exist, so the image load fails while
        // remarksList still holds an earlier mark.
        AppRun.server.answer("GET", details, """{"code":0,"msg":"ok","data":[{"id":8001,"carryType":0,"errorScore":0,
            "examPaperId":601,"fontRate":2.0,"questionNum":"12","questionUrl":"${File("/nonexistent/answer.png").toURI()}",
            "studentId":9001,"rowNum":5,"scanRecordId":77,"studentScore":3.0,"sign":1,"remarksList":[{"id":1,
            "markInfoId":8001,"questionNum":"12","remarks":"3","remarksPosition":"10,5,8,6","type":6}]}]}""")
        val paper = ActivityScenario.launch<MarkClassicActivity>(AppRun.intentOf {
            MarkClassicActivity.start(it, 601, "期中语文", "12", 1, 701, 0, 5, 1, 2, 0.0, 5.0)
        })
        var info = ""
        val shown = AppRun.runUntil {
            paper.onActivity { info = it.findViewById<TextView>(R.id.info).text.toString() }
            "我给的分数：3分" in info
        }
        // The poll result is kept so that a failure message prints the info text last read.
        assertTrue(info, shown)
    }

    /** The rule for a paper marked as a whole (markType 3): full mark and score are the sums over its questions. */
    @Test
    fun aWholePaperShowsTheSumsOfItsQuestions() {
        // The two questions have full scores 2.0 and 3.5, which sum to 5.5. The student's scores
        // of 1.0 and 2.5 sum to 3.5, the score checked below.
        AppRun.server.answer("GET", "/mark/subjective/question/common", """{"code":0,"msg":"ok","data":{
            "examPaperId":601,"markType":3,"sheetDetailId":701,"sheetDetailIdList":[701,702],"questionNum":"12-13",
            "questionNumList":["12","13"],"markStep":1,"markStepList":[1,1],"markScore":"1","markScoreList":["1","1"],
            "score":5.5,"scoreList":[2.0,3.5]}}""")
        AppRun.server.answer("GET", details, """{"code":0,"msg":"ok","data":[
            {"id":8001,"carryType":0,"errorScore":0,"examPaperId":601,"fontRate":2.0,"questionNum":"12","studentId":9001,
             "rowNum":5,"type":1,"studentScore":1.0},
            {"id":8002,"carryType":0,"errorScore":0,"examPaperId":601,"fontRate":2.0,"questionNum":"13","studentId":9001,
             "rowNum":5,"type":1,"studentScore":2.5}]}""")
        val paper = ActivityScenario.launch<MarkClassicActivity>(AppRun.intentOf {
            MarkClassicActivity.start(it, 601, "期中语文", "12", 1, 701, 0, 5, 1, 2, 0.0, 5.5)
        })
        var info = ""
        assertTrue(info, AppRun.runUntil {
            paper.onActivity { info = it.findViewById<TextView>(R.id.info).text.toString() }
            "满分：5.5分" in info
        })
        printViews(paper)
        assertTrue(info, "我给的分数：3.5分" in info)
    }

    /** A marked paper, opened as the marked list's first row opens it, is re-marked as a second marking. */
    @Test
    fun aMarkedPaperIsReMarked() {
        marking()
        AppRun.server.answer("GET", details, paper(""""studentScore":4.0,"type":1"""))
        AppRun.server.clearRequests()
        val scenario = ActivityScenario.launch<MarkLandscapeActivity>(AppRun.intentOf {
            MarkDef.startRecall(it, 601, "12", 1, 701, 0, 1, 0.0, 5.0, 2, 1, true)
        })
        // Taps 3 on the score keypad; the score POST is then awaited.
        tapScore(scenario, "3")
        assertTrue(AppRun.runUntil(15_000) { AppRun.server.requests.any { it.path == score } })
        val query = AppRun.server.requests.first { it.path == details }.query.orEmpty()
        // maxScore=5.0 matches the 5.0 passed to startRecall.
        assertTrue(query, "sourceType=4" in query && "index=0" in query && "maxScore=5.0" in query)
        with(sent()) {
            // again is 1 for this second marking, and type 1 comes from the paper's answer.
            assertEquals(3.0, getDouble("score"), 0.0); assertEquals(1, getInt("again"))
            assertEquals(9001, getInt("studentId")); assertEquals(1, getInt("type"))
        }
    }

    /** The returned papers of a question are listed; the one tapped is marked again by its row number. */
    @Test
    fun aReturnedPaperIsMarkedAgain() {
        marking()
        AppRun.server.answer("GET", "/mark/markinfo/back/list", """{"code":0,"msg":"ok","data":{"total":1,
            "records":[{"rowNum":7,"score":2.0,"extractTime":"2026-12-01 09:00","sheetDetailId":701,
            "examPaperId":601,"questionNum":"12","studentId":9001}]}}""")
        AppRun.server.answer("GET", details, paper(""""studentScore":2.0,"type":1"""))
        AppRun.server.clearRequests()
        // Must run before the launch, because the returned list pages through Compose.
        freeUiDispatcher()
        val list = ActivityScenario.launch<MarkBackActivity>(AppRun.intentOf {
            MarkBackActivity.start(it, 601, "期中语文", "12", "语文", 5.0, 1, false)
        })
        assertTrue(AppRun.runUntil { "第7份" in AppRun.texts(compose) })
        list.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("批阅时间 2026-12-01 09:00", "2分")))
        val listQuery = AppRun.server.requests.first { it.path == "/mark/markinfo/back/list" }.query.orEmpty()
        assertTrue(listQuery, "examPaperId=601" in listQuery && "questionNum=12" in listQuery && "type=1" in listQuery)

        // The tap itself starts the landscape screen and leaves its state in MarkDef's shared
        // fields.
        compose.onAllNodesWithText("第7份")[0].performClick()
        val started = AppRun.nextStarted()!!
        assertEquals(MarkLandscapeActivity::class.java.name, started.component?.className)
        // The back source mode and row 7 at the head of backRowNumList are what the landscape
        // screen, launched next from the captured intent, reads.
        assertEquals(MarkDef.SOURCE_TYPE_BACK, MarkDef.markParam.mode); assertEquals(7, MarkDef.backRowNumList[0])

        val scenario = ActivityScenario.launch<MarkLandscapeActivity>(started)
        tapScore(scenario, "4")
        assertTrue(AppRun.runUntil(15_000) { AppRun.server.requests.any { it.path == score } })
        val query = AppRun.server.requests.first { it.path == details }.query.orEmpty()
        // The details request asks for the tapped paper by its rowNum, 7.
        assertTrue(query, "rowNum=7" in query)
        with(sent()) { assertEquals(4.0, getDouble("score"), 0.0); assertEquals(1, getInt("again")) }
    }

    /** The returned papers' error path: a refused return list shows the server's message in place of the list. */
    @Test
    fun aRefusedReturnListShowsTheServersMessage() {
        AppRun.server.answer("GET", "/mark/markinfo/back/list", """{"code":1,"msg":"返还批改已关闭","data":null}""")
        // Needed here as well, because the refused reply must still reach the Compose list to show
        // its message.
        freeUiDispatcher()
        val list = ActivityScenario.launch<MarkBackActivity>(AppRun.intentOf {
            MarkBackActivity.start(it, 601, "期中语文", "12", "语文", 5.0, 1, false)
        })
        assertTrue(AppRun.runUntil { "返还批改已关闭" in AppRun.texts(compose) })
        list.onActivity { AppRun.print(it, compose) }
    }

    /** An arbitrator (type 4 task, mode 2) sees the markers' scores and sends the arbitrated one. */
    @Test
    fun anArbitratorSeesBothScoresAndSendsTheArbitration() {
        marking()
        // Arbitration reads its own detail endpoint. paper's fields give the two markers' scores,
        // 2.0 and 5.0, with their names.
        AppRun.server.answer("GET", "/mark/subjective/arbitration/detail", paper(""""type":4,"hasArbitration":1,
            "score1":2.0,"teacherName":"张老师","score2":5.0,"teacherName2":"李老师""""))
        AppRun.server.clearRequests()
        val scenario = ActivityScenario.launch<MarkLandscapeActivity>(
            AppRun.intentOf { MarkDef.startMark(it, 601, "12", 10, 4, 2, 701, false) })
        tapScore(scenario, "3")
        val texts = AppRun.texts(compose)
        // Each name must appear with its score inside a single text.
        assertTrue(texts.toString(), texts.any { "张老师（2" in it && "李老师（5" in it })
        assertTrue(AppRun.runUntil(15_000) { AppRun.server.requests.any { it.path == score } })
        // In this mode the ordinary question details must not be fetched.
        assertTrue(AppRun.server.requests.none { it.path == "/mark/subjective/question/details" })
        // The score sent carries type 4 from the arbitration paper.
        with(sent()) { assertEquals(3.0, getDouble("score"), 0.0); assertEquals(4, getInt("type")) }
    }

    /** The arbitration rule: a first marker re-marking a question already arbitrated is told so and sends nothing. */
    @Test
    fun anArbitratedQuestionIsNotRescoredByAMarker() {
        marking()
        AppRun.server.answer("GET", details, paper(""""studentScore":4.0,"type":1,"hasArbitration":1,
            "arbitrationScore":4.0"""))
        AppRun.server.clearRequests()
        val scenario = ActivityScenario.launch<MarkLandscapeActivity>(AppRun.intentOf {
            // isShowProgress is passed by name; the parameters after it take startRecall's
            // defaults.
            MarkDef.startRecall(it, 601, "12", 1, 701, 0, 1, isShowProgress = true)
        })
        tapScore(scenario, "3")
        // A message with the arbitrated score of 4 shows in place of sending.
        assertTrue(AppRun.texts(compose).contains("当前小题已被仲裁：4分，不能修改分数"))
        // With a condition that never holds, the wait runs its full span, so a late score POST
        // would have been recorded before the check.
        AppRun.runUntil(3_000) { false }
        assertFalse(AppRun.server.requests.any { it.path == score })
    }
}
