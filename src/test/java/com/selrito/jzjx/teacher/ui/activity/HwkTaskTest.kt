/*
 * Drives the old homework screens through AppRun's stub server. The same steps repeat in each
 * test: sign in, register canned JSON answers, build an activity with Robolectric from an intent
 * made by the screen's own start helper, and poll with AppRun.runUntil until the expected texts or
 * views appear. Clicks that start another screen are read back through AppRun.nextStarted. The
 * intent that comes back is then used to build the next activity, so the extras pass along as a
 * real launch would carry them. The tests cover the task list, the analysis with its server
 * figures, a copied free homework's option count in the posted draft, a recreated analysis, and
 * leaving a marking screen with an out-of-range score.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.jalrenex.lib.bean.qa.HwkAssignParams
import com.selrito.jzjx.commonlib.ui.activity.hwk.HwkAnalysisActivity
import com.selrito.jzjx.commonlib.ui.widget.NumberPadView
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

/** The old homework tasks, opened as the old home's card opens them, list the server's tasks. */
@RunWith(RobolectricTestRunner::class)
class HwkTaskTest {

    /**
     * Both list tests answer this path, and the query check expects status 0, page 1 and size 10
     * on the first request.
     */
    private val path = "/qa/hwcontentnew/getstatuslist"

    /**
     * Every test runs as a signed-in teacher.
     */
    @Before
    fun setUp() = AppRun.signIn()

    /**
     * Signing out after each test keeps the login from leaking into the next test.
     */
    @After
    fun tearDown() = AppRun.signOut()

    @Test
    fun tasksShowTheirStateAndAPendingOneOpensThePreCheck() {
        // Two records: task 41 is a type 0 draft (isDraft "1"), and task 42 is a published type 1
        // task with 30 students, 12 submitted and 5 waiting for marking; task 42 drives the click
        // below.
        AppRun.server.answer("GET", path, """{"code":0,"msg":"ok","data":{"current":1,"pages":1,"size":10,"total":2,"records":[
            {"id":41,"title":"一元二次方程","type":0,"isDraft":"1","createTime":"2026-12-01 08:30:00","teacherId":2001},
            {"id":42,"title":"函数的图像","type":1,"isDraft":"0","createTime":"2026-12-02 09:00:00","teacherId":2001,
             "totalStudent":30,"submittedStudents":12,"toCorrectStudents":5}]}}""")
        AppRun.server.clearRequests()
        // setup() takes the activity through create, start and resume, so its first list request
        // is made before get() returns.
        val screen = Robolectric.buildActivity(HwkActivity::class.java, AppRun.intentOf { HwkActivity.start(it) }).setup().get()
        val root = screen.window.decorView
        val shown = AppRun.runUntil { "函数的图像" in AppRun.texts(root) }
        // On a timeout the message lists both the texts on screen and every request path with its
        // query, which shows whether the list was ever asked for.
        assertTrue("${AppRun.texts(root)} ${AppRun.server.requests.map { it.path + "?" + it.query }}", shown)
        AppRun.print(screen)
        val texts = AppRun.texts(root)
        // The last string is built from task 42's counts: 30 students, and 12 of 30 submitted.
        assertTrue(texts.toString(), texts.containsAll(listOf("筛选", "布置作业", "一元二次方程", "自由布置", "继续", "首次编辑：2026.12.01  08:30",
            "函数的图像", "题库命题", "查看", "共30位学生 已提交12/30 12月02日09:00发布")))
        // Only the first request to the list path is checked, so any later page loads do not
        // affect this assertion.
        assertEquals("status=0&current=1&size=10", AppRun.server.requests.first { it.path == path }.query)
        // the teacher's own task has its more button (编辑/再次布置/删除)
        assertTrue(screen.findViewById<View>(R.id.taskMore).width > 0)

        // five answers wait for marking: the task opens the pre-check, not the analysis
        AppRun.viewWithText(root, "查看")!!.performClick()
        // The intent the click started, as AppRun records it; its extras carry the task to the
        // next screen.
        val next = AppRun.nextStarted()
        assertEquals(HwkPreCheckActivity::class.java.name, next?.component?.className)
        assertEquals(42, next?.getIntExtra("hwkID", 0))
        // hwkType passes on the record's type, which is 1 for task 42.
        assertEquals(1, next?.getIntExtra("hwkType", -1))
    }

