/*
 * Drives the practice centre and its follow-on screens through AppRun's stub server. Before
 * building each activity with Robolectric, a test registers canned JSON answers; it then polls
 * with AppRun.runUntil until texts appear or requests arrive. Clicks are followed through
 * AppRun.nextStarted, and the returned intent builds the next screen. A changed answer registered
 * before an activity result is delivered lets the list's reload be seen. The marking test puts an
 * image in the practice cache, draws on the board with synthetic touches, confirms the dialog and
 * reads the posted body.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.Manifest
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.selrito.jzjx.commonlib.ui.dialog.ConfirmDialog
import com.selrito.jzjx.commonlib.utils.CacheUtil
import com.selrito.jzjx.teacher.AppRun
import com.selrito.jzjx.teacher.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The practice centre, opened as the old home's card opens it, lists practices by their step; an unpublished one opens its publishing screen. */
@RunWith(RobolectricTestRunner::class)
class PracticeCenterTest {

    /**
     * The list path and its query, status 0, page 1 and size 10, are the same as the homework
     * list's.
     */
    private val path = "/qa/hwcontentnew/getstatuslist"

    @Before
    fun setUp() = AppRun.signIn()

    @After
    fun tearDown() = AppRun.signOut()

    @Test
    fun practicesShowTheirStepAndAnUnpublishedOneOpensPublishing() {
        // Practice 61 has status 0 and offers publishing; practice 62 has status 2 and offers
        // marking, with 8 of 20 submitted.
        AppRun.server.answer("GET", path, """{"code":0,"msg":"ok","data":{"current":1,"pages":1,"size":10,"total":2,"records":[
            {"id":61,"title":"古诗背诵","status":0,"type":0,"createTime":"2026-12-03 10:00:00"},
            {"id":62,"title":"口算练习","status":2,"type":0,"submittedStudents":8,"totalStudent":20}]}}""")
        AppRun.server.clearRequests()
        val screen = Robolectric.buildActivity(PracticeCenterActivity::class.java,
            AppRun.intentOf { PracticeCenterActivity.start(it) }).setup().get()
        val root = screen.window.decorView
        val shown = AppRun.runUntil { "口算练习" in AppRun.texts(root) }
        assertTrue("${AppRun.texts(root)} ${AppRun.server.requests.map { it.path + "?" + it.query }}", shown)
        AppRun.print(screen)
        // the title bar, held at 48dp, shows its title's line beside the back
        val title = AppRun.viewWithText(root, "练习中心") as TextView
        // The title's height must be at least one line, so the bar does not clip its text.
        assertTrue("${title.height}", title.height >= title.lineHeight)
        val texts = AppRun.texts(root)
        assertTrue(texts.toString(), texts.containsAll(listOf("编制练习", "筛选", "古诗背诵", "发布", "学习任务", "口算练习", "批改", "已提交：8/20")))
        assertEquals("status=0&current=1&size=10", AppRun.server.requests.first { it.path == path }.query)

        // The publish action of practice 61 must start the publishing screen with id 61.
        AppRun.viewWithText(root, "发布")!!.performClick()
        val next = AppRun.nextStarted()
        assertEquals(PracticePublishActivity::class.java.name, next?.component?.className)
        assertEquals(61, next?.getIntExtra("id", 0))

        // the publishing screen shows the practice that the server gives for its id
        AppRun.server.answer("GET", "/qa/hwcontentnew/61", """{"code":0,"msg":"ok","data":{"id":61,"title":"古诗背诵","type":0,
            "gradeId":7,"beginTime":"2026-12-05 08:00:00","endTime":"2026-12-06 20:00:00","allowOverdue":0,"classNums":"701,702"}}""")
        // The publishing screen is built from the started intent, so it asks for practice 61.
        val publish = Robolectric.buildActivity(PracticePublishActivity::class.java, next).setup().get()
        val publishRoot = publish.window.decorView
        // The end time shows only after the practice has loaded, so it serves as the signal to
        // check the other rows.
        assertTrue(AppRun.texts(publishRoot).toString(), AppRun.runUntil { "2026-12-06 20:00:00" in AppRun.texts(publishRoot) })
        AppRun.print(publish)
        // each time row and the target row shows the word for what it picks
        assertTrue(AppRun.texts(publishRoot).containsAll(listOf("古诗背诵", "开始时间", "2026-12-05 08:00:00", "截止时间", "发布对象")))
    }

