/*
 * Stubs the rank analysis with one rising student and empty other lists, launches the class view,
 * and checks the tabs, the column headers, the student's row and the query built from the launch
 * arguments.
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

/** A class's key students open on the rank analysis, with the students who rose most. */
@RunWith(RobolectricTestRunner::class)
class KeyPointStuTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val path = "/report/statappclassreport/focusonrankanalysis"

    @Test
    fun classRankAnalysisShowsTheStudentsWhoRose() {
        AppRun.server.answer("GET", path, """{"code":0,"msg":"ok","data":{"progressList":[{"studentId":9001,
            "studentName":"李明","score":135.5,"classRank":3,"schoolRank":20,"type":1,"amount":12}],
            "backList":[],"topList":[],"endList":[]}}""")
        AppRun.server.clearRequests()
        val intent = AppRun.intentOf {
            KeyPointStuActivity.startClass(it, 1, 501, 72, null, 3, "1203", 1, 2, "数学", true)
        }
        val scenario = ActivityScenario.launch<KeyPointStuActivity>(intent)
        assertTrue(AppRun.runUntil { "李明" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        // 数学 among the headers is the subject name passed to startClass; the response carries no
        // subject name.
        assertTrue(AppRun.texts(compose).containsAll(listOf("排名分析", "临界生", "优生劣科", "进步最大5名", "姓名",
            "数学", "班级排名", "校排名", "进步", "李明", "135.5")))
        val query = AppRun.server.requests.first { it.path == path }.query.orEmpty()
        // Id 501, class 1203 and subject 2 are all startClass arguments.
        assertTrue(query, "id=501" in query && "classNum=1203" in query && "subjectId=2" in query)
    }
}
