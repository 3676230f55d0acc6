/*
 * Launches the distribution screen through two of its entry points against stubbed report
 * endpoints. The top-student test checks how a band's numbers are formatted and which launch
 * arguments reach the query. The level-distribution test checks that a refusal's message is drawn
 * and that the ratio endpoint was actually called.
 */
package com.jalrenex.report.ui

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A class's "全校前N名" drill-down lists each top band with its students. */
@RunWith(RobolectricTestRunner::class)
class DistTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val path = "/report/statappclassreport/topstudent"

    @Test
    fun schoolFrontListShowsBandsAndStudents() {
        AppRun.server.answer("GET", path, """{"code":0,"msg":"ok","data":[{"topId":1,"topName":"前50名","number":2,
            "proportion":4.0,"studentList":[{"studentId":9001,"studentName":"李明","score":135.5},
            {"studentId":9002,"studentName":"王芳","score":128.0}]}]}""")
        AppRun.server.clearRequests()
        val intent = AppRun.intentOf {
            DistActivity.classSchoolFrontDist(it, 1, 501, null, 72, classNum = "1203", subjectID = 2, source = 2)
        }
        val scenario = ActivityScenario.launch<DistActivity>(intent)
        assertTrue(AppRun.runUntil { "李明" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        // number 2 gives 共2人, proportion 4.0 gives 占比：4%, and score 128.0 shows as 128分 while
        // 135.5 keeps its decimal.
        assertTrue(AppRun.texts(compose).containsAll(listOf("全校前N名名单", "前50名", "共2人", "占比：4%", "李明",
            "135.5分", "王芳", "128分")))
        val query = AppRun.server.requests.first { it.path == path }.query.orEmpty()
        // Id 501, class 1203 and subject 2 all come from the classSchoolFrontDist arguments.
        assertTrue(query, "id=501" in query && "classNum=1203" in query && "subjectId=2" in query)
    }

    @Test
    fun refusedLevelDistShowsTheServerMessage() {
        val ratio = "/report/statappschoolreport/ratiosituation"
        // Code 1 with null data is a refusal here, and its msg is the text the screen must show.
        AppRun.server.answer("GET", ratio, """{"code":1,"msg":"暂无等级分布权限","data":null}""")
        AppRun.server.clearRequests()
        val intent = AppRun.intentOf {
            DistActivity.schoolStuLevelDist(it, 1, 501, null, "1203", 2, 2, 0)
        }
        val scenario = ActivityScenario.launch<DistActivity>(intent)
        assertTrue(AppRun.runUntil { "暂无等级分布权限" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.server.requests.any { it.path == ratio })
    }
}
