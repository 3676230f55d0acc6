/*
 * Drives the pupil's homework list and its comment detail against the test server. Canned JSON
 * answers are registered for each method and path, and the list is launched from the router's
 * intent. Each step then waits until the awaited text appears. The first test follows a tap on a
 * record to the detail activity's intent, launches that intent itself and checks that the detail
 * request carried the record's hwId. The second test shows that a non-zero code puts the server's
 * msg on screen. A @Before hook resets Compose's main dispatcher by reflection, so no test starts
 * with a dispatch still marked as scheduled.
 */
package com.jalrenex.homework.ui.stu

import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.coroutines.ContinuationInterceptor

/** The pupil's paper homework list shows a commented homework, whose detail loads by its id. */
@RunWith(RobolectricTestRunner::class)
class StuHomeworkTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Robolectric drops the main looper's messages after each test, which can leave Compose's shared
     * main dispatcher (the paged list hands its pages over on it) waiting for a dropped one.
     */
    @Before
    fun freeComposeMainDispatcher() {
        // The ContinuationInterceptor element of AndroidUiDispatcher.Main is the dispatcher object
        // whose private fields are reset below. The !! fails the setup at once if the context
        // holds none.
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
        // Fields are matched by name, so fields not listed are left untouched. Setting both flags
        // to false lets the next post schedule a fresh dispatch instead of waiting on one that was
        // dropped. Emptying both queues keeps tasks from a previous test from running in this one.
        dispatcher.javaClass.declaredFields.forEach { field ->
            field.isAccessible = true
            when (field.name) {
                "scheduledTrampolineDispatch", "scheduledFrameDispatch" -> field.setBoolean(dispatcher, false)
                "toRunTrampolined", "toRunOnFrame" -> (field.get(dispatcher) as MutableCollection<*>).clear()
            }
        }
    }

    @Test
    fun paperHomeworkOpensItsCommentDetail() {
        // The record's hwId 42 is what the tap must later carry into the detail intent as
        // homeworkID.
        AppRun.server.answer("GET", "/homework/report/mobile/page", """{"code":0,"msg":"ok","data":{"current":1,"pages":1,"total":1,
            "records":[{"hwId":42,"groupId":5,"code":"C301","homeworkName":"第三单元练习","subjectId":1,"subjectName":"语文",
            "level":2,"year":2024,"classNums":"3","scoreMode":1,"scoreRate":0.85,"type":0}]}}""")
        AppRun.server.answer("GET", "/homework/report/info", """{"code":0,"msg":"ok","data":{"name":"第三单元练习","code":"C301","subjectId":1}}""")
        AppRun.server.clearRequests()
        val list = ActivityScenario.launch<StuHomeworkActivity>(AppRun.intentOf { HomeworkModuleRouter.startStuHomeworkCmt(it) })
        val shown = AppRun.runUntil { "第三单元练习" in AppRun.texts(compose) }
        list.onActivity { AppRun.print(it, compose) }
        assertTrue(shown)
        assertTrue(AppRun.texts(compose).containsAll(listOf("纸质作业", "在线作业", "语文")))

        // The stand-in serves the same page for every page number, so the list repeats the record.
        compose.onAllNodesWithText("第三单元练习")[0].performClick()
        // The intent the tap started is read here rather than followed. It is launched below,
        // after the list is closed.
        val intent = AppRun.nextStarted()!!
        assertEquals(StuHomeworkCmtDetailActivity::class.java.name, intent.component?.className)
        // Using -1 as the default makes a missing extra fail the check instead of passing as some
        // other id.
        assertEquals(42, intent.getIntExtra("homeworkID", -1))
        list.close()
        val detail = ActivityScenario.launch<StuHomeworkCmtDetailActivity>(intent)
        assertTrue(AppRun.runUntil { "作业详情" in AppRun.texts(compose) && "第三单元练习" in AppRun.texts(compose) })
        detail.onActivity { AppRun.print(it, compose) }
        // The first info request must carry hwId 42, taken from the intent's extra.
        assertEquals("hwId=42", AppRun.server.requests.first { it.path == "/homework/report/info" }.query)
    }

    /** A refused list shows the server's reason in place of the homework. */
    @Test
    fun refusedListShowsTheServersMessage() {
        // Code 500 with a msg and null data: the list is expected to show that msg instead of any
        // record.
        AppRun.server.answer("GET", "/homework/report/mobile/page", """{"code":500,"msg":"作业报告生成中","data":null}""")
        val scenario = ActivityScenario.launch<StuHomeworkActivity>(AppRun.intentOf { HomeworkModuleRouter.startStuHomeworkCmt(it) })
        val shown = AppRun.runUntil { "作业报告生成中" in AppRun.texts(compose) }
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(shown)
    }
}
