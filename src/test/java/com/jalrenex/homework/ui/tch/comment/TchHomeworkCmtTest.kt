/*
 * Tests the teacher's comment screen for homework 9, opened with class 0702. The info and class
 * list are served, and the screen must request statistics for 0702 even though 0701 comes first in
 * the list. The review button then either starts the approve activity with the homework id or,
 * when verifyStatus is 0, only shows a toast. The open helper waits for the homework's name before
 * returning, so both tests act on a loaded screen.
 */
package com.jalrenex.homework.ui.tch.comment

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The homework comment of a class, opened from the homework list with a default class. */
@RunWith(RobolectricTestRunner::class)
class TchHomeworkCmtTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /** Opens homework 9 for class 0702; [verifyStatus] is the server's review state of auto-scored homework. */
    private fun open(verifyStatus: Int): ActivityScenario<android.app.Activity> {
        // isAutoScore 2 and scoreMode 1 stay fixed, so verifyStatus is the only value that differs
        // between the tests.
        AppRun.server.answer("GET", "/homework/report/info", """{"code":0,"msg":"ok","data":{"id":9,"name":"周测讲评",
            "isAutoScore":2,"verifyStatus":$verifyStatus,"scoreMode":1}}""")
        AppRun.server.answer("GET", "/homework/report/classes", """{"code":0,"msg":"ok","data":[{"classNum":"0701"},{"classNum":"0702"}]}""")
        AppRun.server.clearRequests()
        val scenario = ActivityScenario.launch<android.app.Activity>(
            AppRun.intentOf { HomeworkModuleRouter.startTchHomeworkCmt(it, 9, "0702") })
        assertTrue(AppRun.runUntil { "周测讲评" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        return scenario
    }

    @Test
    fun commentLoadsTheGivenClassAndOpensTheReview() {
        open(verifyStatus = 1)
        assertTrue(AppRun.texts(compose).containsAll(listOf("作业讲评", "审阅")))
        // The class handed in wins over the first of the list.
        assertTrue(AppRun.runUntil {
            AppRun.server.requests.any { it.path == "/homework/report/comment/question/statistics" && "classNum=0702" in it.query.orEmpty() }
        })
        compose.onNodeWithText("审阅").performClick()
        // The approve activity is identified only by the class name in the started intent.
        val started = AppRun.nextStarted()
        assertEquals("com.jalrenex.homework.ui.approve.HomeworkApproveActivity", started?.component?.className)
        // Using 0 as the default makes a missing homeworkID extra fail against 9.
        assertEquals(9, started?.getIntExtra("homeworkID", 0))
    }

    /** Homework whose answer areas are not framed yet can't be reviewed: a tap only explains why. */
    @Test
    fun unframedHomeworkRefusesTheReview() {
        // With verifyStatus 0, a tap on 审阅 is expected to produce the explaining toast.
        open(verifyStatus = 0)
        compose.onNodeWithText("审阅").performClick()
        assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast() == "未框选作答区/手阅标记，无法审阅" })
    }
}
