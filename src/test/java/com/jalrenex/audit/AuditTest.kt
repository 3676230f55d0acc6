/*
 * Drives AuditActivity under Robolectric against the stub server in AppRun and checks what each
 * verdict button sends or shows. open() stubs the question list and the save path, launches the
 * activity for paper 301 with a given AuditStatus id, and waits for the count "过审数：0/2". That
 * count matches the stub's passNumber 0 and its two extended questions. Clicking the count expands
 * the "拓展题" list, and only then do the verdict buttons exist. Each test then presses 通过 or 拒绝 and
 * checks the latest toast or the JSON bodies recorded for the save path.
 */
package com.jalrenex.audit

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.jalrenex.audit.enums.AuditStatus
import com.selrito.jzjx.teacher.AppRun
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Question review of one paper, opened as AuditExamActivity opens it for a subject in review. */
@RunWith(RobolectricTestRunner::class)
class AuditTest {

    /**
     * No activity is started by this rule; each test launches AuditActivity through
     * ActivityScenario and the rule reaches the composition inside it.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * This path is shared by the stubbed answer and by every filter that counts verdicts.
     */
    private val save = "/resource/exampaperteacherreview/save/result"

    /**
     * Defaults to PROCESSING, the only status under which verdicts are expected to be sent; its id
     * travels in the launch intent.
     */
    private fun open(status: AuditStatus = AuditStatus.PROCESSING): ActivityScenario<AuditActivity> {
        // One paper question (id 11, paper 301) with extended questions 21 and 22; the verdict
        // tests read these ids back from the sent bodies.
        AppRun.server.answer("GET", "/resource/exampaper/examine/questions", """{"code":0,"msg":"ok","data":[
            {"id":11,"examPaperId":301,"passNumber":0,"isPassAll":0,"question":"<p>原题</p>","typeName":"选择题",
             "difficulty":0.5,"knowledgeNames":"函数#方程","examQuestionExtendList":[
               {"id":21,"examQuestionOpt":31,"type":1,"questionTypeName":"单选题","question":"<p>同类一</p>"},
               {"id":22,"examQuestionOpt":32,"type":2,"questionTypeName":"单选题","question":"<p>拓展二</p>"}]}]}""")
        // A success reply by default; the refusal test replaces it after open().
        AppRun.server.answer("POST", save, """{"code":0,"msg":"ok","data":null}""")
        // Clearing here means later checks see only requests made by this launch.
        AppRun.server.clearRequests()
        val scenario = ActivityScenario.launch<AuditActivity>(
            AppRun.intentOf { AuditActivity.start(it, 301, "数学", status.id) })
        assertTrue(AppRun.runUntil { "过审数：0/2" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        // The verdict list is collapsed until the count is clicked.
        compose.onNodeWithText("过审数：0/2").performClick()
        assertTrue(AppRun.runUntil { "拓展题" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        return scenario
    }

    /** A refused verdict shows the server's reason. */
    @Test
    fun refusedVerdictShowsTheServersMessage() {
        open()
        // This replaces the success answer set in open(), so the next verdict is refused with this
        // message.
        AppRun.server.answer("POST", save, """{"code":1,"msg":"审题已截止","data":null}""")
        compose.onAllNodesWithText("通过")[0].performClick()
        // A null toast, meaning none has been shown yet, counts as not done.
        assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast()?.contains("审题已截止") == true })
    }

    /**
     * The first question accepted and the second declined as "以上都不是" with a typed reason: both
     * verdicts reach the server, the reason once the field loses focus (here to the finish button).
     */
    @Test
    fun acceptAndTypedDeclineReachTheServer() {
        open()
        // Stubbed because the finish button is pressed later, and that press may reach this path.
        AppRun.server.answer("GET", "/resource/exampaperteacherreview/completeexamine/push", """{"code":0,"msg":"ok","data":null}""")
        // Parses every recorded save body afresh on each call, in sending order.
        fun verdicts() = AppRun.server.requests.filter { it.path == save }.map { JSONObject(it.body) }
        compose.onAllNodesWithText("通过")[0].performScrollTo().performClick()
        assertTrue(AppRun.runUntil { verdicts().size == 1 })
        verdicts()[0].let {
            assertEquals(1, it.getInt("status")); assertEquals(21, it.getInt("extendId"))
            assertEquals(301, it.getInt("examPaperId")); assertEquals(11, it.getInt("examPaperQuestionId"))
            // An accept carries no reason key at all.
            assertFalse(it.has("reasonText"))
        }

        // Index 1 is the decline button of the second extended question, id 22.
        compose.onAllNodesWithText("拒绝")[1].performScrollTo().performClick()
        compose.onNodeWithText("以上都不是").performScrollTo().performClick()
        // The reason field is the only node that accepts text input.
        compose.onNode(hasSetTextAction()).performScrollTo().performTextInput("与原题考点不同")
        // The condition never holds, so this only lets queued work run for the given bound; any
        // verdict sent while typing would then be counted below.
        AppRun.runUntil(1_000) { false }
        assertEquals("nothing sent while the reason is typed", 1, verdicts().size)
        // Pressing finish takes focus from the field, and that is what sends the reason.
        compose.onNodeWithText("完成审核").performClick()
        assertTrue(AppRun.runUntil { verdicts().size == 2 })
        verdicts()[1].let {
            assertEquals(2, it.getInt("status")); assertEquals(22, it.getInt("extendId"))
            // "以上都不是" is sent as reasonType "6", a string, together with the typed text.
            assertEquals("与原题考点不同", it.getString("reasonText")); assertEquals("6", it.getString("reasonType"))
        }
    }

    /** A closed review takes no verdict: the teacher is told so and nothing is sent. */
    @Test
    fun closedReviewSendsNothing() {
        open(AuditStatus.CLOSE)
        compose.onAllNodesWithText("通过")[0].performScrollTo().performClick()
        assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast()?.contains("审题已关闭") == true })
        // Together with clearRequests in open(), this proves the closed review sent nothing.
        assertTrue(AppRun.server.requests.none { it.path == save })
    }

    /** A review not yet started takes no verdict either: the teacher is told so and nothing is sent. */
    @Test
    fun unstartedReviewSendsNothing() {
        open(AuditStatus.IDLE)
        compose.onAllNodesWithText("通过")[0].performScrollTo().performClick()
        assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast()?.contains("审题未开始") == true })
        assertTrue(AppRun.server.requests.none { it.path == save })
    }
}
