/*
 * Opens the invite screen and checks that the rule dialog opens and closes. It then taps a share
 * target and inspects the started intent: a chooser wrapping an ACTION_SEND whose text is the
 * student download link.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Inviting students to register shares the student download link through the system's chooser. */
@RunWith(RobolectricTestRunner::class)
class NotifyRegisterTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun shareSendsTheStudentDownloadLink() {
        val scenario = ActivityScenario.launch(NotifyRegisterActivity::class.java)
        scenario.onActivity { AppRun.print(it, compose) }
        // The rule dialog is opened and closed again before the share buttons are tapped.
        compose.onNodeWithText("规则").performClick()
        compose.onNodeWithText("通知规则", substring = true).assertExists()
        compose.onNodeWithText("我知道了").performClick()
        compose.onNodeWithText("微信好友").performClick()
        val chooser = AppRun.nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The typed getParcelableExtra overload needs a newer API level, so the deprecated form is
        // used here.
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://download.example/#/downApp?type=student", share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
