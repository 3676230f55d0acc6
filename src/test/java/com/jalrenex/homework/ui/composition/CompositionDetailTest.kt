package com.jalrenex.homework.ui.composition

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J49: a student's composition report of a homework, in score mode. */
@RunWith(RobolectricTestRunner::class)
class CompositionDetailTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun reportShowsTheStudentsScoreAndCriteria() {
        AppRun.server.answer("GET", "/homework/report/composition/student/detail", """{"code":0,"msg":"ok","data":{
            "studentScore":40.0,"answerText":"","scoringCriteria":[{"title":"内容","titleId":1,"score":50.0,"studentTitleScore":40.0,"weight":1.0}]}}""")
        AppRun.server.clearRequests()
        val scenario = ActivityScenario.launch<android.app.Activity>(AppRun.intentOf {
            HomeworkModuleRouter.startHomeworkCompositeDetail(it, 1, 7, 5L, 3, "张三", 11L)
        })
        assertTrue(AppRun.runUntil { "40" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("张三的作文报告", "得分")))
        val sent = AppRun.server.requests.first { it.path == "/homework/report/composition/student/detail" }
        listOf("hwId=7", "sheetDetailId=5", "studentId=3", "hwRecordId=11").forEach { assertTrue(it, it in sent.query) }
    }
}
