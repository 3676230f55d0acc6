/*
 * Drives the teacher report activity with canned replies for the stat info, the user's role flags
 * and the published role list. It covers three cases: a head-teacher-only report, a launch with no
 * report mode, and a two-role report on a taller screen. Every case except the mode-less one
 * builds its intent through ReportModuleRouter.startTchReport. The mode-less case builds the
 * intent by hand, so the activity must refuse it before any request. The two-role case swaps the
 * cached profile's roles and restores them in finally.
 */
package com.jalrenex.report.ui.report

import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalrenex.lib.bean.TeacherRole
import com.jalrenex.lib.router.ReportModuleRouter
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.report.ui.KeyPointStuActivity
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The teacher's exam report shows the tabs the teacher's published roles allow; it needs the report mode. */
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
        // The extras are whatever startTchReport puts in. The 501 matches the stubbed stat id and
        // is checked in the request query at the end.
        val intent = AppRun.intentOf { ReportModuleRouter.startTchReport(1, it, 501) }
        val scenario = ActivityScenario.launch<TchReportActivity>(intent)
        assertTrue(AppRun.runUntil { "高一期中" in AppRun.texts(compose) })
        // The report tab may appear after the title, so this allows it up to 3 seconds. The result
        // is not asserted because the containsAll check below fails anyway if the tab never shows.
        AppRun.runUntil(3_000) { "班主任报告" in AppRun.texts(compose) }
        scenario.onActivity { AppRun.print(it, compose) }
        val texts = AppRun.texts(compose)
        assertTrue(texts.containsAll(listOf("高一期中", "时间：2025-04-20", "班主任报告")))
        // Only role 2 is published and only isBzr is set, so neither the course-teacher tab nor
        // the school tab may appear.
        assertTrue("任课教师报告" !in texts && "校级报告" !in texts)
        assertTrue(AppRun.server.requests.any { it.path == "/report/stat/getstatinfo" && "id=501" in it.query.orEmpty() })
    }

    @Test
    fun withoutModeTheReportSaysSoAndCloses() {
        AppRun.server.clearRequests()
        // The intent carries only statID and no mode extra, which the activity must reject with a
        // toast before loading anything.
        val intent = Intent(ApplicationProvider.getApplicationContext(), TchReportActivity::class.java)
            .putExtra("statID", 501)
        val scenario = ActivityScenario.launch<TchReportActivity>(intent)
        assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast()?.contains("报告模式错误") == true })
        var finishing = false
        scenario.onActivity { finishing = it.isFinishing }
        // Either a finishing activity or a scenario that has already reached DESTROYED counts as
        // closed.
        assertTrue(finishing || scenario.state == androidx.lifecycle.Lifecycle.State.DESTROYED)
        // No stat request shows that the mode check runs before any loading starts.
        assertTrue(AppRun.server.requests.none { it.path == "/report/stat/getstatinfo" })
    }

    // The hint's 我知道了 sits below the tab row and the 240dp guide image, past the default 470dp screen.
    @Test
    @Config(qualifiers = "h640dp")
    fun dismissedSwipeHintStaysAwaySoTabsAndDetailsOpen() {
        // Two roles: head teacher of 1203 and maths teacher of both classes.
        AppRun.signIn()
        // The profile as signed in is kept for the finally block; copy changes only
        // teacherRoleList.
        val profile = ProfileCache.userProfile
        ProfileCache.userProfile = profile?.copy(teacherRoleList = listOf(
            TeacherRole(null, "1203", null, 3, null, null, null, 2, null),
            TeacherRole(null, null, null, 3, null, 2, null, 1, null)))
        try {
            AppRun.server.answer("GET", "/report/stat/getstatinfo", """{"code":0,"msg":"ok","data":{"stat":{"id":502,
                "examId":73,"name":"高一月考","examDate":"2025-05-20","level":3,"examType":1,"isDisplayRank":1}}}""")
            AppRun.server.answer("GET", "/report/stat/getstatuserauthteacherrole",
                """{"code":0,"msg":"ok","data":{"isBzr":1,"isRkjs":1,"isBkzz":0,"isNjzz":0,"isXld":0}}""")
            AppRun.server.answer("POST", "/report/stat/getPublishTeacherRoleList", """{"code":0,"msg":"ok","data":[1,2]}""")
            AppRun.server.answer("GET", "/report/stat/getstatsubjectoption/v2", """{"code":0,"msg":"ok","data":[{"id":2,"name":"数学"}]}""")
            AppRun.server.answer("GET", "/report/stat/getuserclasslist",
                """{"code":0,"msg":"ok","data":{"classNumList":["1203","1204"],"classNumTeachList":["1203","1204"]}}""")
            val scenario = ActivityScenario.launch<TchReportActivity>(AppRun.intentOf { ReportModuleRouter.startTchReport(1, it, 502) })
            val hint = "滑动此处可查看更多报告信息"
            // 我知道了 belongs to the hint, so the hint and the course tab must both be on screen
            // before the tap.
            assertTrue(AppRun.runUntil { hint in AppRun.texts(compose) && "任课教师报告" in AppRun.texts(compose) })
            compose.onNodeWithText("我知道了").performClick()
            // A condition that is never true makes this wait the full second, giving the dismissal
            // time to take effect before the tab is tapped.
            AppRun.runUntil(1_000) { false }
            compose.onNodeWithText("任课教师报告").performClick()
            // The matcher needs both the text and the selected state, so the wait below ends only
            // when the tab switch has happened, not merely when the text exists.
            val course = hasText("任课教师报告") and isSelected()
            assertTrue(AppRun.runUntil { compose.onAllNodes(course).fetchSemanticsNodes().isNotEmpty() })
            // Again waits the full second, so the switch settles before the hint check and the
            // print.
            AppRun.runUntil(1_000) { false }
            scenario.onActivity { AppRun.print(it, compose) }
            // Once dismissed, the hint must not return after a tab change.
            assertTrue(hint !in AppRun.texts(compose))
            // onLast takes the bottom-most 详情, which is scrolled into view before clicking. It
            // opens KeyPointStuActivity with keyPointMode 5 and subjectID 2, the id of the only
            // stubbed subject.
            compose.onAllNodesWithText("详情").onLast().performScrollTo().performClick()
            val keyPoint = AppRun.nextStarted()!!
            assertEquals(KeyPointStuActivity::class.java.name, keyPoint.component?.className)
            assertEquals(5, keyPoint.getIntExtra("keyPointMode", 0))
            assertEquals(2, keyPoint.getIntExtra("subjectID", 0))
        } finally {
            // Restoring in finally keeps the edited roles from leaking into other tests even when
            // an assertion fails.
            ProfileCache.userProfile = profile
        }
    }
}
