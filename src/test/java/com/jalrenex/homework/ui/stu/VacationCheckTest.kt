/*
 * Exercises the holiday homework check screen. One multiple-choice question is served with answer
 * B and four options; the pupil adds C, submits and confirms. The POSTed JSON array must then
 * carry the combined answer and the record's student id. The activity is launched for a result so
 * that its finishing and its RESULT_OK can be checked. The second test shows the correction
 * surviving a refused submit: once the server's answer is switched to success, the same choice is
 * sent again.
 */
package com.jalrenex.homework.ui.stu

import android.app.Activity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.selrito.jzjx.teacher.AppRun
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Checking a photographed holiday homework; a corrected choice is sent back and the check closes. */
@RunWith(RobolectricTestRunner::class)
class VacationCheckTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun correctedChoiceIsSubmitted() {
        // optionCount 4 gives the choices A to D. hwRecordStudentId 21 must come back unchanged in
        // the submitted body.
        AppRun.server.answer("GET", "/homework/hwrecord/question/list", """{"code":0,"msg":"ok","data":[
            {"hwId":7,"questionNum":"1","type":0,"answerText":"B","optionCount":4,"status":1,"hwRecordStudentId":21}]}""")
        AppRun.server.answer("POST", "/homework/hwrecord/photo/submit", """{"code":0,"msg":"ok"}""")
        AppRun.server.clearRequests()
        // launchActivityForResult is what lets scenario.result report the result code set when the
        // screen finishes.
        val scenario = ActivityScenario.launchActivityForResult<Activity>(
            AppRun.intentOf { HomeworkModuleRouter.startVacationCheck(it, 7) })
        assertTrue(AppRun.runUntil { "第1题" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("作业核对", "正确", "A", "B", "C", "D")))
        assertEquals("hwId=7", AppRun.server.requests.first { it.path == "/homework/hwrecord/question/list" }.query)
        compose.onNodeWithText("C").performClick()
        compose.onNodeWithText("提交").performClick()
        compose.onNodeWithText("确定").performClick()
        // isFinishing is read inside onActivity and copied into a local, so runUntil can poll it
        // from the test.
        assertTrue(AppRun.runUntil { var done = false; scenario.onActivity { done = it.isFinishing }; done })
        val sent = JSONArray(AppRun.server.requests.last { it.path == "/homework/hwrecord/photo/submit" }.body).getJSONObject(0)
        // Tapping C keeps the served B selected, so the answer sent is BC and not just C.
        assertEquals("BC", sent.getString("answerText"))
        assertEquals(21, sent.getInt("hwRecordStudentId"))
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
    }

    /** A refused submit keeps the corrected choice, so a second try sends it. */
    @Test
    fun refusedSubmitKeepsTheCorrection() {
        AppRun.server.answer("GET", "/homework/hwrecord/question/list", """{"code":0,"msg":"ok","data":[
            {"hwId":7,"questionNum":"1","type":0,"answerText":"B","optionCount":4,"status":1,"hwRecordStudentId":21}]}""")
        AppRun.server.answer("POST", "/homework/hwrecord/photo/submit", """{"code":500,"msg":"提交失败"}""")
        AppRun.server.clearRequests()
        val scenario = ActivityScenario.launchActivityForResult<Activity>(
            AppRun.intentOf { HomeworkModuleRouter.startVacationCheck(it, 7) })
        assertTrue(AppRun.runUntil { "第1题" in AppRun.texts(compose) })
        compose.onNodeWithText("C").performClick()
        compose.onNodeWithText("提交").performClick()
        compose.onNodeWithText("确定").performClick()
        // Waiting for exactly one submit request confirms that the refused request went out before
        // the answer is changed.
        assertTrue(AppRun.runUntil { AppRun.server.requests.count { it.path == "/homework/hwrecord/photo/submit" } == 1 })
        // This wait has a condition that never holds and its result is ignored. It gives the
        // refused submit's handling time to settle before the second tap.
        AppRun.runUntil(1_000) { false }
        // Registering the same method and path again replaces the refusal, so the next submit is
        // accepted.
        AppRun.server.answer("POST", "/homework/hwrecord/photo/submit", """{"code":0,"msg":"ok"}""")
        compose.onNodeWithText("提交").performClick()
        compose.onNodeWithText("确定").performClick()
        assertTrue(AppRun.runUntil { AppRun.server.requests.count { it.path == "/homework/hwrecord/photo/submit" } == 2 })
        val sent = JSONArray(AppRun.server.requests.last { it.path == "/homework/hwrecord/photo/submit" }.body).getJSONObject(0)
        // The second request still carries BC, so the refused submit did not reset the selection
        // to the served B.
        assertEquals("BC", sent.getString("answerText"))
    }
}
