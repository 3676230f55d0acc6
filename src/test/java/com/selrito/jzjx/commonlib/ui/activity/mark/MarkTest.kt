/*
 * Drives the subjective marking screens under Robolectric against the test server. The first test
 * renders a task list from one list response and checks its counts. It then taps continue and
 * checks both the activity started next and the values left in MarkDef.markParam. The second test
 * starts the marking screen directly with those same values, waits for the score panel, taps a
 * score, and reads back the JSON body posted to the score endpoint. Each test launches its own
 * activity, so neither depends on the other having run first.
 */
package com.selrito.jzjx.commonlib.ui.activity.mark

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.compose.ui.test.onNodeWithText
import com.selrito.jzjx.commonlib.data.local.mark.MarkDef
import com.selrito.jzjx.teacher.AppRun
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The marking task list, and marking one question as the list opens it (mode 0, role 1). */
@RunWith(RobolectricTestRunner::class)
class MarkTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun taskListShowsEachQuestionAndOpensItsMarking() {
        // The list holds one paper with one question, and its counts feed the labels checked
        // below: readCount 2 over workload 10 as the personal figure, and readCountAll 5 over
        // workloadAll 40 as the overall one.
        AppRun.server.answer("GET", "/mark/subjective/list", """{"code":0,"msg":"ok","data":{"subjectiveMarkList":[{
            "examId":501,"examPaperId":601,"examPaperName":"期中语文","subjectId":1,"subjectName":"语文","type":1,
            "examStudentCount":40,"sheetCount":40,"ifMarkCountPaper":true,"markList":[{"questionNum":"12",
            "examPaperId":601,"sheetDetailId":701,"type":1,"readCount":2,"workload":10,"readCountAll":5,"workloadAll":40}]}]}}""")
        val scenario = ActivityScenario.launch<MarkTaskActivity>(AppRun.intentOf { MarkTaskActivity.start(it) })
        // Waiting for the continue button ensures the list response has been rendered before any
        // text is read.
        assertTrue(AppRun.runUntil { "继续批阅" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("阅卷打分", "单评(3)", "我的：2/10", "整体：5/40")))

        compose.onNodeWithText("继续批阅").performClick()
        // One tap has two results, and both are checked: it starts the landscape marking activity
        // and stores the chosen question in MarkDef.markParam.
        assertEquals(MarkLandscapeActivity::class.java.name, AppRun.nextStarted()?.component?.className)
        with(MarkDef.markParam) {
            assertEquals(601, examID); assertEquals("12", quNumber); assertEquals(1, role); assertEquals(0, mode)
            assertEquals(701, sheetDetailID); assertEquals(10, workload)
        }
    }

    @Test
    fun aScoreTappedOnThePanelIsCommittedToTheServer() {
        // A small real PNG on disk gives the question details a questionUrl that resolves to a
        // local file by URI, so no network is needed.
        val image = File.createTempFile("answer", ".png").apply {
            ImageIO.write(BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", this)
        }
        // Every endpoint the marking screen calls when it opens gets an answer here, and the
        // scoring panel the test waits for is built from these responses.
        AppRun.server.answer("GET", "/mark/subjective/question/common", """{"code":0,"msg":"ok","data":{
            "examId":501,"examPaperId":601,"examPaperName":"期中语文","subjectId":1,"ruleScore":0,"errorScore":0,
            "scaleType":0,"carryType":0,"sheetDetailId":701,"sheetDetailIdList":[701],"questionNum":"12",
            "questionNumList":["12"],"markStep":1,"markStepList":[1],"markScore":"1","markScoreList":["1"],
            "score":5.0,"scoreList":[5.0]}}""")
        AppRun.server.answer("GET", "/mark/subjective/my/workload",
            """{"code":0,"msg":"ok","data":{"readCount":0,"readCountAll":0,"workload":10,"workloadAll":40}}""")
        AppRun.server.answer("GET", "/mark/subjective/question/details", """{"code":0,"msg":"ok","data":[{
            "id":8001,"carryType":0,"errorScore":0,"examPaperId":601,"fontRate":2.0,"questionNum":"12",
            "questionUrl":"${image.toURI()}","readCount":"0","studentId":9001,"type":1,"workload":"10",
            "rowNum":1,"scanRecordId":77}]}""")
        AppRun.server.answer("POST", "/mark/markinfo/score", """{"code":0,"msg":"ok","data":null}""")
        // Clearing the recorded requests here leaves only the marking screen's own calls for the
        // checks below.
        AppRun.server.clearRequests()

        val scenario = ActivityScenario.launch<MarkLandscapeActivity>(
            AppRun.intentOf { MarkDef.startMark(it, 601, "12", 10, 1, 0, 701, false) })
        // The matcher needs both a text of 3 and a click action, so only a score button matches,
        // not any other text reading 3.
        val score = hasText("3") and hasClickAction()
        // The long wait covers the several requests and the question details that must arrive
        // before the panel appears.
        assertTrue(AppRun.runUntil(20_000) {
            compose.onAllNodes(score).fetchSemanticsNodes().isNotEmpty()
        })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue("paper asked for", AppRun.server.requests.any {
            it.path == "/mark/subjective/question/details" && "examPaperId=601" in it.query.orEmpty()
        })

        compose.onAllNodes(score)[0].performClick()
        assertTrue(AppRun.runUntil(15_000) { AppRun.server.requests.any { it.path == "/mark/markinfo/score" } })
        scenario.onActivity { AppRun.print(it, compose) }
        // The score is posted as a JSON array, and its first element carries the tapped score of
        // 3.0 plus the paper, question, student and sheet detail ids, each taken from the
        // responses above.
        val sent = JSONArray(AppRun.server.requests.first { it.path == "/mark/markinfo/score" }.body).getJSONObject(0)
        assertEquals(3.0, sent.getDouble("score"), 0.0)
        assertEquals(601, sent.getInt("examPaperId")); assertEquals("12", sent.getString("questionNum"))
        assertEquals(9001, sent.getInt("studentId")); assertEquals(701, sent.getInt("sheetDetailId"))
    }
}