    @Test
    fun aTaskWithNothingToCorrectOpensItsAnalysisWithTheServersNumbers() {
        // A single published task, 43, with 5 of 6 students submitted and toCorrectStudents 0,
        // which sends the click to the analysis.
        AppRun.server.answer("GET", path, """{"code":0,"msg":"ok","data":{"current":1,"pages":1,"size":10,"total":1,"records":[
            {"id":43,"title":"勾股定理","type":0,"isDraft":"0","createTime":"2026-12-03 10:00:00","teacherId":2001,
             "totalStudent":6,"submittedStudents":5,"toCorrectStudents":0}]}}""")
        val screen = Robolectric.buildActivity(HwkActivity::class.java, AppRun.intentOf { HwkActivity.start(it) }).setup().get()
        assertTrue(AppRun.runUntil { "勾股定理" in AppRun.texts(screen.window.decorView) })

        // nothing waits for marking: the task opens its analysis
        AppRun.viewWithText(screen.window.decorView, "查看")!!.performClick()
        val next = AppRun.nextStarted()!!
        assertEquals(HwkAnalysisActivity::class.java.name, next.component?.className)
        assertEquals(43, next.getIntExtra("hwkID", 0))

        // Builds one student's JSON from an id and a name; every other field is the same for all
        // students.
        val student = { id: Int, name: String -> """{"studentId":$id,"name":"$name","classNum":"1班","isDelay":0,"score":80,"avatar":"","submitTime":"2026-12-04 20:15:00"}""" }
        // Five finished students, 3001 to 3005, and one unfinished, 3006, which the analysis shows
        // as 1 not submitted and 5 submitted.
        AppRun.server.answer("GET", "/qa/hwcontentnew/43", """{"code":0,"msg":"ok","data":{"correctObjQuestionVOList":[],
            "endTime":"2026-12-05 22:00:00","title":"勾股定理","viewReport":1,"correctType":0,"correctFlag":1,
            "finishStudents":[${listOf("李明", "王芳", "张伟", "刘洋", "陈静").mapIndexed { i, n -> student(3001 + i, n) }.joinToString(",")}],
            "unFinishStudents":[${student(3006, "赵磊")}]}}""")
        // Figures for the correct view: average 85.5 of a total of 100, high 98 and low 52, and
        // four score levels with 2, 1, 1 and 1 students, matching the four banded lines checked
        // below.
        AppRun.server.answer("GET", "/qa/hwcontentnew/correctview", """{"code":0,"msg":"ok","data":{"avgScore":85.5,"base64":"",
            "beginTime":"2026-12-03 10:00","endTime":"2026-12-05 22:00","classNums":["1班"],"highScore":98.0,"lowScore":52.0,
            "knowLedgeList":[],"questionDetails":[],"title":"勾股定理","totalScore":100.0,
            "scoreInfo":[{"scoreLevel":4,"studentNum":2},{"scoreLevel":3,"studentNum":1},{"scoreLevel":2,"studentNum":1},{"scoreLevel":1,"studentNum":1}],
            "studentVOList":[{"studentId":3001,"name":"李明","classNum":"1班","gradeId":9,"schoolId":100,"score":98.0,"scoreRate":0.98,
             "timeUsed":"35","uploadTime":"2026-12-04 20:15:00","submitTime":"2026-12-04 20:15:00","answerStudent":null,"avatar":""}]}}""")
        // The analysis is built from the exact intent the click started, so it receives hwkID 43
        // as sent.
        val analysis = Robolectric.buildActivity(HwkAnalysisActivity::class.java, next).setup().get()
        val root = analysis.window.decorView
        // Scores are shown with two decimals, so 85.5 and 100.0 read "85.50/100.00", followed by
        // the label on the next line.
        val shown = AppRun.runUntil { "未提交1  已提交5" in AppRun.texts(root) && "85.50/100.00\n平均分" in AppRun.texts(root) }
        AppRun.print(analysis)
        assertTrue("${AppRun.texts(root)} ${AppRun.server.requests.map { it.path + "?" + it.query }}", shown)
        assertTrue(AppRun.texts(root).toString(), AppRun.texts(root).containsAll(listOf("勾股定理", "2026-12-03 10:00 - 2026-12-05 22:00",
            "85.50/100.00\n平均分", "98.00\n最高分", "52.00\n最低分",
            "优秀【90%-100%】2人", "良好【80%-89%】1人", "达标【60%-79%】1人", "不达标【0%-59%】1人", "李明")))
        // The correct-view request must name the task by id 43 in its query.
        assertEquals("id=43", AppRun.server.requests.first { it.path == "/qa/hwcontentnew/correctview" }.query)
        // the analysis and its tabs share the height
        assertTrue(analysis.findViewById<View>(R.id.hwkAnalysisContainer).height > 0 && analysis.findViewById<View>(R.id.hwkStatisticIndicator).height > 0)
    }

