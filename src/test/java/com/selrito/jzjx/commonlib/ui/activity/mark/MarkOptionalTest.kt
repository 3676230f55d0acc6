/*
 * Covers MarkOptionalActivity for paper 601, question 22. The choose-question answer gives the
 * group's question numbers, their sheetDetailIds, the student and the pending workload. Each
 * choice is sent as a PUT to handle. handled parses every PUT body to that path in the order sent,
 * so its size counts the choices and its index picks one. The second test finds the PhotoView in
 * the window, drags it with synthetic touch events and expects its displayRect not to change.
 */
package com.selrito.jzjx.commonlib.ui.activity.mark

import android.graphics.RectF
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.selrito.jzjx.commonlib.ui.photoview.PhotoView
import com.selrito.jzjx.teacher.AppRun
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Assigning an optional question, opened as MarkTaskActivity opens it for an optional task. */
@RunWith(RobolectricTestRunner::class)
class MarkOptionalTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val handle = "/mark/subjective/blank"

    /**
     * Filters on both method and path, because the server records every request; each body must be
     * a JSON object, or JSONObject throws.
     */
    private fun handled(): List<JSONObject> =
        AppRun.server.requests.filter { it.method == "PUT" && it.path == handle }.map { JSONObject(it.body) }

    @Test
    fun theChosenQuestionOrABlankPaperReachesTheServer() {
        AppRun.server.answer("GET", "/mark/subjective/choose/question", """{"code":0,"msg":"ok","data":{
            "answerUrl":"","examQuestionGroup":"22-23","questionNum1":["22","23"],"sheetDetailIds":"801,802",
            "studentId":9001,"workloadAll":12}}""")
        AppRun.server.answer("PUT", handle, """{"code":0,"msg":"ok","data":null}""")
        AppRun.server.clearRequests()
        val scenario = ActivityScenario.launch<MarkOptionalActivity>(
            AppRun.intentOf { MarkOptionalActivity.start(it, 601, "22") })
        // The heading joins the opening question 22 with workloadAll 12 from the answer.
        assertTrue(AppRun.runUntil { "22（待处理：12）" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("22", "23", "空白题")))

        compose.onNodeWithText("23").performClick()
        assertTrue(AppRun.runUntil { handled().size == 1 })
        // Choosing 23, the second entry of questionNum1, must send 802, the second id in
        // "801,802", so the two lists are paired by position.
        handled()[0].let {
            assertEquals(601, it.getInt("examPaperId")); assertEquals("23", it.getString("questionNum"))
            assertEquals(802, it.getInt("sheetDetailId")); assertEquals(9001, it.getInt("studentId"))
            assertEquals(0, it.getInt("isBlank"))
        }

        compose.onNodeWithText("空白题").performClick()
        assertTrue(AppRun.runUntil { handled().size == 2 })
        // A blank choice sends isBlank 1 and leaves questionNum out of the body altogether.
        handled()[1].let { assertEquals(1, it.getInt("isBlank")); assertFalse(it.has("questionNum")) }
    }

    /**
     * Depth-first search that returns the first PhotoView in child order, or null when the tree
     * has none.
     */
    private fun photoView(root: View): PhotoView? = when (root) {
        is PhotoView -> root
        is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { photoView(root.getChildAt(it)) }
        else -> null
    }

    @Test
    fun theAnswerImageStaysInViewWhenDragged() {
        AppRun.server.answer("GET", "/mark/subjective/choose/question", """{"code":0,"msg":"ok","data":{
            "answerUrl":"","examQuestionGroup":"22-23","questionNum1":["22","23"],"sheetDetailIds":"801,802",
            "studentId":9001,"workloadAll":12}}""")
        val scenario = ActivityScenario.launch<MarkOptionalActivity>(
            AppRun.intentOf { MarkOptionalActivity.start(it, 601, "22") })
        var photo: PhotoView? = null
        assertTrue(AppRun.runUntil {
            scenario.onActivity { photo = photoView(it.window.decorView) }
            // Needs both a drawable and a laid-out width, so displayRect describes a real image
            // before it is read.
            photo?.drawable != null && photo!!.width > 0
        })
        val view = photo!!
        // Copied, so the comparison below is against a snapshot taken now, whatever object
        // displayRect returns later.
        val shown = RectF(view.displayRect)
        // A finger drags the unzoomed image 300px to the right and lets go.
        val start = SystemClock.uptimeMillis()
        // Starts at the view's centre. dx is added to x only, so the drag is horizontal.
        val (x, y) = view.width / 2f to view.height / 2f
        // The events share one downTime and are 20ms apart: down at offset 0, moves at 150 and
        // 300, up at 300, with metaState 0.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_UP to 300f)
            .forEachIndexed { i, (action, dx) -> view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20L, action, x + dx, y, 0)) }
        // The image is not zoomed, so the drag must leave the displayed rect exactly as it was.
        assertEquals(shown, view.displayRect)
    }
}
