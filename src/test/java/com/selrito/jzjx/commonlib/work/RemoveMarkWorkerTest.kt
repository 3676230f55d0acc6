/*
 * Checks that leaving the marking screen makes RemoveMarkWorker tell the server to release the
 * paper that was open. The test first makes the process look like the app's own, because
 * WorkManager runs work at once only there. It then starts androidx.startup's provider so
 * WorkManager is initialised from the manifest, and answers the marking requests with one question
 * and one paper. After the paper loads, the screen is closed, and the release request's method and
 * body are checked against the ids in those answers.
 */
package com.selrito.jzjx.commonlib.work

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.selrito.jzjx.commonlib.data.local.mark.MarkDef
import com.selrito.jzjx.commonlib.ui.activity.mark.MarkLandscapeActivity
import com.selrito.jzjx.teacher.AppRun
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowApplication

/**
 * Leaving the marking screen: MarkVM hands RemoveMarkWorker to WorkManager (started by androidx.startup
 * from the manifest), and the worker tells the server to release the paper that was open.
 */
@RunWith(RobolectricTestRunner::class)
class RemoveMarkWorkerTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun leavingTheMarkingScreenReleasesTheOpenPaper() {
        // Android names the app's process after its package (Robolectric leaves both names unset);
        // WorkManager runs work at once only in that process
        val app = ApplicationProvider.getApplicationContext<Context>()
        ShadowApplication.setProcessName(app.packageName)
        app.applicationInfo.processName = app.packageName
        // Starting the provider runs the initializers declared in the manifest, which brings up
        // WorkManager.
        AppRun.startProvider(InitializationProvider::class.java)
        // The paper id 601, question number "12" and sheet detail id 701 in this answer are the
        // values checked in the release body.
        AppRun.server.answer("GET", "/mark/subjective/question/common", """{"code":0,"msg":"ok","data":{
            "examId":501,"examPaperId":601,"examPaperName":"期中语文","subjectId":1,"ruleScore":0,"errorScore":0,
            "scaleType":0,"carryType":0,"sheetDetailId":701,"sheetDetailIdList":[701],"questionNum":"12",
            "questionNumList":["12"],"markStep":1,"markStepList":[1],"markScore":"1","markScoreList":["1"],
            "score":5.0,"scoreList":[5.0]}}""")
        AppRun.server.answer("GET", "/mark/subjective/my/workload",
            """{"code":0,"msg":"ok","data":{"readCount":0,"readCountAll":0,"workload":10,"workloadAll":40}}""")
        // A single paper is returned; its studentId of 9001 and type of 1 are expected back in the
        // release body.
        AppRun.server.answer("GET", "/mark/subjective/question/details", """{"code":0,"msg":"ok","data":[{
            "id":8001,"carryType":0,"errorScore":0,"examPaperId":601,"fontRate":2.0,"questionNum":"12",
            "questionUrl":"","readCount":"0","studentId":9001,"type":1,"workload":"10","rowNum":1,"scanRecordId":77}]}""")
        // The release path needs an answer so the worker's request completes.
        AppRun.server.answer("DELETE", "/exam/monitor/remove/marking", """{"code":0,"msg":"ok","data":null}""")
        // The log is cleared so that only requests from this marking session are searched.
        AppRun.server.clearRequests()

        // The 601 and 701 passed here match the exam paper and sheet detail ids in the answers
        // above.
        val scenario = ActivityScenario.launch<MarkLandscapeActivity>(
            AppRun.intentOf { MarkDef.startMark(it, 601, "12", 10, 1, 0, 701, false) })
        // Waiting for the details request, with up to 20 seconds allowed, means the paper has been
        // asked for before the screen is left.
        assertTrue(AppRun.runUntil(20_000) { AppRun.server.requests.any { it.path == "/mark/subjective/question/details" } })
        // The condition is never true, so this only lets one second pass for the screen to show
        // the paper.
        AppRun.runUntil(1_000) { false }
        scenario.onActivity { AppRun.print(it, compose) }
        // Closing the scenario destroys the screen, which is when the release work is handed to
        // WorkManager.
        scenario.close()

        // The worker runs apart from the screen, so up to 15 seconds are allowed for its request
        // to arrive.
        assertTrue(AppRun.runUntil(15_000) { AppRun.server.requests.any { it.path == "/exam/monitor/remove/marking" } })
        val sent = AppRun.server.requests.first { it.path == "/exam/monitor/remove/marking" }
        assertEquals("DELETE", sent.method)
        val body = JSONObject(sent.body)
        // The body must carry the ids of the paper that was open: 601 and "12" from the question,
        // 9001 and 1 from the paper, and 701 as the sheet detail.
        assertEquals(601, body.getInt("examPaperId")); assertEquals("12", body.getString("questionNum"))
        assertEquals(9001, body.getInt("studentId")); assertEquals(1, body.getInt("type"))
        assertEquals(701, body.getInt("sheetDetailId"))
    }
}