    /** A free homework copied with a five-option choice question shows five options and keeps them in its draft. */
    @Test
    fun aCopiedFreeHomeworkKeepsItsOptionCount() {
        // Saving a draft posts to this path; the answer 51 is simply a successful id.
        val add = "/qa/hwcontentnew/addhwcontent"
        AppRun.server.answer("POST", add, """{"code":0,"msg":"ok","data":51}""")
        AppRun.server.clearRequests()
        // Parameters as a copy would pass them: one question group holding a single item with five
        // options and the answer "A,E".
        val params = HwkAssignParams().apply {
            title = "一元二次方程"
            type = 0
            // The image address is built on the stub server's base taken from the jzjx.server
            // system property.
            questionList = "${System.getProperty("jzjx.server")}/q1.png"
            hwContentNewQuestionList = listOf(HwkAssignParams.HwkAssignParamsQu(0, listOf(
                HwkAssignParams.HwkAssignParamsQuItem(0, 1, 2.0, questionAnswer = "A,E", optionCount = 5))))
        }
        val screen = Robolectric.buildActivity(HwkFreeAssignActivity::class.java,
            AppRun.intentOf { HwkFreeAssignActivity.start(it, params) }).setup().get()
        val root = screen.window.decorView
        AppRun.print(screen)
        // The option count shown comes from the item's optionCount of 5.
        assertTrue(AppRun.texts(root).toString(), "选项：5" in AppRun.texts(root))

        // The draft button posts the homework, and the body is then read back from the request
        // log.
        screen.findViewById<View>(R.id.btnDraft).performClick()
        assertTrue(AppRun.runUntil { AppRun.server.requests.any { it.path == add } })
        // The item sits at hwContentNewQuestionList[0].questionList[0] in the posted body.
        val item = JSONObject(AppRun.server.requests.first { it.path == add }.body).getJSONArray("hwContentNewQuestionList")
            .getJSONObject(0).getJSONArray("questionList").getJSONObject(0)
        assertEquals(item.toString(), 5, item.getInt("optionCount"))
        assertEquals("A,E", item.getString("questionAnswer"))
    }

    // recreated, as on turning the device, the analysis shows one tab's page, not the restored one under the new one
    @Test
    fun theAnalysisShowsOnePageAfterItIsRecreated() {
        AppRun.server.clearRequests()
        // Task 43 is opened with no answers registered, because this check concerns only the
        // fragments.
        val controller = Robolectric.buildActivity(HwkAnalysisActivity::class.java, AppRun.intentOf { HwkAnalysisActivity.start(it, 43, 0) }).setup()
        controller.recreate()
        // A condition that never holds makes runUntil simply let its limit pass, giving the
        // recreated screen time to settle.
        AppRun.runUntil(500) { false }
        // This counts the visible fragments in the analysis container; a count above one would
        // mean the restored page lies under a new one.
        val shown = controller.get().supportFragmentManager.fragments.filter { it.id == R.id.hwkAnalysisContainer && !it.isHidden }
        assertEquals(1, shown.size)
    }

