/*
 * Runs the comment for an exam in progress from the filter to the report. The subject, class,
 * score-rate and suggested-question endpoints are stubbed, 英语 and class 1204 are picked, and 开始讲评
 * yields an intent for the report screen. The test checks that the chosen subject and class travel
 * as extras. It then launches the report from that intent and checks the rates table, the
 * suggested questions and the POST body built from those choices.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.jalrenex.lib.router.ReportModuleRouter
import com.jalrenex.report.ui.TempReportActivity
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The exam comment's class and subject choice opens the score-rate stats and the suggested questions. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class CommentFilterTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val ratePath = "/report/statexaming/temp/scoreratestatistics/V2"

    @Test
    fun chosenClassAndSubjectShowScoreRatesAndSuggestedQuestions() {
        AppRun.server.answer("GET", "/report/statexaming/temp/getsubjectids",
            """{"code":0,"msg":"ok","data":[{"id":2,"name":"数学"},{"id":3,"name":"英语"}]}""")
        AppRun.server.answer("GET", "/report/stat/getuserclasslist",
            """{"code":0,"msg":"ok","data":{"classNumList":["1203","1204"]}}""")
        AppRun.server.answer("POST", ratePath, """{"code":0,"msg":"ok","data":[{"questionOrder":"3","score":5.0,
            "avgScore":4.0,"classScoreRate":80.0,"schoolScoreRate":70.0,"total":12,"type":1}]}""")
        AppRun.server.answer("GET", "/report/statexaming/getsuggestedimportantquestion",
            """{"code":0,"msg":"ok","data":["3","7"]}""")
        AppRun.server.clearRequests()

        // The comment list's "开始讲评" for an exam in progress.
        val intent = AppRun.intentOf { ReportModuleRouter.startCommentFilterTemp(it, 1, 71, "高一月考", "高一", "2025-03-02") }
        val filter = ActivityScenario.launch<CommentFilterActivity>(intent)
        // 1204 appears only after the class list has loaded.
        assertTrue(AppRun.runUntil { "1204" in AppRun.texts(compose) })
        compose.onNodeWithText("英语").performClick()
        // Waits for the request that the subject change sends before picking the class.
        AppRun.runUntil { AppRun.server.requests.any { "subjectId=3" in it.query.orEmpty() } }
        compose.onNodeWithText("1204").performClick()
        // The condition is never true, so this waits out the full 1_000 before the screen is read.
        AppRun.runUntil(1_000) { false }
        filter.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("高一月考", "学科", "数学", "英语", "行政班", "1203", "1204")))
        compose.onNodeWithText("开始讲评").performClick()
        val report = AppRun.nextStarted()!!
        assertEquals(TempReportActivity::class.java.name, report.component?.className)
        // Subject 3 is 英语 in the subject stub; 0 would be the result if the extra were missing.
        assertEquals(3, report.getIntExtra("defSubjectID", 0))
        assertEquals("1204", report.getStringExtra("defClassNum"))
        filter.close()

        val screen = ActivityScenario.launch<TempReportActivity>(report)
        // 80% comes from classScoreRate 80.0, and 3、7 joins the suggested list ["3","7"] with 、.
        assertTrue(AppRun.runUntil { "80%" in AppRun.texts(compose) && "3、7" in AppRun.texts(compose) })
        screen.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("成绩报告", "进行中", "英语", "1204", "建议重点讲评题目",
            "各题目班级得分率统计", "题号", "3", "5", "4", "70%", "12")))
        val body = AppRun.server.requests.first { it.path == ratePath }.body
        // The body must carry exam 71 from the launch, the chosen class 1204 and subject 3, and
        // classType 1.
        assertTrue(body, listOf("\"examId\":71", "\"classNum\":\"1204\"", "\"subjectId\":3", "\"classType\":1").all { it in body })
        screen.close()
    }
}
