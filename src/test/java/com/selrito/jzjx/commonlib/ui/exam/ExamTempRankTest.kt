/*
 * Drives the provisional-rank screen against the canned answers of AppRun's stub server. Each test
 * registers JSON for the exam and its class-number list, and the first also registers the posted
 * rank list. Registering these before the activity is launched with an exam id lets the screen's
 * first requests find them. The tests then poll with AppRun.runUntil until the Compose texts or
 * the screen's ExamTempRankVM reach the expected state. They check what the ranking shows, the
 * body posted for it, the subject filter built from a subject-id string, and the error state kept
 * when the exam request returns a non-zero code.
 */
package com.selrito.jzjx.commonlib.ui.exam

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.jalrenex.lib.state.LoadingState
import com.selrito.jzjx.commonlib.vm.exam.ExamTempRankVM
import com.selrito.jzjx.teacher.AppRun
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The temporary rank, opened from a marking task's exam, shows the exam's students ranked by total. */
@RunWith(RobolectricTestRunner::class)
class ExamTempRankTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun anExamsRankingShows() {
        // The rank list is posted to this path; it is kept in a value so the recorded requests can
        // be filtered by it afterwards.
        val rank = "/exam/examstudentscore/get/provisional/list"
        AppRun.server.answer("GET", "/exam/exam/501", """{"code":0,"msg":"ok","data":{"id":501,"name":"期中考试",
            "paperList":[{"subjectId":1,"subjectName":"语文"}]}}""")
        AppRun.server.answer("GET", "/exam/exam/getexamclassnumlist", """{"code":0,"msg":"ok","data":["1203"]}""")
        AppRun.server.answer("POST", rank, """{"code":0,"msg":"ok","data":{"current":1,"total":1,"records":[
            {"orderNum":1,"studentName":"王芳","studentExamId":"260101","classNum":"1203","totalScore":118.5}]}}""")
        // Clearing the log here leaves only the requests this launch makes, so the body check
        // below cannot pick up one from an earlier test.
        AppRun.server.clearRequests()
        // Only the exam id is passed, so no subject restriction applies to this screen.
        val screen = ActivityScenario.launch<ExamTempRankActivity>(AppRun.intentOf { ExamTempRankActivity.start(it, 501) })
        // runUntil yields false if its condition never holds, so asserting it makes a timeout fail
        // here and not at the content checks.
        assertTrue(AppRun.runUntil { "王芳" in AppRun.texts(compose) })
        screen.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("临时榜", "年级排名", "总分", "260101", "1203", "118.5")))
        // The first rank request for exam 501 is taken; with no subject or class picked it must
        // ask for page 1 and carry neither subjectId nor classNum.
        val body = AppRun.server.requests.filter { it.path == rank }.map { JSONObject(it.body) }.first { it.getInt("examId") == 501 }
        assertEquals(1, body.getInt("current"))
        assertTrue(body.toString(), !body.has("subjectId") && !body.has("classNum"))
    }

    @Test
    fun onlyTheGivenSubjectsAreOffered() {
        AppRun.server.answer("GET", "/exam/exam/502", """{"code":0,"msg":"ok","data":{"id":502,"name":"月考",
            "paperList":[{"subjectId":1,"subjectName":"语文"},{"subjectId":2,"subjectName":"数学"},{"subjectId":3,"subjectName":"英语"}]}}""")
        AppRun.server.answer("GET", "/exam/exam/getexamclassnumlist", """{"code":0,"msg":"ok","data":["1203"]}""")
        // "1,3" asks for subject ids 1 and 3 out of the three papers the exam answer lists,
        // leaving id 2 out.
        val screen = ActivityScenario.launch<ExamTempRankActivity>(AppRun.intentOf { ExamTempRankActivity.start(it, 502, "1,3") })
        var subjects = emptyList<String>()
        assertTrue(AppRun.runUntil {
            // The view model is read inside onActivity on each poll; filter id 1 is the subject
            // filter, and its item names stay empty until the filter has been built.
            screen.onActivity { subjects = ViewModelProvider(it)[ExamTempRankVM::class.java].filterList.find { f -> f.id == 1 }?.filterItemList.orEmpty().map { item -> item.name } }
            subjects.isNotEmpty()
        })
        // the subject filter offers all and the two subjects asked for
        assertEquals(listOf("全部", "语文", "英语"), subjects)
    }

    // the exam the rank asks for is gone: the screen's state carries the server's error, not success
    @Test
    fun aFailedExamRequestIsReportedAsAnError() {
        // A non-zero code with null data makes the exam request fail, while the class list below
        // still succeeds.
        AppRun.server.answer("GET", "/exam/exam/503", """{"code":1,"msg":"考试不存在","data":null}""")
        AppRun.server.answer("GET", "/exam/exam/getexamclassnumlist", """{"code":0,"msg":"ok","data":["1203"]}""")
        val screen = ActivityScenario.launch<ExamTempRankActivity>(AppRun.intentOf { ExamTempRankActivity.start(it, 503) })
        var state: LoadingState? = null
        assertTrue(AppRun.runUntil {
            screen.onActivity { state = ViewModelProvider(it)[ExamTempRankVM::class.java].infoState.value.loadingState }
            // Polling stops only once the state has left Idle and Loading, so the assertions below
            // see a settled outcome.
            state != null && state !is LoadingState.Idle && state !is LoadingState.Loading
        })
        assertTrue("$state", state is LoadingState.Error)
        // The message shown is the server's msg field as sent, not a local text.
        assertEquals("考试不存在", state?.message)
    }
}
