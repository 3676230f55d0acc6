/*
 * Drives the student answer-sheet screen against the local server. A two-student reply is
 * registered for the sheet path, the screen is started through the report router, and the query it
 * sent is checked. The test then pages forward with the next button and back with the previous
 * button. The shared title variable is refreshed inside onActivity on every poll, so each check
 * reads the title as the screen shows it at that moment.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.view.View
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import com.jalrenex.lib.router.ReportModuleRouter
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A class's answer sheets page through its students, the title naming each one and the score. */
@RunWith(RobolectricTestRunner::class)
class ReportStuPaperTest {

    private val path = "/report/statappexampaperevaluation/getstudentexampaper"

    @Test
    fun sheetsShowTheStudentAndScoreAndPageOn() {
        AppRun.server.answer("GET", path, """{"code":0,"msg":"ok","data":[{"studentId":9001,"studentName":"李明",
            "score":135.5},{"studentId":9002,"studentName":"王芳","score":128.0}]}""")
        // Earlier requests are dropped so that the query checked below is the one this launch
        // sent.
        AppRun.server.clearRequests()
        val intent = AppRun.intentOf { ReportModuleRouter.startStuPaperOrigin(it, 501, 72, 1, "1203", 2) }
        val scenario = ActivityScenario.launch<ReportStuPaperActivity>(intent)
        var title = ""
        // Polls until the title equals the expected text and returns false if it never does; the
        // last title read is then the assertion's message.
        fun shows(expected: String) = AppRun.runUntil {
            scenario.onActivity { title = it.findViewById<TextView>(R.id.title).text.toString() }
            title == expected
        }
        assertTrue(AppRun.runUntil { AppRun.server.requests.any { it.path == path } })
        val query = AppRun.server.requests.first { it.path == path }.query.orEmpty()
        assertTrue(query, "id=501" in query && "classType=1" in query && "classNum=1203" in query && "subjectId=2" in query)
        // Two seconds pass with nothing awaited, giving the first sheet time to load before the
        // next button is pressed.
        AppRun.runUntil(2_000) { false }
        scenario.onActivity { it.findViewById<TextView>(R.id.btnNext).performClick() }
        assertTrue(title, shows("王芳  128分"))
        scenario.onActivity { assertTrue(it.findViewById<View>(R.id.stuPager).height > 0) }
        println("== ReportStuPaperActivity: $title")
        scenario.onActivity { it.findViewById<TextView>(R.id.btnPrevious).performClick() }
        assertTrue(title, shows("李明  135.5分"))
    }
}
