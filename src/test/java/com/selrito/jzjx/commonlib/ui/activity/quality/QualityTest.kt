/*
 * Drives the quality evaluation screens through Robolectric: the task list, the student list, a
 * student's evaluation with its submit, the statistics list and one student's statistics. Server
 * answers are canned per path on AppRun.server, and the tests check the rendered texts, toasts,
 * started intents and request bodies. The screens pass data on through the shared lists and
 * counters in QualityDef. Tests that open an evaluation or statistics page directly clear and fill
 * those first, and one test reads isMark back from them after a refused submit. Where no text
 * marks that a screen has settled, a step waits out a fixed span with a condition that never
 * holds.
 */
package com.selrito.jzjx.commonlib.ui.activity.quality

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.width
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.google.gson.Gson
import com.jalrenex.lib.bean.qa.QualityStuItem
import com.jalrenex.lib.bean.qa.QualityStuStatItem
import com.selrito.jzjx.commonlib.data.def.QualityDef
import com.selrito.jzjx.teacher.AppRun
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Quality evaluation, from the task list as the home screen opens it. */
@RunWith(RobolectricTestRunner::class)
class QualityTest {

    /**
     * Launches no activity of its own. Each test starts one with ActivityScenario and reads its
     * composed nodes through this rule.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Checks how a task's fields come out on its card and which extras the start button passes on.
     */
    @Test
    fun taskListOpensAnOpenTasksStudents() {
        // 9 of 45 students are marked, so the card shows 9/45, and a progress of 20.0 is shown as
        // 20% with no decimals.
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
        // The extras carry the task's id 41 and its name, the same pair the next test gives
        // QualityStuActivity.start.
        assertEquals(41, next?.getIntExtra("taskID", -1)); assertEquals("综合素质评价", next?.getStringExtra("taskName"))
    }

