/*
 * Follows the temporary rank flow across three screens: the exam list, the front list and the rank
 * table. Each screen is launched from the intent that the previous screen's click produced, after
 * that screen is closed. Stubs cover the exam page query, one exam's detail and classes, and the
 * rank page, and the request bodies are then checked for paging and the exam id. The refusal tests
 * stub a failing code on the list query or on the rank query and expect its message on screen.
 */
package com.jalrenex.report.ui

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.jalrenex.lib.router.ReportModuleRouter
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The temporary-rank list shows the exams with a rank work; one opens its score ranking table. */
@RunWith(RobolectricTestRunner::class)
class TempRankTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val rankPath = "/exam/examstudentscore/get/provisional/list"

    @Test
    fun examListOpensTheScoreRanking() {
        // Exam 72 has a type 5 work and exam 73 has only type 1, so only 72 should be listed.
        AppRun.server.answer("POST", "/exam/exam/querypage", """{"code":0,"msg":"ok","data":{"current":1,"size":100,
            "records":[{"id":72,"name":"高一期中","level":3,"year":2025,"examDate":"2025-04-20","ruleId":0,
            "examWorkList":[{"type":5}]},{"id":73,"name":"高一周测","examWorkList":[{"type":1}]}]}}""")
        AppRun.server.answer("GET", "/exam/exam/72", """{"code":0,"msg":"ok","data":{"id":72,"name":"高一期中",
            "paperList":[{"subjectId":2,"subjectName":"数学"}]}}""")
        AppRun.server.answer("GET", "/exam/examstudent/getclassandexamroom/72",
            """{"code":0,"msg":"ok","data":{"classNums":["1203"]}}""")
        // One page that holds one record, with total 1.
        AppRun.server.answer("POST", rankPath, """{"code":0,"msg":"ok","data":{"current":1,"total":1,"records":[
            {"orderNum":1,"studentName":"李明","studentExamId":"250101","classNum":"1203",
            "subjectScoreList":[{"score":135.5,"subjectId":2,"subjectName":"数学"}],"totalScore":135.5}]}}""")
        AppRun.server.clearRequests()

        val list = ActivityScenario.launch<TempRankListActivity>(AppRun.intentOf { ReportModuleRouter.startTempRankList(it) })
        assertTrue(AppRun.runUntil { "高一期中" in AppRun.texts(compose) })
        list.onActivity { AppRun.print(it, compose) }
        assertTrue("高一周测" !in AppRun.texts(compose))
        val page = AppRun.server.requests.first { it.path == "/exam/exam/querypage" }
        // The list asks for page 1 with size 100 in the POST body.
        assertTrue(page.body, "\"current\":1" in page.body && "\"size\":100" in page.body)

        // 查看详情 belongs to exam 72, the only exam listed.
        compose.onNodeWithText("查看详情").performClick()
        val front = AppRun.nextStarted()!!
        assertEquals(TempRankFrontListActivity::class.java.name, front.component?.className)
        list.close()
        val frontScreen = ActivityScenario.launch<TempRankFrontListActivity>(front)
        AppRun.runUntil { "成绩临时榜" in AppRun.texts(compose) }
        frontScreen.onActivity { AppRun.print(it, compose) }
        compose.onNodeWithText("成绩临时榜").performClick()
        val rank = AppRun.nextStarted()!!
        assertEquals(TempRankActivity::class.java.name, rank.component?.className)
        // examID 72 is carried over from the chosen exam; 0 would be the result if the extra were
        // missing.
        assertEquals(72, rank.getIntExtra("examID", 0))
        frontScreen.close()

        val rankScreen = ActivityScenario.launch<TempRankActivity>(rank)
        assertTrue(AppRun.runUntil { "李明" in AppRun.texts(compose) })
        // Later pages come back empty, so the table stops paging.
        AppRun.server.answer("POST", rankPath, """{"code":0,"msg":"ok","data":{"records":[]}}""")
        rankScreen.onActivity { AppRun.print(it, compose) }
        // 250101 is the record's studentExamId, and 135.5 is both the 数学 score and the total.
        assertTrue(AppRun.texts(compose).containsAll(listOf("临时榜", "总分", "数学", "1203", "排名", "全科总分",
            "李明", "250101", "135.5")))
        val asked = AppRun.server.requests.first { it.path == rankPath }.body
        // The first rank request asks for exam 72, page 1, 30 rows.
        assertTrue(asked, "\"examId\":72" in asked && "\"current\":1" in asked && "\"size\":30" in asked)
        rankScreen.close()
    }

    @Test
    fun refusedExamListShowsTheServerMessage() {
        AppRun.server.answer("POST", "/exam/exam/querypage", """{"code":1,"msg":"暂无考试管理权限","data":null}""")
        val list = ActivityScenario.launch<TempRankListActivity>(AppRun.intentOf { ReportModuleRouter.startTempRankList(it) })
        assertTrue(AppRun.runUntil { "暂无考试管理权限" in AppRun.texts(compose) })
        list.onActivity { AppRun.print(it, compose) }
        assertTrue("查看详情" !in AppRun.texts(compose))
        list.close()
    }

    @Test
    fun refusedRankShowsTheServerMessage() {
        // The exam detail and class calls succeed, so the rank query is the only failure.
        AppRun.server.answer("GET", "/exam/exam/72", """{"code":0,"msg":"ok","data":{"id":72,"name":"高一期中",
            "paperList":[{"subjectId":2,"subjectName":"数学"}]}}""")
        AppRun.server.answer("GET", "/exam/examstudent/getclassandexamroom/72",
            """{"code":0,"msg":"ok","data":{"classNums":["1203"]}}""")
        AppRun.server.answer("POST", rankPath, """{"code":1,"msg":"暂无查看排名权限","data":null}""")
        // startTempRank opens the table for exam 72 directly and skips the two list screens.
        val intent = AppRun.intentOf { ReportModuleRouter.startTempRank(it, 1, 72) }
        val rankScreen = ActivityScenario.launch<TempRankActivity>(intent)
        assertTrue(AppRun.runUntil { "暂无查看排名权限" in AppRun.texts(compose) })
        rankScreen.onActivity { AppRun.print(it, compose) }
        rankScreen.close()
    }
}
