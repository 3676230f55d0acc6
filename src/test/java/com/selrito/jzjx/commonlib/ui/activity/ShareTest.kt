/*
 * Starts the share screen for a named resource with a null second argument and a download link,
 * and lets it settle. It checks that the name and the packed-file note are shown, then taps the
 * last share button and reads the link out of the chooser intent that was started.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A packed resource's share page names the resource and hands its download link to the chooser. */
@RunWith(RobolectricTestRunner::class)
class ShareTest {

    /**
     * createEmptyComposeRule sets no content of its own; it attaches to the compose content of the
     * activity that ActivityScenario launches.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun shareHandsOnTheResourceLink() {
        val intent = AppRun.intentOf { ShareActivity.start(it, "期末试卷", null, "https://files.example/p.zip") }
        val scenario = ActivityScenario.launch<ShareActivity>(intent)
        // The condition is always false, so this only runs the loop for the full 500 ms to let the
        // screen compose.
        AppRun.runUntil(500) { false }
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("期末试卷", "该资源为打包文件，请下载后使用。")))
        // More than one node can carry this text, so the last one found is tapped.
        compose.onAllNodesWithText("分享").onLast().performClick()
        @Suppress("DEPRECATION")
        val sent = AppRun.nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://files.example/p.zip", sent.getStringExtra(Intent.EXTRA_TEXT))
    }
}
