/*
 * Opens the comment detail screen in two ways. As a homework question through the router, its
 * analysis stub carries class and grade averages. As an exam through startStat, its score-rate
 * stub is empty. Each test waits for a text the stub should produce and then checks the query the
 * screen sent.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.jalrenex.lib.router.ReportModuleRouter
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A homework question's comment shows the class and grade rates that the analysis returns. */
@RunWith(RobolectricTestRunner::class)
class CommentDetailTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val path = "/homework/report/comment/question/analysis"

    @Test
    fun homeworkQuestionShowsClassAndGradeRates() {
        AppRun.server.answer("GET", path, """{"code":0,"msg":"ok","data":{"questions":[{"isObjective":0,
            "question":"阅读下面的文字","regionalStyle":0,"questionOrder":"3","sheetDetailId":41,"questionObj":[
            {"questionId":301,"questionOrder":"3","score":8.0,"classAvgScore":6.0,"classScoreRate":75.0,
            "gradAvgScore":5.0,"gradeScoreRate":62.5,"sheetDetailId":41}]}]}}""")
        AppRun.server.clearRequests()
        val intent = AppRun.intentOf {
            ReportModuleRouter.startCommentDetailForHomework(it, 88, 41, 1, false, 2, "1203")
        }
        val scenario = ActivityScenario.launch<CommentDetailActivity>(intent)
        // The class and grade rates share one text node, so it is found by the class label and
        // then checked for both values.
        assertTrue(AppRun.runUntil { AppRun.texts(compose).any { "班级均分/得分率：" in it } })
        scenario.onActivity { AppRun.print(it, compose) }
        val rates = AppRun.texts(compose).first { "班级均分/得分率：" in it }
        assertTrue(rates, "75" in rates && "年级均分/得分率：" in rates && "62.5" in rates)
        val asked = AppRun.server.requests.first { it.path == path }
        // hwId 88 and class 1203 come from the router arguments.
        assertTrue(asked.query.orEmpty(), "hwId=88" in asked.query.orEmpty() && "classNum=1203" in asked.query.orEmpty())
    }

    @Test
    fun examCommentWithoutQuestionsShowsEmpty() {
        val rates = "/report/statappexampaperevaluation/scoreratestatistics"
        // An empty data array must lead to the empty-state text.
        AppRun.server.answer("GET", rates, """{"code":0,"msg":"ok","data":[]}""")
        AppRun.server.clearRequests()
        val intent = AppRun.intentOf {
            CommentDetailActivity.startStat(it, 1, 501, 72, null, 1, "1203", 2, "数学", isUnion = false)
        }
        val scenario = ActivityScenario.launch<CommentDetailActivity>(intent)
        assertTrue(AppRun.runUntil { "暂无内容，去其他地方看看吧~" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        val asked = AppRun.server.requests.first { it.path == rates }
        // Exam id 501, the second startStat argument, is sent as id.
        assertTrue(asked.query.orEmpty(), "id=501" in asked.query.orEmpty())
    }
}
