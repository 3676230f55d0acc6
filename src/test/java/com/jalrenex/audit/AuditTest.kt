package com.jalrenex.audit

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.jalrenex.audit.enums.AuditStatus
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J64: question review of one paper, opened as AuditExamActivity opens it for a subject in review. */
@RunWith(RobolectricTestRunner::class)
class AuditTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val save = "/resource/exampaperteacherreview/save/result"

    private fun open(): ActivityScenario<AuditActivity> {
        AppRun.server.answer("GET", "/resource/exampaper/examine/questions", """{"code":0,"msg":"ok","data":[
            {"id":11,"examPaperId":301,"passNumber":0,"isPassAll":0,"question":"<p>原题</p>","typeName":"选择题",
             "difficulty":0.5,"knowledgeNames":"函数#方程","examQuestionExtendList":[
               {"id":21,"examQuestionOpt":31,"type":1,"questionTypeName":"单选题","question":"<p>同类一</p>"},
               {"id":22,"examQuestionOpt":32,"type":2,"questionTypeName":"单选题","question":"<p>拓展二</p>"}]}]}""")
        AppRun.server.answer("POST", save, """{"code":0,"msg":"ok","data":null}""")
        AppRun.server.clearRequests()
        val scenario = ActivityScenario.launch<AuditActivity>(
            AppRun.intentOf { AuditActivity.start(it, 301, "数学", AuditStatus.PROCESSING.id) })
        assertTrue(AppRun.runUntil { "过审数：0/2" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        compose.onNodeWithText("过审数：0/2").performClick()
        assertTrue(AppRun.runUntil { "拓展题" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        return scenario
    }

    /** A refused verdict shows the server's reason. */
    @Test
    fun refusedVerdictShowsTheServersMessage() {
        open()
        AppRun.server.answer("POST", save, """{"code":1,"msg":"审题已截止","data":null}""")
        compose.onAllNodesWithText("通过")[0].performClick()
        assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast()?.contains("审题已截止") == true })
    }
}
