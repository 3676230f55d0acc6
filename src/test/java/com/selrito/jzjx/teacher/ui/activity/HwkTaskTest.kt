package com.selrito.jzjx.teacher.ui.activity

import com.selrito.jzjx.teacher.AppRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J69: the old homework tasks, opened as the old home's card opens them, list the server's tasks. */
@RunWith(RobolectricTestRunner::class)
class HwkTaskTest {

    private val path = "/qa/hwcontentnew/getstatuslist"

    @Before
    fun setUp() = AppRun.signIn()

    @After
    fun tearDown() = AppRun.signOut()

    @Test
    fun tasksShowTheirStateAndAPendingOneOpensThePreCheck() {
        AppRun.server.answer("GET", path, """{"code":0,"msg":"ok","data":{"current":1,"pages":1,"size":10,"total":2,"records":[
            {"id":41,"title":"一元二次方程","type":0,"isDraft":"1","createTime":"2026-12-01 08:30:00","teacherId":2001},
            {"id":42,"title":"函数的图像","type":1,"isDraft":"0","createTime":"2026-12-02 09:00:00","teacherId":2001,
             "totalStudent":30,"submittedStudents":12,"toCorrectStudents":5}]}}""")
        AppRun.server.clearRequests()
        val screen = Robolectric.buildActivity(HwkActivity::class.java, AppRun.intentOf { HwkActivity.start(it) }).setup().get()
        val root = screen.window.decorView
        val shown = AppRun.runUntil { "函数的图像" in AppRun.texts(root) }
        assertTrue("${AppRun.texts(root)} ${AppRun.server.requests.map { it.path + "?" + it.query }}", shown)
        AppRun.print(screen)
        val texts = AppRun.texts(root)
        assertTrue(texts.toString(), texts.containsAll(listOf("一元二次方程", "自由布置", "继续", "首次编辑：2026.12.01  08:30",
            "函数的图像", "题库命题", "查看", "共30位学生 已提交12/30 12月02日09:00发布")))
        assertEquals("status=0&current=1&size=10", AppRun.server.requests.first { it.path == path }.query)

        // five answers wait for marking: the task opens the pre-check, not the analysis
        AppRun.viewWithText(root, "查看")!!.performClick()
        val next = AppRun.nextStarted()
        assertEquals(HwkPreCheckActivity::class.java.name, next?.component?.className)
        assertEquals(42, next?.getIntExtra("hwkID", 0))
        assertEquals(1, next?.getIntExtra("hwkType", -1))
    }
}
