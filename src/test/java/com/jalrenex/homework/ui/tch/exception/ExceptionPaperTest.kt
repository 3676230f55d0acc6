/*
 * Tests the exception paper screen for homework 7 and class 0701. The sheet has two pages while
 * the student's paper holds only page 1, so the screen offers an upload for the other page.
 * Deleting goes through the student-info menu, a delete choice and a confirmation dialog. Only
 * then is the batch delete POSTed with the homework id and the paper's record ids. The second test
 * serves two papers and checks that, after the delete, the next student's paper replaces the
 * first.
 */
package com.jalrenex.homework.ui.tch.exception

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.selrito.jzjx.teacher.AppRun
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An exception paper of a class, with its missing page, deleted as invalid. */
@RunWith(RobolectricTestRunner::class)
class ExceptionPaperTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun invalidPaperIsDeletedByItsRecords() {
        // numberCount 2 against a pageNumberList of only 1 is what leaves page 2 without a picture
        // and shows 上传.
        AppRun.server.answer("GET", "/homework/hwrecord/get/hwsheet", """{"code":0,"msg":"ok","data":{"name":"周末作业","numberCount":2}}""")
        AppRun.server.answer("GET", "/homework/hwrecord/full/geterrorstudentlist", """{"code":0,"msg":"ok","data":[
            {"studentId":3,"studentName":"张三","studentNo":"2001","recognitionStatus":1,"hwRecordIds":"11","pageNumberList":"1",
             "urlList":"file:///none/a.png","classNum":"0701"}]}""")
        AppRun.server.answer("POST", "/homework/hwrecord/full/batch/delete", """{"code":0,"msg":"ok","data":null}""")
        AppRun.server.clearRequests()
        val scenario = ActivityScenario.launch<android.app.Activity>(AppRun.intentOf { ExceptionPaperActivity.start(it, 7, "0701", 1) })
        assertTrue(AppRun.runUntil { "学号：2001" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).any { it.startsWith("姓名：张三") })
        assertTrue("the missing second page offers an upload", "上传" in AppRun.texts(compose))
        // The class given to start must reach the error-student list request.
        assertTrue(AppRun.server.requests.any { it.path.endsWith("geterrorstudentlist") && "classNum=0701" in it.query.orEmpty() })

        compose.onNodeWithText("学生信息错误？").performClick()
        compose.onNodeWithText("删除").performClick()
        // Waiting for the dialog's text makes sure 确定 is tapped in the confirmation once it is
        // shown.
        assertTrue(AppRun.runUntil { "确定删除本份答卷？" in AppRun.texts(compose) })
        compose.onNodeWithText("确定").performClick()
        assertTrue(AppRun.runUntil { AppRun.server.requests.any { it.path == "/homework/hwrecord/full/batch/delete" } })
        val sent = JSONObject(AppRun.server.requests.last { it.path == "/homework/hwrecord/full/batch/delete" }.body)
        // The homework id given to start, 7, is sent as hwId.
        assertEquals(7, sent.getInt("hwId"))
        // Only the paper's records go, not the placeholder of the missing page.
        assertEquals("11", sent.getString("hwRecordId"))
    }

    /** A deleted paper leaves the screen: the next student's paper is shown in its place. */
    @Test
    fun deletedPaperMakesWayForTheNext() {
        // Same sheet as the first test; the list now holds two papers, with 2001 ahead of 2002.
        AppRun.server.answer("GET", "/homework/hwrecord/get/hwsheet", """{"code":0,"msg":"ok","data":{"name":"周末作业","numberCount":2}}""")
        AppRun.server.answer("GET", "/homework/hwrecord/full/geterrorstudentlist", """{"code":0,"msg":"ok","data":[
            {"studentId":3,"studentName":"张三","studentNo":"2001","recognitionStatus":1,"hwRecordIds":"11","pageNumberList":"1",
             "urlList":"file:///none/a.png","classNum":"0701"},
            {"studentId":4,"studentName":"李四","studentNo":"2002","recognitionStatus":1,"hwRecordIds":"12","pageNumberList":"1",
             "urlList":"file:///none/b.png","classNum":"0701"}]}""")
        AppRun.server.answer("POST", "/homework/hwrecord/full/batch/delete", """{"code":0,"msg":"ok","data":null}""")
        AppRun.server.clearRequests()
        // The scenario is not kept, because only the screen's texts are checked afterwards.
        ActivityScenario.launch<android.app.Activity>(AppRun.intentOf { ExceptionPaperActivity.start(it, 7, "0701", 1) })
        assertTrue(AppRun.runUntil { "学号：2001" in AppRun.texts(compose) })
        compose.onNodeWithText("学生信息错误？").performClick()
        compose.onNodeWithText("删除").performClick()
        assertTrue(AppRun.runUntil { "确定删除本份答卷？" in AppRun.texts(compose) })
        compose.onNodeWithText("确定").performClick()
        // Both papers are served with 2001 first, so 2002 showing after the delete means the
        // deleted paper was dropped from the screen.
        assertTrue(AppRun.runUntil { "学号：2002" in AppRun.texts(compose) })
        assertTrue("学号：2001" !in AppRun.texts(compose))
    }
}