    /**
     * Follows one student from the list into the evaluation, then checks the body of the submit.
     */
    @Test
    fun aStudentScoredFromTheListReachesTheServer() {
        val server = AppRun.server
        server.answer("GET", "/qa/evaluationteacher/get/roles",
            """{"code":0,"msg":"ok","data":[{"teacherRole":2,"total":45,"totalMark":9,"subjectId":null}]}""")
        server.answer("GET", "/qa/evaluationteacher/get/classnums", """{"code":0,"msg":"ok","data":["1203"]}""")
        server.answer("POST", "/qa/evaluationteacher/get/students", """{"code":0,"msg":"ok","data":[{"avatar":null,
            "classNum":"1203","evaluationQuestionIds":"","isMark":0,"level":3,"name":"李明","studentId":9001,
            "teacherRole":2,"year":2024}]}""")
        // answerAndScore is a JSON array held in a string. Its two options show lettered in order,
        // as A、优秀 and B、良好.
        server.answer("GET", "/qa/evaluationteacher/get/questions", """{"code":0,"msg":"ok","data":[{"id":301,
            "answerAndScore":"[{\"option\":\"优秀\",\"score\":10},{\"option\":\"良好\",\"score\":6}]",
            "evaluationId":41,"evaluationQuestionOrder":"1","optionCount":2,"questionContent":"遵守纪律",
            "questionDirection":"品德表现","type":0}]}""")
        // An empty list of earlier scores leaves the question unanswered, so the pick below is the
        // only answer sent.
        server.answer("GET", "/qa/evaluationteacher/get/student/score", """{"code":0,"msg":"ok","data":[]}""")
        server.answer("POST", "/qa/evaluationteacher/submit", """{"code":0,"msg":"ok","data":null}""")
        server.clearRequests()
        val list = ActivityScenario.launch<QualityStuActivity>(AppRun.intentOf { QualityStuActivity.start(it, 41, "综合素质评价") })
        assertTrue(AppRun.runUntil { "李明" in AppRun.texts(compose) })
        list.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("素质考评", "1203班", "未考评")))
        compose.onNodeWithText("李明").performClick()
        val next = AppRun.nextStarted()
        assertEquals(QualityActivity::class.java.name, next?.component?.className)
        list.close()

        val scenario = ActivityScenario.launch<QualityActivity>(next)
        assertTrue(AppRun.runUntil { "A、优秀" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("综合素质评价", "班主任（9/1）", "李明", "2024级", "遵守纪律")))
        // the student's earlier answers, when they come, rebuild the options: pick after they came
        AppRun.runUntil { server.requests.any { it.path == "/qa/evaluationteacher/get/student/score" } }
        AppRun.runUntil(1_000) { false }
        // Picking the second option is sent as answer "1", as the body check at the end expects.
        compose.onNodeWithText("B、良好").performClick()
        AppRun.runUntil(1_000) { false } // the choice reaches the view model through its intent queue
        // the commit button at the list's end (its label is left blank in the code)
        val commit = hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)
        // The button sits at the list's end, so the single scrollable node is scrolled until it
        // reaches the button before the click.
        compose.onNode(hasScrollAction()).performScrollToNode(commit)
        compose.onNode(commit).performClick()
        assertTrue(AppRun.runUntil { "考评提交成功！" in AppRun.texts(compose) })
        val body = server.requests.last { it.path == "/qa/evaluationteacher/submit" }.body
        // The body is checked by substring, so each pair must appear in exactly this form, with no
        // spaces around the colon. On failure, the body itself is the message.
        listOf("\"id\":41", "\"studentId\":9001", "\"teacherRole\":2", "\"classNum\":\"1203\"",
            "\"answer\":\"1\"", "\"evaluationQuestionId\":301").forEach { assertTrue(body, it in body) }
    }

    /** The evaluation refuses an unanswered survey before any request, and shows the server's refusal. */
    @Test
    fun anIncompleteOrRefusedScoreIsNotTakenAsSubmitted() {
        // Here the question has a single option. The first submit has no answer, and the second
        // gets the server's code 500.
        val server = AppRun.server
        server.answer("GET", "/qa/evaluationteacher/get/questions", """{"code":0,"msg":"ok","data":[{"id":301,
            "answerAndScore":"[{\"option\":\"优秀\",\"score\":10}]","evaluationQuestionOrder":"1",
            "questionContent":"遵守纪律","questionDirection":"品德表现","type":0}]}""")
        server.answer("GET", "/qa/evaluationteacher/get/student/score", """{"code":0,"msg":"ok","data":[]}""")
        // A code 500 with a msg: the msg is what the toast must show, and the student must not be
        // taken as marked.
        server.answer("POST", "/qa/evaluationteacher/submit", """{"code":500,"msg":"考评已结束","data":null}""")
        server.clearRequests()
        // the student list as QualityStuVM leaves it for the evaluation
        QualityDef.stuList.clear()
        QualityDef.stuList.add(Gson().fromJson("""{"classNum":"1203","isMark":0,"name":"李明","studentId":9001,
            "teacherRole":2,"year":2024}""", QualityStuItem::class.java))
        val scenario = ActivityScenario.launch<QualityActivity>(AppRun.intentOf {
            // The student id 9001 matches the single entry put into QualityDef.stuList above.
            QualityActivity.start(it, 41, "综合素质评价", 9, 2, 9001, null)
        })
        assertTrue(AppRun.runUntil { "A、优秀" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        val commit = hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)
        compose.onNode(hasScrollAction()).performScrollToNode(commit)
        compose.onNode(commit).performClick()
        // The unanswered check runs before any request, which the next line shows by finding no
        // submit among the recorded requests.
        assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast() == "请完成全部题目后提交！" })
        assertTrue(server.requests.none { it.path == "/qa/evaluationteacher/submit" })
        AppRun.runUntil(1_500) { false } // the list scrolls to the unanswered question

        compose.onNodeWithText("A、优秀").performClick()
        AppRun.runUntil(1_000) { false }
        compose.onNode(hasScrollAction()).performScrollToNode(commit)
        compose.onNode(commit).performClick()
        // Once the question is answered, the submit does go out, and the toast shows the refusal's
        // msg.
        assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast() == "考评已结束" })
        assertTrue(server.requests.any { it.path == "/qa/evaluationteacher/submit" })
        assertTrue("考评提交成功！" !in AppRun.texts(compose))
        // isMark stays 0 on the shared student, so a refused submit leaves the student unmarked.
        assertEquals(0, QualityDef.stuList[0].isMark)
    }

    /** The statistics list (the task's 统计 entry) ranks students by score; a student opens his scores per item. */
    @Test
    fun statisticsShowAStudentsScoresPerItem() {
        val server = AppRun.server
        server.answer("GET", "/qa/evaluationteacher/get/classnums", """{"code":0,"msg":"ok","data":["1203"]}""")
        // One ranked record: totalScore 86.5 shows as 86.5分 on the list, and the item score 18.5
        // shows on the student's page.
        server.answer("POST", "/qa/evaluationstudentstat/get/stat", """{"code":0,"msg":"ok","data":{"total":1,"records":[
            {"studentId":9001,"studentName":"李明","classNum":"1203","totalScore":86.5,
             "evaluationDirectionVOS":[{"questionDirection":"品德表现","score":18.5}]}]}}""")
        server.clearRequests()
        val list = ActivityScenario.launch<QualityStuActivity>(AppRun.intentOf { QualityStuActivity.startStat(it, 41, "综合素质评价", 2024) })
        assertTrue(AppRun.runUntil { "李明" in AppRun.texts(compose) })
        list.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("统计分析", "1203班", "86.5分")))
        // The statistics request carries the task's id as id 41.
        val body = server.requests.first { it.path == "/qa/evaluationstudentstat/get/stat" }.body
        assertTrue(body, "\"id\":41" in body)
        compose.onNodeWithText("李明").performClick()
        val next = AppRun.nextStarted()
        assertEquals(QualityStatActivity::class.java.name, next?.component?.className)
        list.close()

        val stat = ActivityScenario.launch<QualityStatActivity>(next)
        assertTrue(AppRun.runUntil { "品德表现" in AppRun.texts(compose) })
        stat.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("李明", "2024级", "1203班", "总分", "86.5", "考评项目", "18.5")))
    }

    /** When the statistics' next page can't be had, Next stays on the last loaded student. */
    @Test
    fun aFailedNextPageKeepsTheLastStudent() {
        // Every statistics request fails here, so page 2 is never loaded.
        AppRun.server.answer("POST", "/qa/evaluationstudentstat/get/stat", """{"code":500,"msg":"服务器内部错误","data":null}""")
        // the first of two pages as QualityStuVM leaves it for the statistics
        QualityDef.stuStatList.clear()
        QualityDef.stuStatList.add(Gson().fromJson("""{"studentId":9001,"studentName":"李明","classNum":"1203",
            "totalScore":86.5,"evaluationDirectionVOS":[{"questionDirection":"品德表现","score":18.5}]}""", QualityStuStatItem::class.java))
        // Two students in all, but only the one on page 1 is loaded, so Next has to ask for page
        // 2.
        QualityDef.stuStatTotal = 2
        QualityDef.stuStatPage = 1
        ActivityScenario.launch<QualityStatActivity>(AppRun.intentOf { QualityStatActivity.start(it, 9001, 2024) })
        assertTrue(AppRun.runUntil { "品德表现" in AppRun.texts(compose) })
        compose.onNodeWithText("下一个").performClick()
        AppRun.runUntil(1_000) { false }
        assertTrue(AppRun.texts(compose).containsAll(listOf("李明", "18.5")))
        // The page counter stays at 1 after the failed load, and the student shown is still the
        // loaded one.
        assertEquals(1, QualityDef.stuStatPage)
    }

    /** A long item name wraps in its cell, set in by the row's cell padding (4dp at the sides). */
    @Test
    fun aLongItemKeepsItsRowsCellPadding() {
        // Forty repeats make the name long enough to wrap inside its cell.
        val item = "品德表现".repeat(40)
        QualityDef.stuStatList.clear()
        QualityDef.stuStatList.add(Gson().fromJson("""{"studentId":9001,"studentName":"李明","classNum":"1203",
            "totalScore":86.5,"evaluationDirectionVOS":[{"questionDirection":"$item","score":18.5}]}""", QualityStuStatItem::class.java))
        QualityDef.stuStatTotal = 1
        QualityDef.stuStatPage = 1
        ActivityScenario.launch<QualityStatActivity>(AppRun.intentOf { QualityStatActivity.start(it, 9001, 2024) })
        assertTrue(AppRun.runUntil { item in AppRun.texts(compose) })
        // the table sits 16dp in; a 1dp line, the first column (1 of the 1:2:1 spans of what the four
        // lines leave), a 1dp line, then the item's cell
        val width = compose.onRoot().getUnclippedBoundsInRoot().width
        // For a 400dp-wide root, the first column is (400 − 32 − 4) / 4 = 91dp, so the cell starts
        // at 16 + 1 + 91 + 1 = 109dp.
        val cellLeft = 16.dp + 1.dp + (width - 32.dp - 4.dp) / 4 + 1.dp
        // The text must start 4dp past the cell's left edge, at 113dp in that example, within 1dp
        // to allow for rounding.
        assertEquals((cellLeft + 4.dp).value, compose.onNodeWithText(item).getUnclippedBoundsInRoot().left.value, 1f)
    }
}
