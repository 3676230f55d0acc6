package com.selrito.jzjx.commonlib.ui.activity.survey

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.selrito.jzjx.teacher.AppRun
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowToast
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** An unanswered survey from the list opens its questions; the chosen option is sent as the answer. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class SurveyTest {

    /**
     * The rule hosts no content of its own; it reads the Compose tree of whichever activity the
     * scenario launched.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun chosenOptionIsSentForTheSurvey() {
        val server = AppRun.server
        // The list screen also asks for the advertising page, so an answer with no records is
        // registered for it.
        server.answer("GET", "/cms/advertising/page", """{"code":0,"msg":"ok","data":{"records":[]}}""")
        // isWrite 0 is the case that the list marks as not filled in and routes to the detail
        // screen, as the assertions below check.
        server.answer("GET", "/qa/questionnaire/getQuestionnaire",
            """{"code":0,"msg":"ok","data":{"current":1,"records":[{"id":7,"title":"作业量调查","description":"每周作业时长","isWrite":0,"createTime":"2025-05-01 08:00:00"}]}}""")
        // Options arrive as one string split on ###, so this question offers two choices, lettered
        // A and B in that order.
        server.answer("GET", "/qa/questionnaire/getQuestion",
            """{"code":0,"msg":"ok","data":{"id":7,"title":"作业量调查","description":"每周作业时长","createTime":"2025-05-01 08:00:00",
               "questionList":[{"id":3,"question":"每天作业多久","options":"一小时###两小时","schoolId":10,"type":1}]}}""")
        server.answer("POST", "/qa/questionnaire/answer", """{"code":0,"msg":"ok"}""")
        val list = ActivityScenario.launch<SurveyActivity>(AppRun.intentOf { SurveyActivity.start(it) })
        assertTrue(AppRun.runUntil { "作业量调查" in AppRun.texts(compose) })
        list.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("问卷调查", "未填写", "每周作业时长")))
        // The stand-in answers every page alike, so the list repeats the survey: the first one is tapped.
        compose.onAllNodesWithText("作业量调查").onFirst().performClick()
        // The tap only records the intent; the detail activity is launched from it separately once
        // the list is closed.
        val detail = AppRun.nextStarted()!!
        assertEquals(SurveyDetailActivity::class.java.name, detail.component?.className)
        list.close()

        val screen = ActivityScenario.launch<SurveyDetailActivity>(detail)
        assertTrue(AppRun.runUntil { "B、两小时" in AppRun.texts(compose) })
        screen.onActivity { AppRun.print(it, compose) }
        // The detail request carries the survey id from the list's record as its whole query.
        assertTrue(server.requests.any { it.path == "/qa/questionnaire/getQuestion" && it.query == "id=7" })
        compose.onNodeWithText("B、两小时").performClick()
        // Cleared after the option tap so that the answer request found below is the one the
        // submit sent.
        server.clearRequests()
        compose.onNodeWithText("提交").performClick()
        assertTrue(AppRun.runUntil { server.requests.any { it.path == "/qa/questionnaire/answer" } })
        // single also fails if the submit sent the answer more than once.
        val body = JSONObject(server.requests.single { it.path == "/qa/questionnaire/answer" }.body)
        assertEquals(7, body.getInt("qn_id"))
        val answer = body.getJSONArray("answer").getJSONObject(0)
        assertEquals(3, answer.getInt("question_id"))
        // The second option is sent as its letter, not as its text.
        assertEquals("B", answer.getString("answer"))
    }

    /** A survey the server refuses to take shows the server's message. */
    @Test
    fun refusedAnswerShowsTheServersMessage() {
        val server = AppRun.server
        server.answer("GET", "/qa/questionnaire/getQuestion",
            """{"code":0,"msg":"ok","data":{"id":8,"title":"食堂满意度","questionList":[{"id":4,"question":"建议","options":"","schoolId":10,"type":3}]}}""")
        // A nonzero code is the refusal; its msg is the text that the toast must show.
        server.answer("POST", "/qa/questionnaire/answer", """{"code":1,"msg":"问卷已结束"}""")
        ActivityScenario.launch<SurveyDetailActivity>(AppRun.intentOf { SurveyDetailActivity.start(it, 8) })
        assertTrue(AppRun.runUntil { "食堂满意度" in AppRun.texts(compose) })
        compose.onNodeWithText("提交").performClick()
        assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast() == "问卷已结束" })
    }

    /** A survey already filled in opens read-only with its questions and options, and nothing to submit. */
    @Test
    fun filledSurveyOpensItsQuestionsReadOnly() {
        val server = AppRun.server
        server.answer("GET", "/cms/advertising/page", """{"code":0,"msg":"ok","data":{"records":[]}}""")
        // isWrite 1 routes the tap to the result screen instead of the detail screen.
        server.answer("GET", "/qa/questionnaire/getQuestionnaire",
            """{"code":0,"msg":"ok","data":{"current":1,"records":[{"id":9,"title":"家校沟通","description":"沟通频率","isWrite":1,"createTime":"2025-05-02 08:00:00"}]}}""")
        server.answer("GET", "/qa/questionnaire/getQuestion",
            """{"code":0,"msg":"ok","data":{"id":9,"title":"家校沟通","questionList":[{"id":5,"question":"多久联系一次","options":"每周###每月","schoolId":10,"type":1}]}}""")
        val list = ActivityScenario.launch<SurveyActivity>(AppRun.intentOf { SurveyActivity.start(it) })
        assertTrue(AppRun.runUntil { "已填写" in AppRun.texts(compose) })
        compose.onAllNodesWithText("家校沟通").onFirst().performClick()
        val result = AppRun.nextStarted()!!
        assertEquals(SurveyResultActivity::class.java.name, result.component?.className)
        list.close()
        val screen = ActivityScenario.launch<SurveyResultActivity>(result)
        // Result rows number the question with a dot and letter the options as "A." and "B.",
        // unlike the detail screen's labels.
        assertTrue(AppRun.runUntil { "1. 多久联系一次" in AppRun.texts(compose) })
        screen.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("家校沟通", "A. 每周", "B. 每月")))
        // The screen is read-only, so no submit label appears anywhere in the tree.
        assertTrue("提交" !in AppRun.texts(compose))
    }
}
