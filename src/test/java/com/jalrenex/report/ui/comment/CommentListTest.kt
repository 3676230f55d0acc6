/*
 * Checks the comment list screen against canned replies for two endpoints: the in-progress exam
 * list gets one exam, and the paged report list gets one counted report. The test launches the
 * activity and waits for the counted report to render, then reads all screen texts once. From
 * those texts it checks the labels, the order of the two lists and the page request body. Last, it
 * taps the first 开始讲评 and inspects the intent that was started.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.jalrenex.lib.storage.cache.ProfileCache
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The comment list shows exams in progress ahead of counted reports; "开始讲评" opens the filter. */
@RunWith(RobolectricTestRunner::class)
class CommentListTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun examListShowsGoingAndCountedExamsAndStartOpensTheFilter() {
        AppRun.server.answer("POST", "/report/statexaming/get/exam/ing", """{"code":0,"msg":"ok","data":[{"id":71,
            "name":"高一月考","level":3,"year":2025,"examType":0,"type":1,"mode":0,"subjectStr":"语文,数学",
            "examDate":"2025-03-02"}]}""")
        AppRun.server.answer("POST", "/report/stat/reportpage", """{"code":0,"msg":"ok","data":{"current":1,"size":20,
            "total":1,"records":[{"id":501,"examId":72,"name":"高一期中","level":3,"year":2025,"examType":1,"mode":1,
            "subjectStr":"物理","examDate":"2025-04-20","campusInfoV0s":[{"campusName":"东校区"}]}]}}""")
        // Requests are cleared after the replies are set, so the reportpage lookup below only sees
        // calls made by this launch.
        AppRun.server.clearRequests()
        ProfileCache.isHomework = false // a school without homework: one list, titled 试卷讲评 (an earlier sign-in may set it)
        val scenario = ActivityScenario.launch(CommentListActivity::class.java)
        // The texts are read only once below, so this wait must succeed before the assertions on
        // both lists.
        assertTrue(AppRun.runUntil { "高一期中" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        val texts = AppRun.texts(compose)
        assertTrue(texts.containsAll(listOf("试卷讲评", "进行中", "高一月考", "科目：语文, 数学",
            "已统计", "高一期中", "科目：物理", "校区：东校区")))
        // containsAll above already guarantees both names exist, so indexOf never returns -1 here
        // and the comparison means the in-progress exam is listed above the counted report.
        assertTrue(texts.indexOf("高一月考") < texts.indexOf("高一期中"))
        val page = AppRun.server.requests.first { it.path == "/report/stat/reportpage" }
        assertTrue(page.body, "\"current\":1" in page.body && "\"size\":20" in page.body)

        // Index 0 is the topmost 开始讲评, which belongs to the in-progress exam, so the filter
        // receives its examID 71 and no statID.
        compose.onAllNodesWithText("开始讲评")[0].performClick()
        val filter = AppRun.nextStarted()!!
        assertEquals(CommentFilterActivity::class.java.name, filter.component?.className)
        assertEquals(71, filter.getIntExtra("examID", 0))
        assertFalse(filter.hasExtra("statID"))
        assertEquals("高一月考", filter.getStringExtra("examName"))
    }
}
