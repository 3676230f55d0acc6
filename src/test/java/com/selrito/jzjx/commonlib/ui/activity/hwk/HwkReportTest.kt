/*
 * Tests that a late report reply cannot overwrite the student now on screen. The report for
 * homework 43 is first answered with one score. It is answered again with another score before
 * next and previous are tapped in the same turn. report builds the reply around a score, and
 * student builds the list entries with Gson, so fields without a Kotlin default still get values.
 * The last check expects the first student's score to remain.
 */
package com.selrito.jzjx.commonlib.ui.activity.hwk

import android.view.View
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import com.google.gson.Gson
import com.jalrenex.lib.bean.qa.HwkAnalysisStuVO
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The students' reports of a homework, stepped through with next and previous. */
@RunWith(RobolectricTestRunner::class)
class HwkReportTest {

    /**
     * The screen shows the score with two decimals, so 81.5 is read back as 81.50.
     */
    private fun report(score: Double) = """{"code":0,"msg":"ok","data":{"classAvgScore":70.0,"classHighScore":95.0,
        "questionDetails":[],"score":$score,"scoreRate":"80%","title":"周末作业","totalScore":100.0}}"""

    private fun student(id: Int, name: String) = Gson().fromJson("""{"classNum":"1203","gradeId":10,"name":"$name",
        "schoolId":1,"score":0.0,"studentId":$id,"timeUsed":"","uploadTime":""}""", HwkAnalysisStuVO::class.java)

    @Test
    fun aReportThatComesAfterTheStudentChangedStaysWithItsStudent() {
        val server = AppRun.server
        server.answer("GET", "/qa/hwanswerstudentnew/report/43", report(81.5))
        // as the analysis' student list opens 张三's report
        val scenario = ActivityScenario.launch<HwkReportActivity>(AppRun.intentOf {
            HwkReportActivity.start(it, 43, listOf(student(9001, "张三"), student(9002, "李四")), 9001)
        })
        var score = ""
        // Waits for the score and for exactly two report requests, so the opening requests are
        // done before the clicks below.
        assertTrue(AppRun.runUntil {
            scenario.onActivity { score = it.findViewById<TextView>(R.id.scoreTotal).text.toString() }
            "81.50" in score && server.requests.count { it.path == "/qa/hwanswerstudentnew/report/43" } == 2
        })
        AppRun.runUntil(500) { false }

        // next asks for 李四's report; before it comes, previous goes back to 张三
        server.answer("GET", "/qa/hwanswerstudentnew/report/43", report(92.5))
        // Both clicks run in one main-thread turn, so previous comes before any reply to next.
        scenario.onActivity {
            it.findViewById<View>(R.id.hwkReportBtnNext).performClick()
            it.findViewById<View>(R.id.hwkReportBtnPrevious).performClick()
        }
        // Confirms that next did ask for student 9002, so the check below is about a reply that
        // was really requested.
        assertTrue(AppRun.runUntil { server.requests.any { "studentId=9002" in it.query.orEmpty() } })
        // With a condition that never holds, the wait runs its full span, giving the reply for
        // 9002 time to arrive before the score is read.
        AppRun.runUntil(1_000) { false }
        scenario.onActivity { AppRun.print(it); score = it.findViewById<TextView>(R.id.scoreTotal).text.toString() }
        assertTrue(score, "81.50" in score)
    }
}
