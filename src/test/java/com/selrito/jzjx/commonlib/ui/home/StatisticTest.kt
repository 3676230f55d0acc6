/*
 * Opens home with a stored login, switches to the statistics tab, and taps an analysed exam. It
 * checks that the tap starts the teacher report with that exam's statID. Because other tests
 * answer the same two report paths with their own data, the test first puts back the data files'
 * answers. Each data file's path encodes both the HTTP method and the request path.
 */
package com.selrito.jzjx.commonlib.ui.home

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.logout
import com.selrito.jzjx.teacher.AppRun
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** The statistics tab lists the analysed exams; tapping one opens its teacher report. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class StatisticTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = AppRun.server

    @After
    fun tearDown() {
        runBlocking { ApplicationProvider.getApplicationContext<Context>().logout() }
        ProfileCache.token = null
    }

    @Test
    fun analysedExamOpensItsReport() {
        // Other tests answer these paths with their own data: the data files' answers are put back.
        for (file in listOf("POST/report/statexaming/get/exam/ing", "POST/report/stat/reportpage")) {
            // The split turns a data file's path into the method and the request path. For
            // example, "POST/report/stat/reportpage" with limit 2 gives method "POST" and path
            // "report/stat/reportpage", which is answered at "/report/stat/reportpage".
            val (method, path) = file.split("/", limit = 2)
            server.answer(method, "/$path", File("stubs/server/data/$file.json").readText())
        }
        val scenario = ActivityScenario.launch<HomeActivity>(homeWithStoredLogin("stored-token-21"))
        assertTrue(AppRun.runUntil { "李老师" in AppRun.texts(compose) })
        // The 统计分析 label can appear more than once on home, so the last matching node is the one
        // tapped.
        compose.onAllNodesWithText("统计分析").onLast().performClick()
        assertTrue(AppRun.runUntil { "三月月考" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        // The list header, the filter and the subject line are checked together once the exam has
        // loaded.
        assertTrue(AppRun.texts(compose).containsAll(listOf("考试列表", "筛选", "科目：语文,数学")))
        compose.onNodeWithText("三月月考").performClick()
        // The report activity lives outside this module, so its class is compared by name.
        val report = AppRun.nextStarted()!!
        assertEquals("com.jalrenex.report.ui.report.TchReportActivity", report.component?.className)
        // The default of -1 makes a missing extra fail the check. 901 is the statID that the exam
        // list's data gives to the tapped exam.
        assertEquals(901, report.getIntExtra("statID", -1))
    }
}
