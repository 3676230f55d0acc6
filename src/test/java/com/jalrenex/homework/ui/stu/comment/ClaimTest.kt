package com.jalrenex.homework.ui.stu.comment

import android.app.Activity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.selrito.jzjx.teacher.AppRun
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J52: claiming an unrecognised answer sheet sends its records for the sheet's student and closes with a refresh. */
@RunWith(RobolectricTestRunner::class)
class ClaimTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun confirmingAClaimSendsTheSheetsRecords() {
        val host = AppRun.server.let { System.getProperty("jzjx.server") }
        AppRun.server.answer("GET", "/homework/hwrecord/full/geterrorstudentlist", """{"code":0,"msg":"ok","data":[
            {"studentId":301,"studentName":"李明","hwRecordIds":"11,12","urlList":"$host/a.png，$host/b.png"}]}""")
        AppRun.server.answer("POST", "/homework/hwrecord/full/claim/hwrecords", """{"code":0,"msg":"ok"}""")
        val scenario = ActivityScenario.launchActivityForResult<Activity>(AppRun.intentOf { ClaimActivity.startClaim(it, 7, "0701") })
        assertTrue(AppRun.runUntil { AppRun.server.requests.any { it.path.endsWith("geterrorstudentlist") } })
        AppRun.runUntil(1_000) { false }
        scenario.onActivity { AppRun.print(it, compose) }
        val asked = AppRun.server.requests.last { it.path.endsWith("geterrorstudentlist") }.query.orEmpty()
        assertTrue("hwId=7" in asked && "classNum=0701" in asked)
        compose.onNodeWithText("作业认领").assertExists()
        compose.onNodeWithText("确认这份就是我的作业").performClick()
        compose.onNodeWithText("确定").performClick()
        assertTrue(AppRun.runUntil { AppRun.server.requests.any { it.path.endsWith("claim/hwrecords") } })
        val sent = JSONObject(AppRun.server.requests.last { it.path.endsWith("claim/hwrecords") }.body)
        assertEquals("[11,12]", sent.getJSONArray("hwRecordIds").toString())
        assertEquals(301, sent.getInt("studentId"))
        AppRun.runUntil { scenario.state == Lifecycle.State.DESTROYED }
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        assertTrue(scenario.result.resultData.getBooleanExtra("isRefresh", false))
    }
}
