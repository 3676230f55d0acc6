/*
 * Opens the teacher's holiday homework content screen through the router, with group 3 and
 * homework 7. It checks that the screen lists the chapters from the content endpoint along with
 * the homework's name, or shows the server's msg when that endpoint answers code 500. The shared
 * open helper registers the info answer and clears recorded requests before launching, so each
 * test registers its content answer first.
 */
package com.jalrenex.homework.ui.tch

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

/** A holiday homework opens on its chapters for the group and homework the router passes. */
@RunWith(RobolectricTestRunner::class)
class VacationContentDetailTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val content = "/homework/holiday/contentorcategory"

    /**
     * Clearing requests right before launch leaves only this screen's requests to inspect.
     */
    private fun open(): ActivityScenario<Activity> {
        AppRun.server.answer("GET", "/homework/report/info", """{"code":0,"msg":"ok","data":{"name":"寒假作业"}}""")
        AppRun.server.clearRequests()
        return ActivityScenario.launch(AppRun.intentOf { HomeworkModuleRouter.startVacationContentTch(it, 3, 7) })
    }

    @Test
    fun showsTheChaptersOfTheHomework() {
        AppRun.server.answer("GET", content, """{"code":0,"msg":"ok","data":[{"id":1,"hwId":7,"sheetName":"第一章 函数"}]}""")
        val scenario = open()
        assertTrue(AppRun.runUntil { "第一章 函数" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("寒假作业", "上传视频")))
        // The router's arguments 3 and 7 arrive as groupId and hwId, in that order in the query.
        assertTrue(AppRun.server.requests.any { it.path == content && it.query == "groupId=3&hwId=7" })
    }

    @Test
    fun refusedContentShowsTheServersMessage() {
        AppRun.server.answer("GET", content, """{"code":500,"msg":"假期作业已关闭","data":null}""")
        val scenario = open()
        val shown = AppRun.runUntil { "假期作业已关闭" in AppRun.texts(compose) }
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(shown)
    }
}
