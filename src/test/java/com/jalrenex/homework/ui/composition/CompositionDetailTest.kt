/*
 * Opens a student's essay detail through the router. It checks the total shown and the query that
 * fetched it.
 */
package com.jalrenex.homework.ui.composition

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A student's homework essay shows the score its criteria add up to. */
@RunWith(RobolectricTestRunner::class)
class CompositionDetailTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val path = "/homework/report/composition/student/detail"

    @Test
    fun homeworkEssayShowsItsScore() {
        // The criteria's student scores, 25.5 and 17.0, add up to the studentScore of 42.5 the
        // screen must show.
        AppRun.server.answer("GET", path, """{"code":0,"msg":"ok","data":{"studentScore":42.5,"scoringCriteria":[
            {"title":"内容","score":30.0,"studentTitleScore":25.5,"weight":0.6},
            {"title":"表达","score":20.0,"studentTitleScore":17.0,"weight":0.4}]}}""")
        AppRun.server.clearRequests()
        val intent = AppRun.intentOf {
            HomeworkModuleRouter.startHomeworkCompositeDetail(it, 1, 88, 41L, 9001, "李明", null)
        }
        val scenario = ActivityScenario.launch<CompositionDetailActivity>(intent)
        assertTrue(AppRun.runUntil { "42.5" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue("得分" in AppRun.texts(compose))
        val query = AppRun.server.requests.first { it.path == path }.query.orEmpty()
        // Of the router arguments, 88, 41L and 9001 must reach the query as hwId, sheetDetailId
        // and studentId. The query itself serves as the failure message.
        assertTrue(query, "hwId=88" in query && "sheetDetailId=41" in query && "studentId=9001" in query)
    }
}
