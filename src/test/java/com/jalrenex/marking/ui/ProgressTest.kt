/*
 * Drives the marking progress screen through the stub for its detail path. Each test sets or
 * restores that stub, clears the request log, launches the screen and waits for an expected text.
 * Launched with exam and subject ids, the screen goes on to one subject's teacher progress and
 * calls a second endpoint. The stub is shared, so restore puts back the file-based default after
 * every test, and the tests that rely on the default call restore first as well.
 */
package com.jalrenex.marking.ui

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.selrito.jzjx.teacher.AppRun
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Marking progress, opened in list mode (examID and subjectID -1). */
@RunWith(RobolectricTestRunner::class)
class ProgressTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val path = "/exam/monitor/phone/detail"

    /**
     * Re-reads the default body from the stub file so that the failure stubs set below do not leak
     * into later tests.
     */
    @After
    fun restore() = AppRun.server.answer("GET", path, File("stubs/server/data/GET$path.json").readText())

    /**
     * Clearing the logged requests first lets the request assertions see only the calls from this
     * launch.
     */
    private fun open(examID: Int = -1, subjectID: Int = -1): ActivityScenario<ProgressActivity> {
        AppRun.server.clearRequests()
        return ActivityScenario.launch(AppRun.intentOf { ProgressActivity.start(it, examID, subjectID, 0) })
    }

    @Test
    fun listShowsEachExamWithItsSubjects() {
        restore()
        val scenario = open()
        assertTrue(AppRun.runUntil { "期中考试" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        // 考生人数：40 and 正常卡人数：40 come from the default stub file's data.
        assertTrue(AppRun.texts(compose).containsAll(listOf("详细进度", "初2024级", "考生人数：40", "语文", "正常卡人数：40", "查看阅卷详情")))
    }

    /** With an exam and subject, the subject's paper opens on its teachers' page (scoring mode 0). */
    @Test
    fun aSubjectOpensOnItsTeachersProgress() {
        restore()
        val scenario = open(501, 1)
        // Waits for the subject's detail call before checking the page; the launch arguments give
        // only exam 501 and subject 1, so the paper id checked below must come from the list data.
        assertTrue(AppRun.runUntil { AppRun.server.requests.any { it.path.endsWith("exam/monitor/detail") } })
        assertTrue(AppRun.runUntil { "正常卡人数/考生人数:40/40" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("期中考试", "语文")))
        // last picks the newest detail call if the screen asked more than once.
        assertTrue("examPaperId=601" in AppRun.server.requests.last { it.path.endsWith("exam/monitor/detail") }.query.orEmpty())
    }

    /** A refused list shows the server's reason instead of an empty page. */
    @Test
    fun refusedListShowsTheServersMessage() {
        // No status argument here, unlike the HTTP failure test, so only the body's code 500 marks
        // the refusal.
        AppRun.server.answer("GET", path, """{"code":500,"msg":"阅卷数据维护中","data":null}""")
        val scenario = open()
        val shown = AppRun.runUntil { "阅卷数据维护中" in AppRun.texts(compose) }
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(shown)
    }

    /** An HTTP failure shows its body's message, but a long one (a server trace) only as a plain notice. */
    @Test
    fun httpFailureShowsItsMessageButNoTrace() {
        // The fourth argument is the HTTP status; the short body message 阅卷服务繁忙 is expected on
        // screen as it is.
        AppRun.server.answer("GET", path, """{"code":502,"msg":"阅卷服务繁忙"}""", 502)
        val busy = open()
        assertTrue(AppRun.runUntil { "阅卷服务繁忙" in AppRun.texts(compose) })
        // Closed so that the second launch's texts are not read together with this screen's.
        busy.close()
        val trace = "java.lang.IllegalStateException: monitor cache not ready at MonitorService.detail(MonitorService.java:88)"
        AppRun.server.answer("GET", path, """{"code":500,"msg":"$trace"}""", 500)
        val scenario = open()
        // The message here is a stack trace of about a hundred characters, and the assertion
        // expects 服务器内部错误 in its place.
        val shown = AppRun.runUntil { "服务器内部错误" in AppRun.texts(compose) }
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(shown)
    }
}
