/*
 * Launches the teacher homework list through the router, as home does, with one stubbed homework.
 * It then checks the row text and the status each tab asks for.
 */
package com.jalrenex.homework.ui

import android.app.Activity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Home's 掌上作业 opens the teacher's homework list, which loads by status tab and shows each homework's submissions. */
@RunWith(RobolectricTestRunner::class)
class TchHomeworkTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val path = "/qa/hwcontentnew/getstatuslist"

    @Test
    fun listShowsHomeworkAndTabsChangeTheStatusAsked() {
        AppRun.server.answer("GET", path, """{"code":0,"msg":"ok","data":{"current":1,"records":[{"id":9,"title":"期末复习作业",
            "type":1,"status":0,"createTime":"2025-01-10 08:30:00","totalStudent":30,"submittedStudents":12,
            "toCorrectStudents":3,"isDraft":"0"}]}}""")
        // Cleared after stubbing, so the status checks see only this launch.
        AppRun.server.clearRequests()
        // as home's 掌上作业 (MainFunctions, id 1) opens it
        val scenario = ActivityScenario.launch<Activity>(AppRun.intentOf { HomeworkModuleRouter.startTchHomeworkOld(it) })
        assertTrue(AppRun.runUntil { "期末复习作业" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        val texts = AppRun.texts(compose)
        assertTrue(texts.containsAll(listOf("掌上作业", "待发布", "进行中", "已截止", "题库命题", "查看")))
        // The summary is built from totalStudent 30, submittedStudents 12 and createTime
        // reformatted to month, day and time.
        assertTrue("共30位学生 已提交 12/30 01月10日08:30发布" in texts)
        // The first load must ask for status=0, the first tab. Tapping 进行中 must send status=1.
        assertTrue(AppRun.server.requests.any { it.path == path && "status=0" in it.query.orEmpty() })
        compose.onNodeWithText("进行中").performClick()
        assertTrue(AppRun.runUntil { AppRun.server.requests.any { it.path == path && "status=1" in it.query.orEmpty() } })
    }
}
