/*
 * Exercises the answer-approval workshop opened by HomeworkModuleRouter.startApprove for homework
 * 7, with the server answers stubbed before each test. data() stubs the chain of GET calls, so the
 * workshop shows question 1 of class 0701 with one unverified answer "B" from one student.
 * submitRemaining() opens the workshop, presses "提交剩余" and returns the last body posted to the
 * submit path. Most tests set the submit reply themselves, then check the fields sent or the toast
 * shown. A separate test opens the settings and checks the lower bound of the option count.
 */
package com.jalrenex.homework.ui.approve

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.selrito.jzjx.teacher.AppRun
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** In the workshop of an objective question, "提交剩余" sends each student's answer as the verdict. */
@RunWith(RobolectricTestRunner::class)
class ApproveSubmitTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Runs before every test, so each launch meets the same stubbed data.
     */
    @Before
    fun data() {
        val s = AppRun.server
        s.answer("GET", "/homework/hwrecord/get/hwsheet", """{"code":0,"msg":"ok","data":{"name":"周末作业","scoreMode":1}}""")
        // A single class row whose hwId 7 matches the id passed to startApprove.
        s.answer("GET", "/homework/homework/review/class/list", """{"code":0,"msg":"ok","data":[
            {"classNum":"0701","hwId":7,"submitNum":1,"totalNum":40,"scoreRate":0.5,"showScoreRate":1,"verifyRate":0.0}]}""")
        // sheetDetailId 5 is what comes back later as the sheetDetailIds string "5".
        s.answer("GET", "/homework/homework/review/class/question/list", """{"code":0,"msg":"ok","data":[
            {"classNum":"0701","questionNum":"1","selectType":1,"sheetDetailId":5}]}""")
        // optionCount 4 is the starting value that optionCountStopsAtTwo reads; unverifiedCount 1
        // leaves one answer for "提交剩余".
        s.answer("GET", "/homework/hwrecord/verify/error/number", """{"code":0,"msg":"ok","data":[
            {"questionNum":"1","sheetDetailId":5,"selectType":1,"regionalStyle":1,"score":2.0,"answer":"A",
             "optionCount":4,"verifiedCount":0,"unverifiedCount":1}]}""")
        s.answer("GET", "/homework/hwrecord/verify/answer/packetdata", """{"code":0,"msg":"ok","data":[{"answerText":"B","number":"1"}]}""")
        // hwRecordId 11 and hwRecordStudentId 12 are sent back as hwRecordId and id.
        s.answer("GET", "/homework/hwrecord/verify/answer/list", """{"code":0,"msg":"ok","data":{"current":1,"pages":1,"total":1,
            "records":[{"hwId":7,"hwRecordId":11,"hwRecordStudentId":12,"answerText":"B","questionNum":"1",
            "questionExceptionStatus":0,"sheetDetailIds":"5","studentId":3,"studentName":"张三"}]}}""")
    }

    /** Opens the class's workshop and presses "提交剩余"; returns the body sent to the answer submit. */
    private fun submitRemaining(): String? {
        // Only requests from this launch are searched afterwards.
        AppRun.server.clearRequests()
        val scenario = ActivityScenario.launch<android.app.Activity>(AppRun.intentOf { HomeworkModuleRouter.startApprove(it, 7) })
        assertTrue(AppRun.runUntil { "去审阅" in AppRun.texts(compose) })
        compose.onNodeWithText("去审阅").performClick()
        // The wait is on the request rather than on a text, because the answers are fetched after
        // the page opens.
        assertTrue(AppRun.runUntil { AppRun.server.requests.any { it.path == "/homework/hwrecord/verify/answer/list" } })
        // Lets Compose apply the fetched answers before the button is looked up.
        compose.waitForIdle()
        scenario.onActivity { AppRun.print(it, compose) }
        // onFirst is used because more than one node can carry this text.
        compose.onAllNodesWithText("提交剩余").onFirst().performClick()
        // The result is not asserted; if no submit was sent, the function returns null and the
        // caller's !! fails.
        AppRun.runUntil { AppRun.server.requests.any { it.path == "/homework/hwrecord/verify/answer/submit" } }
        // lastOrNull picks the latest submit if several were recorded.
        return AppRun.server.requests.lastOrNull { it.path == "/homework/hwrecord/verify/answer/submit" }?.let {
            assertEquals("POST", it.method)
            it.body
        }
    }

    @Test
    fun remainingAnswersAreSentAsTheVerdict() {
        AppRun.server.answer("POST", "/homework/hwrecord/verify/answer/submit", """{"code":0,"msg":"ok","data":null}""")
        // The body is a JSON array with one object per submitted answer.
        val sent = JSONArray(submitRemaining()!!).getJSONObject(0)
        assertEquals("B", sent.getString("answerText"))
        assertEquals(7, sent.getInt("hwId"))
        assertEquals(11, sent.getInt("hwRecordId"))
        // The student record id 12 goes out under the key "id".
        assertEquals(12, sent.getInt("id"))
        assertEquals("5", sent.getString("sheetDetailIds"))
        // The toast is compared whole, not by substring.
        assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast() == "提交成功！" })
    }

    /** In the settings of the workshop, minus takes the option count of 4 down to 2 and no lower. */
    @Test
    fun optionCountStopsAtTwo() {
        val scenario = ActivityScenario.launch<android.app.Activity>(AppRun.intentOf { HomeworkModuleRouter.startApprove(it, 7) })
        assertTrue(AppRun.runUntil { "去审阅" in AppRun.texts(compose) })
        compose.onNodeWithText("去审阅").performClick()
        assertTrue(AppRun.runUntil { "提交剩余" in AppRun.texts(compose) })
        // The settings icon is the rightmost clickable node of the top bar.
        val clickable = compose.onAllNodes(hasClickAction())
        val nodes = clickable.fetchSemanticsNodes()
        val top = nodes.minOf { it.boundsInRoot.top }
        // Nodes within 40 px of the highest top count as the top bar, and the one furthest right
        // is taken. For example, tops 0, 0 and 120 keep the first two, and the larger left wins.
        clickable[nodes.indices.filter { nodes[it].boundsInRoot.top < top + 40 }
            .maxBy { nodes[it].boundsInRoot.left }].performClick()
        assertTrue(AppRun.runUntil { "选项个数：" in AppRun.texts(compose) })
        // The value is read as the second text after the label, so this depends on the order in
        // which AppRun.texts lists them.
        fun count() = AppRun.texts(compose).let { it[it.indexOf("选项个数：") + 2] }
        assertEquals("4", count())
        // Three presses from 4 would reach 1 without a floor; expecting 2 shows that the count
        // stops there. hasClickAction keeps the match to the button.
        repeat(3) { compose.onNode(hasText("-") and hasClickAction()).performScrollTo().performClick() }
        scenario.onActivity { AppRun.print(it, compose) }
        assertEquals("2", count())
    }

    /** A refused submit shows the server's reason. */
    @Test
    fun refusedSubmitShowsTheServersMessage() {
        // A non-zero code with its msg; the toast must show this msg as it is.
        AppRun.server.answer("POST", "/homework/hwrecord/verify/answer/submit", """{"code":500,"msg":"作业已结束","data":null}""")
        // The returned body is not needed here, only the reaction to the refusal.
        submitRemaining()
        assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast() == "作业已结束" })
    }
}
