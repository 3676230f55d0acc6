/*
 * Checks the question detail screen against stubbed answers from the shared test server. open
 * stubs the answer endpoint, launches the screen, waits for the analysis section and returns only
 * the section titles, so each test compares their order and labels. Whether the answer's id equals
 * the requested id decides between plain titles and similar-question titles. The mistake-book test
 * instead clicks a button and reads back the request the screen sent.
 */
package com.jalrenex.lib.ui.question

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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * A question's detail loads its stem, answer and analysis by id; when the server answers with
 * another (similar) question, the original stem is shown first and the sections are marked as the
 * similar question's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class QuestionTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * AppRun.server is reached through AppRun by every test, so a stub set here stays until
     * another answer for the same method and path replaces it.
     */
    private val server = AppRun.server

    private fun open(quID: Int, answeredID: Int): List<String> {
        // The stubbed body uses answeredID as its id, so open(502, 777) makes the server answer
        // with a different question than the one asked for.
        server.answer("GET", "/resource/examquestion/answer/$quID",
            """{"code":0,"msg":"ok","data":{"id":$answeredID,"question":"<p>1+1=?</p>","answer":"<p>2</p>","analysis":"<p>加法</p>","source":"期中"}}""")
        val scenario = ActivityScenario.launch<QuestionActivity>(AppRun.intentOf { QuestionActivity.startDef(it, quID, "<p>原题</p>") })
        // The analysis section comes last, so a text ending in 解析 means all sections are drawn;
        // runUntil's result is asserted so that a timeout fails the test.
        assertTrue(AppRun.runUntil { AppRun.texts(compose).any { it.endsWith("解析") } })
        scenario.onActivity { AppRun.print(it, compose) }
        // Keeps only texts that name a section, for example [题干, 答案, 解析] when both ids match.
        return AppRun.texts(compose).filter { it.contains("题干") || it.contains("答案") || it.contains("解析") }
    }

    @Test
    fun questionShowsItsStemAnswerAndAnalysis() {
        assertEquals(listOf("题干", "答案", "解析"), open(501, 501))
        assertTrue(AppRun.texts(compose).contains("试题详情"))
    }

    /** From the mistake book: the detail offers 订正, which tells the server and turns into 取消订正. */
    @Test
    fun aMistakeIsMarkedCorrectedFromItsDetail() {
        server.answer("GET", "/resource/examquestion/answer/503",
            """{"code":0,"msg":"ok","data":{"id":503,"question":"<p>1+1=?</p>","answer":"<p>2</p>","analysis":"<p>加法</p>"}}""")
        server.answer("GET", "/analy/analystatgrade/question/correct", """{"code":0,"msg":"ok","data":null}""")
        // Cleared so that the correction request found below is the one this launch sent.
        server.clearRequests()
        val scenario = ActivityScenario.launch<QuestionActivity>(AppRun.intentOf { QuestionActivity.startMistake(it, 503, "<p>原题</p>", false) })
        assertTrue(AppRun.runUntil { "订正" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        compose.onNodeWithText("订正").performClick()
        assertTrue(AppRun.runUntil { "取消订正" in AppRun.texts(compose) })
        // The query must match exactly and in this order: question id 503 and is_correct=1 for the
        // corrected state.
        assertEquals("questionId=503&is_correct=1", server.requests.first { it.path == "/analy/analystatgrade/question/correct" }.query)
    }

    @Test
    fun anotherQuestionInTheAnswerIsShownAsSimilarAfterTheOriginalStem() {
        // With ids 502 and 777, the stem passed at launch is titled 原题题干 and the fetched sections
        // get the 同类题 prefix.
        assertEquals(listOf("原题题干", "同类题题干", "同类题答案", "同类题解析"), open(502, 777))
        assertEquals("当前试题无答案解析，已显示同类题", ShadowToast.getTextOfLatestToast())
    }
}
