/*
 * Tests the offline question list, its detail screen, the Q&A settings screen and the tutoring
 * tab, each with server replies written in the test and a signed-in teacher. Each test builds its
 * screen from the intent its start method makes and waits with runUntil for the replies to show.
 * It then checks texts, queries and the JSON body posted by the settings screen.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.widget.RadioButton
import com.selrito.jzjx.teacher.AppRun
import com.selrito.jzjx.teacher.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The offline questions, opened as the tutoring tab opens them, list the students' questions; a question opens its
 * detail with its answers. The Q&A settings show the server's choice and send the one the teacher picks. On a
 * w360dp-h1000dp screen (as the other list tests): on Robolectric's default 470dp one the detail's last answer and the
 * tutoring tab's rows lie below the lists' ends.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class OfflineQATest {

    /**
     * The list endpoint for the first test.
     */
    private val path = "/qa/qaoffline/teacher/answered"

    @Before
    fun setUp() = AppRun.signIn()

    @After
    fun tearDown() = AppRun.signOut()

    @Test
    fun questionsShowTheAskerAndTheirTextAndOpenTheirDetail() {
        // content is JSON written as an escaped string inside the record; its text item is
        // expected as a line of the row.
        AppRun.server.answer("GET", path, """{"code":0,"msg":"ok","data":{"current":1,"pages":1,"size":10,"total":1,"records":[
            {"id":71,"title":"第二步怎么来的？","userName":"王小明","subjectId":2,"level":2,"teacherId":0,"lastRecordType":1,
             "createTime":"2026-12-04 19:20","content":"[{\"type\":1,\"content\":\"移项以后看不懂\"}]"}]}}""")
        // Cleared after answer, so the query check below sees only this screen's request.
        AppRun.server.clearRequests()
        val screen = Robolectric.buildActivity(OfflineQAActivity::class.java,
            AppRun.intentOf { OfflineQAActivity.start(it) }).setup().get()
        val root = screen.window.decorView
        assertTrue(AppRun.runUntil { "王小明" in AppRun.texts(root) })
        AppRun.print(screen)
        val texts = AppRun.texts(root)
        assertTrue(texts.toString(), texts.containsAll(listOf("王小明", "第二步怎么来的？", "2026-12-04 19:20", "移项以后看不懂")))
        // The list's first request asks for page 1, 10 per page, with no other parameter.
        assertEquals("current=1&size=10", AppRun.server.requests.first { it.path == path }.query)

        // a question nobody has taken yet (teacherId 0) opens its detail from its row (the title's clickable ancestor)
        generateSequence(AppRun.viewWithText(root, "第二步怎么来的？")) { it.parent as? android.view.View }
            .first { it.hasOnClickListeners() }.performClick()
        // The row's click listener starts the detail screen, captured here instead of launched.
        val next = AppRun.nextStarted()
        assertEquals(OfflineQADetailActivity::class.java.name, next?.component?.className)
        // quID carries the record's id.
        assertEquals(71, next?.getIntExtra("quID", 0))

        // the detail shows the question and each answer that the server gives
        AppRun.server.answer("GET", "/qa/qaoffline/71", """{"code":0,"msg":"ok","data":{"id":71,"title":"第二步怎么来的？","userId":5,
            "userName":"王小明","subjectId":2,"level":2,"teacherId":0,"createTime":"2026-12-04 19:20",
            "content":"[{\"type\":1,\"content\":\"移项以后看不懂\"}]","records":[
            {"id":1,"userName":"李老师","userType":2,"createTime":"2026-12-04 20:00","content":"[{\"type\":1,\"content\":\"两边同时减去3\"}]"},
            {"id":2,"userName":"王小明","userType":1,"createTime":"2026-12-04 20:10","content":"[{\"type\":1,\"content\":\"明白了\"}]"}]}}""")
        // The detail's reply is set before the build, since the screen requests its question while
        // it is being created.
        val detail = Robolectric.buildActivity(OfflineQADetailActivity::class.java, next).setup().get()
        val detailRoot = detail.window.decorView
        // Waits for the last record's text, which the class's taller screen keeps within the list.
        assertTrue(AppRun.texts(detailRoot).toString(), AppRun.runUntil { "明白了" in AppRun.texts(detailRoot) })
        AppRun.print(detail)
        assertTrue(AppRun.texts(detailRoot).containsAll(listOf("移项以后看不懂", "李老师", "两边同时减去3", "解答")))
    }

    @Test
    fun settingsShowTheServersChoiceAndSendTheOneThatTheTeacherPicks() {
        // One path serves both the GET that loads the settings and the POST that saves them.
        val settings = "/qa/qaoffline/teacher/setting"
        // blockMySchool 0 in the stored settings should check the everyone button.
        AppRun.server.answer("GET", settings, """{"code":0,"msg":"ok","data":{"blockMySchool":0,"createTime":"2026-12-01 08:00",
            "delFlag":"0","id":3,"level":"7,8","name":"","schoolId":1,"subjectId":"2","updateTime":"2026-12-01 08:00"}}""")
        // A bare success reply for the save.
        AppRun.server.answer("POST", settings, """{"code":0,"msg":"ok"}""")
        // Cleared so that the POST found below is the one this screen sent.
        AppRun.server.clearRequests()
        val screen = Robolectric.buildActivity(OfflineQASettingsActivity::class.java,
            AppRun.intentOf { OfflineQASettingsActivity.start(it) }).setup().get()
        val onlyMySchool = screen.findViewById<RadioButton>(R.id.block_yes)
        val everyone = screen.findViewById<RadioButton>(R.id.block_no)
        // Waits until the loaded settings are applied to the radio buttons.
        assertTrue(AppRun.runUntil { everyone.isChecked })
        AppRun.print(screen)

        // the teacher picks the other choice: it alone shows checked, and 确定 sends it
        onlyMySchool.performClick()
        // The two buttons must behave as one group: checking one unchecks the other.
        assertFalse(everyone.isChecked)
        AppRun.viewWithText(screen.window.decorView, "确定")!!.performClick()
        // Waits for the POST, since the save runs in the background.
        assertTrue(AppRun.runUntil { AppRun.server.requests.any { it.method == "POST" && it.path == settings } })
        // The POST body is parsed as JSON; picking the only-my-school button should send
        // blockMySchool 1.
        val sent = JSONObject(AppRun.server.requests.first { it.method == "POST" && it.path == settings }.body)
        assertEquals(sent.toString(), 1, sent.getInt("blockMySchool"))
    }

    @Test
    fun tutoringTabListsTheRecommendedQuestions() {
        // Two recommended questions, each with an empty content list.
        AppRun.server.answer("GET", "/qa/qaoffline/teacher/recommend", """{"code":0,"msg":"ok","data":{"current":1,"pages":1,"size":10,"total":2,"records":[
            {"id":71,"title":"第二步怎么来的？","userName":"王小明","subjectId":2,"level":2,"teacherId":0,"lastRecordType":1,"createTime":"2026-12-04 19:20","content":"[]"},
            {"id":72,"title":"第三步为什么？","userName":"李小红","subjectId":2,"level":2,"teacherId":0,"lastRecordType":1,"createTime":"2026-12-04 19:30","content":"[]"}]}}""")
        // The controller is kept, not just the activity, so that newIntent can be delivered below.
        val home = Robolectric.buildActivity(MainActivity::class.java, AppRun.intentOf { MainActivity.start(it) }).setup()
        // Waits for the home's layout before the tab switch.
        AppRun.runUntil { home.get().findViewById<android.view.View>(R.id.btnZszy) != null }
        // newIntent hands the activity a new intent through onNewIntent with type TYPE_TUTORSHIP,
        // which selects the tutoring tab.
        home.newIntent(android.content.Intent().putExtra("type", MainActivity.TYPE_TUTORSHIP))
        // both questions show as rows under the 推荐/指派 tabs (the tabs took the whole height, and the list had none)
        assertTrue(AppRun.runUntil { AppRun.texts(home.get().window.decorView).containsAll(listOf("王小明", "李小红")) })
    }
}
