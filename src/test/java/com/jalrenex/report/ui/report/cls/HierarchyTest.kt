/*
 * Tests the class level-analysis screen against one endpoint whose canned reply is swapped between
 * two loads. The first load uses the category passed to HierarchyActivity.start. Tapping the other
 * category tab must replace the listed students and send exactly one more request. The request log
 * then gives the query of each call.
 */
package com.jalrenex.report.ui.report.cls

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The class's new-gaokao level analysis lists each level's students; another category reloads it. */
@RunWith(RobolectricTestRunner::class)
class HierarchyTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Both replies and the request filter use this one path, so the two loads differ only in their
     * replies and their queries.
     */
    private val path = "/report/statgaokaolevel/classAnalysis"

    @Test
    fun levelsShowStudentsAndCategorySwitchReloads() {
        AppRun.server.answer("GET", path, """{"code":0,"msg":"ok","data":{"classNum":"1203","subjectCategory":8,
            "levelGroups":[{"levelName":"985","levelType":4,"studentCount":1,"studentNames":["李明"]}]}}""")
        AppRun.server.clearRequests()
        // The class report's "详情" passes the category chosen there (8, 物理类).
        val intent = AppRun.intentOf { HierarchyActivity.start(it, 501, 8, "1203") }
        val scenario = ActivityScenario.launch<HierarchyActivity>(intent)
        assertTrue(AppRun.runUntil { "李明" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("高考层级分析详情", "物理类", "历史类", "985：1人", "李明")))

        // The second reply is set before the tap so that the reload receives it. Its different
        // students show whether the list was replaced or appended to.
        AppRun.server.answer("GET", path, """{"code":0,"msg":"ok","data":{"classNum":"1203","subjectCategory":4,
            "levelGroups":[{"levelName":"双一流","levelType":2,"studentCount":2,"studentNames":["王芳","赵强"]}]}}""")
        compose.onNodeWithText("历史类").performClick()
        assertTrue(AppRun.runUntil { "王芳" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        val texts = AppRun.texts(compose)
        // The first level's student must be gone, which proves the list was replaced.
        assertTrue(texts.containsAll(listOf("双一流：2人", "王芳", "赵强")) && "李明" !in texts)
        val asked = AppRun.server.requests.filter { it.path == path }.map { it.query.orEmpty() }
        // Exactly two calls means the first load ran once and the category tap caused one reload.
        assertEquals(asked.toString(), 2, asked.size)
        // The first query carries every argument given to start: stat 501, category 8 and class
        // 1203.
        assertTrue(asked[0], listOf("statId=501", "subjectCategory=8", "classNum=1203").all { it in asked[0] })
        // The reload keeps the class number and sends the newly tapped category 4.
        assertTrue(asked[1], "subjectCategory=4" in asked[1] && "classNum=1203" in asked[1])
    }
}
