/*
 * Launches GuideActivity for a result, swipes through its slides and presses the start button. It
 * checks that the activity finishes with RESULT_OK and that SettingPreferences no longer asks for
 * the guide.
 */
package com.selrito.jzjx.teacher

import android.app.Activity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import com.jalrenex.lib.storage.SettingPreferences
import com.selrito.jzjx.commonlib.ui.activity.GuideActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The first-run guide under TeacherApp shows the teacher's slides and, once started, is not shown again. */
@RunWith(RobolectricTestRunner::class)
class GuideTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun guideShowsTheTeacherSlidesAndIsDoneOnStart() {
        // launchActivityForResult is used so that scenario.result can report the code the activity
        // finishes with.
        val scenario = ActivityScenario.launchActivityForResult(GuideActivity::class.java)
        scenario.onActivity { AppRun.print(it, compose) }
        compose.onNodeWithText("产品体验，全面升级").assertExists()
        // Two left swipes over the whole root, each followed by waitForIdle, so the pager has
        // settled before the next swipe and before the text check.
        repeat(2) { compose.onRoot().performTouchInput { swipeLeft() }; compose.waitForIdle() }
        compose.onNodeWithText("掌上阅卷，高效智能").assertExists()
        compose.onNodeWithText("立即开始").performClick()
        // scenario.result waits for the activity to finish, so the start button must close it.
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        // SettingPreferences persists past this test, so once this passes the guide stays off for
        // later tests in the same sandbox.
        assertFalse(SettingPreferences.instance().showGuide)
    }
}
