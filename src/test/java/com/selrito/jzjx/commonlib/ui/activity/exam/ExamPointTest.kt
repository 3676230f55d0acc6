/*
 * Drives the exam-point screens on Robolectric against a scripted server. Each test registers
 * canned JSON answers for the endpoints it expects, launches an activity from a param object, and
 * waits for Compose text to appear. It then checks both what was rendered and what the activity
 * sent. The first test follows the whole path: the class analysis list, picking a weak point, and
 * the practice screen launched from the intent the analysis started. The other two open the
 * knowledge-point detail screen, once to read its request body and once with a refused response.
 * Answers are registered before each launch so the first requests already find them.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import android.app.Application
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.selrito.jzjx.commonlib.data.param.ExamKngDetailParam
import com.selrito.jzjx.commonlib.data.param.ExamPointAnalParam
import com.selrito.jzjx.commonlib.data.param.ExamSelectedKngParam
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A class's exam-point analysis lists its knowledge points; picked weak points go on to practice. */
@RunWith(RobolectricTestRunner::class)
class ExamPointTest {

    /**
     * An empty Compose rule attaches to whatever Compose content the launched activities set,
     * because the activities are started through ActivityScenario and not by the rule itself.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun weakPointsPickedFromTheAnalysisOpenThePractice() {
        val server = AppRun.server
        server.answer("POST", "/analy/analystatgrade/knowledge/page", """{"code":0,"msg":"ok","data":{"current":1,
            "total":2,"records":[{"knowledgeId":"K11","knowledgeName":"函数的单调性","frequency":5,"scoreRateAvg":0.42,
            "examPaperId":"88"},{"knowledgeId":"K12","knowledgeName":"集合的运算","frequency":3,"scoreRateAvg":0.9,
            "examPaperId":"88"}]}}""")
        // Cleared after registering the answer so the requests list holds only what this activity
        // sends, which the body check below reads.
        server.clearRequests()
        // as ExamPointFilterActivity's confirm (ExamPointFilterConfirmClick) passes a class's choice
        val param = ExamPointAnalParam(1, levelID = 3, year = 2024, gradeID = 10, clsNum = "1203", subjectID = 2,
            subjectName = "数学", timeID = 1, rangeID = 0)
        val scenario = ActivityScenario.launch<ExamPointAnalActivity>(AppRun.intentOf { ExamPointAnalActivity.start(it, param) })
        // The first record's name appearing means the page answer was parsed and shown; checks
        // made before this would race the load.
        assertTrue(AppRun.runUntil { "函数的单调性" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        // 42% is K11's scoreRateAvg of 0.42 shown as a percent, and 5 is its frequency.
        assertTrue(AppRun.texts(compose).containsAll(listOf("班级考点分析", "知识点", "题目", "42%", "5")))
        val body = server.requests.first { it.path == "/analy/analystatgrade/knowledge/page" }.body
        // The param's clsNum, subjectID and levelID reach the server as classNum, subjectId and
        // level; the body is the message so a failure prints what was sent.
        assertTrue(body, "\"classNum\":\"1203\"" in body && "\"subjectId\":2" in body && "\"level\":3" in body)

        // Switches the list into the mode where rows can be picked and 去出题 is offered.
        compose.onNodeWithText("选择知识点进行薄弱点专练").performClick()
        // nothing picked yet: a warning, and no practice opens
        compose.onNodeWithText("去出题").performClick()
        assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast() == "⚠ 请选择知识点" })
        assertEquals(null, shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity)
        // the stand-in answers every page alike, so the rows repeat: the first is picked
        compose.onAllNodesWithText("函数的单调性")[0].performClick()
        compose.onNodeWithText("去出题").performClick()
        // Picking a row and confirming starts ExamSelectedKngActivity with an ExamSelectedKngParam
        // under the extra "param".
        val next = AppRun.nextStarted()
        assertEquals(ExamSelectedKngActivity::class.java.name, next?.component?.className)
        @Suppress("DEPRECATION")
        val picked = next!!.getSerializableExtra("param") as ExamSelectedKngParam
        // Only the clicked row's id, K11, is carried, and the class number survives into the
        // practice param.
        assertEquals(listOf("K11"), picked.kngList.map { it.knowledgeID })
        assertEquals("1203", picked.clsNum)
        // The analysis is closed before the next screen opens so the text lookups below are not
        // matched against the analysis screen as well.
        scenario.close()

        // The intent captured from the analysis is launched as it is, so the practice screen reads
        // the same serialized param.
        val selected = ActivityScenario.launch<ExamSelectedKngActivity>(next)
        assertTrue(AppRun.runUntil { "函数的单调性" in AppRun.texts(compose) })
        selected.onActivity { AppRun.print(it, compose) }
        // The carried point shows with its 42% rate under the 得分率 and 题量 headers.
        assertTrue(AppRun.texts(compose).containsAll(listOf("得分率", "题量", "42%")))
    }

    /** A knowledge point's mastery is asked for the entry year and grade that the analysis was opened with. */
    @Test
    fun aKnowledgePointsMasteryIsAskedForItsYearAndGrade() {
        val server = AppRun.server
        // The mastery answer lists one mastered student and no unmastered ones, which is enough
        // for the screen to load.
        val path = "/analy/analystatgrade/knowledge/masterinfo"
        server.answer("POST", path, """{"code":0,"msg":"ok","data":{"masteredList":[{"name":"李明","scoreRateAvg":0.85}],
            "unmasterList":[]}}""")
        server.clearRequests()
        val param = ExamKngDetailParam(1, levelID = 3, year = 2024, gradeID = 10, clsNum = "1203", subjectID = 2,
            subjectName = "数学", timeID = 1, rangeID = 0, knowledgeID = "K11", knowledgeName = "函数的单调性")
        ActivityScenario.launch<ExamKngDetailActivity>(AppRun.intentOf { ExamKngDetailActivity.start(it, param) })
        // Waits only for the request, not for rendering, because this test is about what was
        // asked.
        assertTrue(AppRun.runUntil { server.requests.any { it.path == path } })
        val body = server.requests.first { it.path == path }.body
        // year and gradeID from ExamKngDetailParam must arrive as year and gradeId in the mastery
        // body.
        assertTrue(body, "\"year\":2024" in body && "\"gradeId\":10" in body)
    }

    /** A refused question list shows the server's message, not an empty list. */
    @Test
    fun aRefusedKnowledgePointQuestionListShowsItsMessage() {
        // The answer is HTTP 500 with code 500, so the screen's failure path runs and its msg is
        // what must show.
        AppRun.server.answer("POST", "/analy/analystatgrade/question/page", """{"code":500,"msg":"统计服务维护中"}""", 500)
        val param = ExamKngDetailParam(1, levelID = 3, year = 2024, gradeID = 10, clsNum = "1203", subjectID = 2,
            subjectName = "数学", timeID = 1, rangeID = 0, knowledgeID = "K11", knowledgeName = "函数的单调性")
        val scenario = ActivityScenario.launch<ExamKngDetailActivity>(AppRun.intentOf { ExamKngDetailActivity.start(it, param) })
        // The result is kept and asserted after printing, so a failure still prints the screen's
        // contents.
        val shown = AppRun.runUntil { "统计服务维护中" in AppRun.texts(compose) }
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(shown)
    }
}
