/*
 * Opens one student's report through ReportModuleRouter.startStuReportForTch, with canned replies
 * for the subject options and the report details. The first case checks the heading, the score
 * together with its full mark, and a query carrying the stat, subject and student ids from the
 * router call. The second case gives the details endpoint a non-zero code and expects the reply's
 * msg to appear on screen.
 */
package com.jalrenex.report.ui.stu

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.jalrenex.lib.router.ReportModuleRouter
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A teacher opens one student's report and sees the student's score for the chosen subject. */
@RunWith(RobolectricTestRunner::class)
class StuReportTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val path = "/report/statappstudentreport/get/details/v2"

    @Test
    fun studentReportShowsNameAndScore() {
        AppRun.server.answer("GET", "/report/stat/getstatsubjectoption/v2",
            """{"code":0,"msg":"ok","data":[{"id":0,"name":"总分"},{"id":2,"name":"数学"}]}""")
        AppRun.server.answer("GET", path, """{"code":0,"msg":"ok","data":{"studentName":"李明","examDate":"2025-04-20",
            "subjectId":2,"onlyScore":[{"subjectId":2,"studentScore":135.5,"score":135.5,"totalScore":150.0}]}}""")
        AppRun.server.clearRequests()
        // Of these arguments, 501 reaches the query as id, 2 as subjectId and 9001 as studentId,
        // as the final assertion checks.
        val intent = AppRun.intentOf {
            ReportModuleRouter.startStuReportForTch(it, 1, 501, 72, null, "1203", 1, 2, 9001)
        }
        val scenario = ActivityScenario.launch<StuReportActivity>(intent)
        assertTrue(AppRun.runUntil { "李明的成绩报告" in AppRun.texts(compose) })
        // The score line may render after the heading, so this allows up to 3 seconds. The next
        // assertion fails if the line never appears.
        AppRun.runUntil(3_000) { AppRun.texts(compose).any { "满分150" in it } }
        scenario.onActivity { AppRun.print(it, compose) }
        val texts = AppRun.texts(compose)
        // The score and the full mark must sit in the same text node. totalScore 150.0 from the
        // reply must read as 满分150, without the decimal.
        assertTrue(texts.any { "135.5" in it && "满分150" in it })
        assertTrue("数学" in texts)
        val query = AppRun.server.requests.first { it.path == path }.query.orEmpty()
        assertTrue(query, "id=501" in query && "subjectId=2" in query && "studentId=9001" in query)
    }

    @Test
    fun refusedReportShowsTheServersMessage() {
        AppRun.server.answer("GET", "/report/stat/getstatsubjectoption/v2",
            """{"code":0,"msg":"ok","data":[{"id":2,"name":"数学"}]}""")
        // A code of 1 marks a refused report, and its msg must be shown as given.
        AppRun.server.answer("GET", path, """{"code":1,"msg":"该学生未参加本次考试"}""")
        val intent = AppRun.intentOf {
            ReportModuleRouter.startStuReportForTch(it, 1, 501, 72, null, "1203", 1, 2, 9002)
        }
        val scenario = ActivityScenario.launch<StuReportActivity>(intent)
        assertTrue(AppRun.runUntil { "该学生未参加本次考试" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
    }
}
