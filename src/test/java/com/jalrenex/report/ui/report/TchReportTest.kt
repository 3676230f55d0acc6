package com.jalrenex.report.ui.report

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalrenex.lib.router.ReportModuleRouter
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J38: the teacher's exam report shows the tabs the teacher's published roles allow; it needs the report mode. */
@RunWith(RobolectricTestRunner::class)
class TchReportTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun headTeacherSeesTheExamAndTheClassReport() {
        AppRun.server.answer("GET", "/report/stat/getstatinfo", """{"code":0,"msg":"ok","data":{"stat":{"id":501,
            "examId":72,"name":"高一期中","examDate":"2025-04-20","level":3,"examType":1,"isDisplayRank":0}}}""")
        AppRun.server.answer("GET", "/report/stat/getstatuserauthteacherrole",
            """{"code":0,"msg":"ok","data":{"isBzr":1,"isRkjs":0,"isBkzz":0,"isNjzz":0,"isXld":0}}""")
        AppRun.server.answer("POST", "/report/stat/getPublishTeacherRoleList", """{"code":0,"msg":"ok","data":[2]}""")
        AppRun.server.clearRequests()
        val intent = AppRun.intentOf { ReportModuleRouter.startTchReport(1, it, 501) }
        val scenario = ActivityScenario.launch<TchReportActivity>(intent)
        assertTrue(AppRun.runUntil { "高一期中" in AppRun.texts(compose) })
        AppRun.runUntil(3_000) { "班主任报告" in AppRun.texts(compose) }
        scenario.onActivity { AppRun.print(it, compose) }
        val texts = AppRun.texts(compose)
        assertTrue(texts.containsAll(listOf("高一期中", "时间：2025-04-20", "班主任报告")))
        assertTrue("任课教师报告" !in texts && "校级报告" !in texts)
        assertTrue(AppRun.server.requests.any { it.path == "/report/stat/getstatinfo" && "id=501" in it.query.orEmpty() })
    }

    @Test
    fun withoutModeTheReportSaysSoAndCloses() {
        AppRun.server.clearRequests()
        val intent = Intent(ApplicationProvider.getApplicationContext(), TchReportActivity::class.java)
            .putExtra("statID", 501)
        val scenario = ActivityScenario.launch<TchReportActivity>(intent)
        assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast()?.contains("报告模式错误") == true })
        var finishing = false
        scenario.onActivity { finishing = it.isFinishing }
        assertTrue(finishing || scenario.state == androidx.lifecycle.Lifecycle.State.DESTROYED)
        assertTrue(AppRun.server.requests.none { it.path == "/report/stat/getstatinfo" })
    }
}