    @Test
    fun anEditedPracticeShowsItsNewTitleOnReturn() {
        // Practice 63 has status 1 with isSubmit "0", which shows its edit action.
        AppRun.server.answer("GET", path, """{"code":0,"msg":"ok","data":{"current":1,"pages":1,"size":10,"total":1,"records":[
            {"id":63,"title":"单词听写","status":1,"isSubmit":"0","type":0,"createTime":"2026-12-03 10:00:00"}]}}""")
        val screen = Robolectric.buildActivity(PracticeCenterActivity::class.java,
            AppRun.intentOf { PracticeCenterActivity.start(it) }).setup().get()
        val root = screen.window.decorView
        val shown = AppRun.runUntil { "单词听写" in AppRun.texts(root) }
        assertTrue("${AppRun.texts(root)} ${AppRun.server.requests.map { it.path + "?" + it.query }}", shown)
        AppRun.viewWithText(root, "编辑")!!.performClick()
        val edit = AppRun.nextStarted()!!
        assertEquals(PracticeCenterEditTaskActivity::class.java.name, edit.component?.className)

        // The new title is registered before the result is delivered, so a reload triggered by the
        // result fetches it.
        AppRun.server.answer("GET", path, """{"code":0,"msg":"ok","data":{"current":1,"pages":1,"size":10,"total":1,"records":[
            {"id":63,"title":"单词默写","status":1,"isSubmit":"0","type":0,"createTime":"2026-12-03 10:00:00"}]}}""")
        // An OK result with is_changed true is delivered as the edit screen would send it, and the
        // list must then show the new title.
        shadowOf(screen).receiveResult(edit, android.app.Activity.RESULT_OK, android.content.Intent().putExtra("is_changed", true))
        assertTrue(AppRun.texts(root).toString(), AppRun.runUntil { "单词默写" in AppRun.texts(root) })
    }

    // a page marked with a tick is what submit uploads, and the answer sent holds the uploaded marked page
    @Test
    fun submittingAMarkedPageUploadsTheMarkedPage() {
        // The page's address, which CacheUtil maps to the cache file written below.
        val page = "https://static.school-app.example/answer/3001-1.png"
        // The upload answers with this address, and the submitted answer must carry it rather than
        // the page's own.
        val marked = "https://static.school-app.example/upload/marked-3001-1.jpg"
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The read permission is granted so the screen can open the cached file.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // the student's page, as an earlier visit downloaded it into the practice cache
        CacheUtil.getPracticeCacheImgFile(page).apply { parentFile?.mkdirs() }.outputStream().use {
            // A 200 by 300 PNG is written to the path CacheUtil gives for the page, so the board
            // has an image to load.
            Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        AppRun.server.answer("GET", "/qa/hwcontentnew/64", """{"code":0,"msg":"ok","data":{"id":64,"title":"作文","type":0,"totalScore":10}}""")
        // One student, 3001, waits for marking, and that student's details below give the page as
        // the answer with score -1.
        AppRun.server.answer("GET", "/qa/hwcontentnew/correctstudent", """{"code":0,"msg":"ok","data":{"submittedStudents":[],"toSubmitStudents":[],
            "toCorrectStudents":[{"avatar":"","name":"李明","studentId":3001}],"correctedStudents":[]}}""")
        AppRun.server.answer("GET", "/qa/hwcontentnew/getcorrectdetails", """{"code":0,"msg":"ok","data":{"answer":"$page","score":-1,
            "studentId":3001,"studentName":"李明"}}""")
        AppRun.server.answer("POST", "/qa/file/uploadfileteacher", """{"code":0,"msg":"ok","data":{"url":"$marked"}}""")
        AppRun.server.answer("POST", "/qa/hwcontentnew/correctover", """{"code":0,"msg":"ok","data":true}""")
        AppRun.server.clearRequests()
        val screen = Robolectric.buildActivity(PracticeMarkActivity::class.java,
            AppRun.intentOf { PracticeMarkActivity.start(it, 64) }).setup().get()
        val board = screen.findViewById<ViewGroup>(R.id.doodleFrameLayout)
        // Wait until the board has a laid-out child and the screen's currentPen has moved off 100.
        assertTrue(AppRun.runUntil { board.childCount > 0 && board.getChildAt(0).width > 0 && screen.currentPen != 100 })

        // a tick in the middle of the page
        screen.findViewById<android.view.View>(R.id.rightBtn).performClick()
        val doodle = board.getChildAt(0)
        val x = doodle.width / 2f
        val y = doodle.height / 2f
        doodle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        // Down and up fall at the same point 10 ms apart, a tap rather than a stroke.
        doodle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))
        assertEquals(1, screen.mDoodle?.itemCount)

        screen.findViewById<android.view.View>(R.id.submitBtn).performClick()
        // This pause lets the confirm dialog appear after submit.
        AppRun.runUntil(1000) { false }
        // single() fails if there is no ConfirmDialog or more than one.
        val confirm = screen.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().single()
        confirm.requireView().findViewById<android.view.View>(R.id.okBtn).performClick()
        // The marked page must be uploaded before the marking is sent, so waiting for correctover
        // covers both.
        val sent = AppRun.runUntil { AppRun.server.requests.any { it.path == "/qa/hwcontentnew/correctover" } }
        assertTrue(AppRun.server.requests.map { it.path }.toString(), sent)
        val body = JSONObject(AppRun.server.requests.first { it.path == "/qa/hwcontentnew/correctover" }.body)
        // The posted answer must be the uploaded marked page's address, which shows the tick was
        // saved and uploaded.
        assertEquals(marked, body.getString("answer"))
        assertEquals(3001, body.getInt("studentId"))
    }
}
