package com.selrito.jzjx.commonlib.ui.activity.quality

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J65: quality evaluation, from the task list as the home screen opens it. */
@RunWith(RobolectricTestRunner::class)
class QualityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun taskListOpensAnOpenTasksStudents() {
        AppRun.server.answer("GET", "/qa/evaluationteacher/get/list", """{"code":0,"msg":"ok","data":[
            {"id":41,"name":"综合素质评价","level":2024,"year":2024,"total":45,"evaluationDate":"2026-12-01",
             "students":45,"studentsMark":9,"progress":20.0,"status":1}]}""")
        val scenario = ActivityScenario.launch<QualityTaskActivity>(AppRun.intentOf { QualityTaskActivity.start(it) })
        assertTrue(AppRun.runUntil { "开始考评" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("综合素质评价", "参与学生：45人", "考评日期：2026-12-01", "9/45", "20%")))

        compose.onNodeWithText("开始考评").performClick()
        val next = AppRun.nextStarted()
        assertEquals(QualityStuActivity::class.java.name, next?.component?.className)
        assertEquals(41, next?.getIntExtra("taskID", -1)); assertEquals("综合素质评价", next?.getStringExtra("taskName"))
    }
}