    // a score above the question's full score, on leaving, is refused and the screen stays usable
    @Test
    fun leavingWithAScoreAboveTheFullScoreLeavesNoSpinner() {
        // Task 44 has one subjective question left to correct, correctType 1, and a single
        // finished student.
        AppRun.server.answer("GET", "/qa/hwcontentnew/44", """{"code":0,"msg":"ok","data":{"correctObjQuestionVOList":[
            {"allQuestion":1,"correctedAllQuestions":0,"correctedOwnQuestions":0,"ownQuestions":1,"questionOrder":1}],
            "endTime":"2026-12-05 22:00:00","title":"一次函数","viewReport":1,"correctType":1,"correctFlag":0,
            "finishStudents":[{"studentId":3001,"name":"李明","classNum":"1班","isDelay":0,"score":0,"avatar":"","submitTime":"2026-12-04 20:15:00"}],
            "unFinishStudents":[]}}""")
        // The question to mark is worth 5.0, with one answer to correct.
        AppRun.server.answer("GET", "/qa/hwcontentnew/getcorrectdetails", """{"code":0,"msg":"ok","data":{"analysis":"","classNum":"1",
            "difficulty":0.5,"examQuestionId":9101,"id":7001,"questionAnswer":"","questionContent":"","questionOrder":1,"questionScore":5.0,
            "questionTypeName":"解答题","studentAnswer":"","studentAnswerPicture":"","studentName":"李明","toCorrectNum":1,"type":1}}""")
        val pre = Robolectric.buildActivity(HwkPreCheckActivity::class.java, AppRun.intentOf { HwkPreCheckActivity.start(it, 44, 1) }).setup().get()
        // The action to start marking only shows once the pre-check has loaded task 44.
        assertTrue(AppRun.runUntil { pre.findViewById<View>(R.id.hwkCheckAction)?.isShown == true })
        pre.findViewById<View>(R.id.hwkCheckAction).performClick()
        val next = AppRun.nextStarted()!!
        assertEquals(HwkCheckActivity::class.java.name, next.component?.className)
        val check = Robolectric.buildActivity(HwkCheckActivity::class.java, next).setup().get()
        val root = check.window.decorView
        // The header, name with class, must be shown and the loading spinner gone before any score
        // is typed.
        assertTrue(AppRun.texts(root).toString(), AppRun.runUntil { "李明（1班）" in AppRun.texts(root) && !check.isLoadingShown() })

        // 8 typed on the pad for a question of 5
        AppRun.viewWithText(root, "其他分值")!!.performClick()
        // This pause gives the number pad time to lay out after the button opens it.
        AppRun.runUntil(300) { false }
        val pad = check.findViewById<NumberPadView>(R.id.padNumbers)
        assertTrue("${pad.width}x${pad.height}", pad.width > 0 && pad.height > 0)
        // The touch lands in the middle column (x is 1.5 thirds of the width) and in the third of
        // four rows (y is 2.5 quarters of the height); a 300 by 400 pad gives (150, 250), the key
        // expected to enter 8.
        val x = pad.width / 3f * 1.5f
        val y = pad.height / 4f * 2.5f
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
        assertEquals("8.0", check.findViewById<TextView>(R.id.checkScore).text.toString())

        // Going back with 8 typed for a question worth 5 is the case under test.
        check.onBackPressedDispatcher.onBackPressed()
        // Lets the refused save and any dialog run their course before the spinner is checked.
        AppRun.runUntil(1000) { false }
        assertFalse("the loading spinner covers the screen", check.isLoadingShown())
        assertFalse(check.isFinishing)
    }
}
