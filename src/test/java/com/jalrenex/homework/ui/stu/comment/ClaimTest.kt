/*
 * Tests the claim screen for an unrecognised answer sheet. The error-student list is served for
 * the homework and class, the sheet is confirmed in a dialog, and the POSTed body must carry the
 * sheet's record ids as a number array along with the student id. On success the activity finishes
 * with RESULT_OK and an isRefresh extra. A refused claim shows the server's msg as a toast and
 * keeps the screen open. An empty class makes the screen finish with a parameter-error toast.
 */
package com.jalrenex.homework.ui.stu.comment

import android.app.Activity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.selrito.jzjx.teacher.AppRun
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Claiming an unrecognised answer sheet sends its records for the sheet's student and closes with a refresh. */
@RunWith(RobolectricTestRunner::class)
class ClaimTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Reads isFinishing inside onActivity and returns it, so callers can assert it or poll it
     * through runUntil.
     */
    private fun finishing(scenario: ActivityScenario<Activity>): Boolean {
        var finishing = false
        scenario.onActivity { finishing = it.isFinishing }
        return finishing
    }

    private fun answerSheets() {
        val host = AppRun.server.let { System.getProperty("jzjx.server") }
        // hwRecordIds arrives as the string 11,12, and urlList joins its two image urls with a
        // full-width comma. The claim must send the ids back as the array [11,12].
        AppRun.server.answer("GET", "/homework/hwrecord/full/geterrorstudentlist", """{"code":0,"msg":"ok","data":[
            {"studentId":301,"studentName":"李明","hwRecordIds":"11,12","urlList":"$host/a.png，$host/b.png"}]}""")
    }

    @Test
    fun confirmingAClaimSendsTheSheetsRecords() {
        answerSheets()
        AppRun.server.answer("POST", "/homework/hwrecord/full/claim/hwrecords", """{"code":0,"msg":"ok"}""")
        // Launched for a result so that the finishing result code and its extras can be read.
        val scenario = ActivityScenario.launchActivityForResult<Activity>(AppRun.intentOf { ClaimActivity.startClaim(it, 7, "0701") })
        assertTrue(AppRun.runUntil { AppRun.server.requests.any { it.path.endsWith("geterrorstudentlist") } })
        AppRun.runUntil(1_000) { false }
        scenario.onActivity { AppRun.print(it, compose) }
        val asked = AppRun.server.requests.last { it.path.endsWith("geterrorstudentlist") }.query.orEmpty()
        // Both arguments given to startClaim, hwId 7 and class 0701, must reach the list request.
        assertTrue("hwId=7" in asked && "classNum=0701" in asked)
        compose.onNodeWithText("作业认领").assertExists()
        // The screen must not be finishing before the claim, so the finish checked later follows
        // from confirming it.
        assertFalse(finishing(scenario))
        compose.onNodeWithText("确认这份就是我的作业").performClick()
        compose.onNodeWithText("确定").performClick()
        assertTrue(AppRun.runUntil { AppRun.server.requests.any { it.path.endsWith("claim/hwrecords") } })
        val sent = JSONObject(AppRun.server.requests.last { it.path.endsWith("claim/hwrecords") }.body)
        // The string of ids is sent back as a JSON array of numbers, in the order served.
        assertEquals("[11,12]", sent.getJSONArray("hwRecordIds").toString())
        assertEquals(301, sent.getInt("studentId"))
        assertTrue(AppRun.runUntil { finishing(scenario) })
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        // Using false as the default makes a missing isRefresh extra fail the check.
        assertTrue(scenario.result.resultData.getBooleanExtra("isRefresh", false))
    }

    /** A refused claim tells the server's reason and leaves the sheet open; a claim without a class is not opened. */
    @Test
    fun refusedOrIncompleteClaimsStayUnsent() {
        answerSheets()
        AppRun.server.answer("POST", "/homework/hwrecord/full/claim/hwrecords", """{"code":500,"msg":"该答卷已被认领"}""")
        // A plain launch is enough here, since only the toast and the finishing flag are checked.
        val scenario = ActivityScenario.launch<Activity>(AppRun.intentOf { ClaimActivity.startClaim(it, 7, "0701") })
        assertTrue(AppRun.runUntil { "确认这份就是我的作业" in AppRun.texts(compose) })
        AppRun.runUntil(1_000) { false }
        compose.onNodeWithText("确认这份就是我的作业").performClick()
        compose.onNodeWithText("确定").performClick()
        assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast() == "该答卷已被认领" })
        assertFalse(finishing(scenario))
        scenario.close()

        // An empty class number is refused: the screen finishes by itself, and 参数错误 is the latest
        // toast.
        val incomplete = ActivityScenario.launch<Activity>(AppRun.intentOf { ClaimActivity.startClaim(it, 7, "") })
        assertTrue(AppRun.runUntil { finishing(incomplete) })
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast())
    }
}
