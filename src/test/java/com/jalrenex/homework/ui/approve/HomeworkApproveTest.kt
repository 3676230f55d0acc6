/*
 * Opens homework approval for homework 7. It checks the class list shown, or the server's message
 * when the sheet request is refused. open only clears recorded requests and launches; each test
 * stubs its replies first.
 */
package com.jalrenex.homework.ui.approve

import android.app.Activity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Homework approval opens on the homework's classes with their submissions and rates. */
@RunWith(RobolectricTestRunner::class)
class HomeworkApproveTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private fun open(): ActivityScenario<Activity> {
        AppRun.server.clearRequests()
        return ActivityScenario.launch(AppRun.intentOf { HomeworkModuleRouter.startApprove(it, 7) })
    }

    @Test
    fun approvalListsTheClassesOfTheHomework() {
        AppRun.server.answer("GET", "/homework/hwrecord/get/hwsheet", """{"code":0,"msg":"ok","data":{"name":"周末作业","scoreMode":1}}""")
        AppRun.server.answer("GET", "/homework/homework/review/class/list", """{"code":0,"msg":"ok","data":[
            {"classNum":"0701","hwId":7,"submitNum":30,"totalNum":40,"scoreRate":0.5,"showScoreRate":1,"verifyRate":0.25}]}""")
        val scenario = open()
        assertTrue(AppRun.runUntil { "0701" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        val texts = AppRun.texts(compose)
        // submitNum 30 of totalNum 40 gives "已交：30/40". scoreRate 0.5 shows as text starting with
        // "得分率：50", matched by prefix so its decimals are not pinned.
        assertTrue(texts.containsAll(listOf("审阅", "去审阅", "已交：30/40")))
        assertTrue(texts.any { it.startsWith("得分率：50") })
        // The class list is asked for with hwId=7 as its whole query.
        assertTrue(AppRun.server.requests.any { it.path == "/homework/homework/review/class/list" && it.query == "hwId=7" })
    }

    /** A refused homework shows the server's reason instead of an empty page. */
    @Test
    fun refusedHomeworkShowsTheServersMessage() {
        AppRun.server.answer("GET", "/homework/hwrecord/get/hwsheet", """{"code":500,"msg":"作业已删除","data":null}""")
        val scenario = open()
        // The result is kept and the screen printed before the assert, so the print runs even when
        // the message never shows.
        val shown = AppRun.runUntil { "作业已删除" in AppRun.texts(compose) }
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(shown)
    }
}
