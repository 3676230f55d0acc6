/*
 * Covers the new marking task list. Each test stubs the list endpoint with one exam whose paper
 * has question 13, launches the list through the router and waits for its texts. A click on a card
 * only yields a started intent through AppRun.nextStarted, so the test checks the intent's target
 * and, for marking, launches it itself to see the requests the marking screen sends. The temp-rank
 * test adds the exam query so the list can tell which exams carry a rank work, and the refusal
 * test checks that the server's message is shown.
 */
package com.jalrenex.marking.ui

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.jalrenex.lib.router.MarkingModuleRouter
import com.jalrenex.marking.ui.marking.MarkingActivity
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The new marking task list opens marking for a started task, in the task's role (second marking). */
@RunWith(RobolectricTestRunner::class)
class TaskTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun continuingATaskOpensMarkingForItsExam() {
        // One exam (501, paper 601) with a single question; its readCountAll 30 and workloadAll
        // 100 become 整体：30/100.
        AppRun.server.answer("GET", "/mark/subjective/list", """{"code":0,"msg":"ok","data":{"subjectiveMarkList":[
            {"examId":501,"examPaperId":601,"examName":"期中考试","subjectName":"语文","subjectId":1,"isClass":0,
             "markList":[{"questionNum":"13","score":10.0,"type":2,"readCount":5,"workload":20,"readCountAll":30,"workloadAll":100}]}]}}""")
        // Stubs for the marking screen's question info and workload, so the MarkingActivity
        // launched below can load.
        AppRun.server.answer("GET", "/mark/subjective/question/common", """{"code":0,"msg":"ok","data":{
            "examId":501,"examPaperId":601,"questionNum":"13","questionNumList":["13"],"score":10.0,"markType":1}}""")
        AppRun.server.answer("GET", "/mark/subjective/my/workload", """{"code":0,"msg":"ok","data":{"readCount":5,"workload":20}}""")
        AppRun.server.clearRequests()
        val tasks = ActivityScenario.launch<TaskActivity>(AppRun.intentOf { MarkingModuleRouter.startTaskList(it) })
        // 期中考试语文 is examName followed by subjectName.
        val shown = listOf("继续批阅", "阅卷打分", "单评（3）", "期中考试语文", "双评", "整体：30/100")
        assertTrue(AppRun.runUntil { AppRun.texts(compose).containsAll(shown) })
        tasks.onActivity { AppRun.print(it, compose) }

        compose.onNodeWithText("继续批阅").performClick()
        // The click records an intent instead of opening the screen, so the test takes it here and
        // launches it after closing the list.
        val intent = AppRun.nextStarted()!!
        assertEquals(MarkingActivity::class.java.name, intent.component?.className)
        tasks.close()
        val marking = ActivityScenario.launch<MarkingActivity>(intent)
        // The workload call is taken as the sign that marking has loaded.
        assertTrue(AppRun.runUntil { AppRun.server.requests.any { it.path == "/mark/subjective/my/workload" } })
        marking.onActivity { AppRun.print(it, compose) }
        val info = AppRun.server.requests.first { it.path == "/mark/subjective/question/common" }.query.orEmpty()
        // The question-info query must carry type=2, the task's type in the list stub, which shows
        // that marking opened in that role.
        assertTrue(info, "examPaperId=501" in info && "type=2" in info)
    }

    /** An exam whose paper has a temp-rank question shows 临时榜, which ARouter opens with the exam's name. */
    @Test
    fun tempRankLinkOpensTheRankList() {
        AppRun.server.answer("GET", "/mark/subjective/list", """{"code":0,"msg":"ok","data":{"subjectiveMarkList":[
            {"examId":501,"examPaperId":601,"examName":"期中考试","subjectName":"语文","subjectId":1,"isClass":0,
             "markList":[{"questionNum":"13","score":10.0,"type":2,"readCount":5,"workload":20,"readCountAll":30,"workloadAll":100}]}]}}""")
        // The examWorkList entry of type 5 for subject 1 is what gives this exam its rank work;
        // TempRankTest shows that an exam with only type 1 is left out.
        AppRun.server.answer("POST", "/exam/exam/querypage", """{"code":0,"msg":"ok","data":{"records":[{"id":501,"examType":0,
            "securityLevel":1,"status":1,"examAllow":0,"examWorkList":[{"subjectId":1,"type":5}]}]}}""")
        val tasks = ActivityScenario.launch<TaskActivity>(AppRun.intentOf { MarkingModuleRouter.startTaskList(it) })
        assertTrue(AppRun.runUntil { "临时榜" in AppRun.texts(compose) })
        compose.onNodeWithText("临时榜").performClick()
        val intent = AppRun.nextStarted()!!
        tasks.onActivity { AppRun.print(it, compose) }
        tasks.close()
        assertEquals("com.jalrenex.report.ui.TempRankListActivity", intent.component?.className)
        // The name extra is examName plus subjectName, 期中考试语文.
        assertEquals("期中考试语文", intent.getStringExtra("name"))
    }

    /** A refused task list shows the server's reason in place of the tasks. */
    @Test
    fun refusedTaskListShowsTheServersMessage() {
        // Code 500 in the body with null data; the screen must show msg in place of the task list.
        AppRun.server.answer("GET", "/mark/subjective/list", """{"code":500,"msg":"阅卷任务维护中","data":null}""")
        val scenario = ActivityScenario.launch<TaskActivity>(AppRun.intentOf { MarkingModuleRouter.startTaskList(it) })
        val shown = AppRun.runUntil { "阅卷任务维护中" in AppRun.texts(compose) }
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(shown)
    }
}
