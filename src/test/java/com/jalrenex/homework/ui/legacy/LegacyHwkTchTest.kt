/*
 * Launches the legacy homework activity directly by its class under Robolectric and checks that
 * its Compose screen shows the title, the prompt to assign homework and the filter label.
 */
package com.jalrenex.homework.ui.legacy

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The older homework shell, which nothing in the program starts, opens by its intent. */
@RunWith(RobolectricTestRunner::class)
class LegacyHwkTchTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun theOldHomeworkShellOpens() {
        val scenario = ActivityScenario.launch(LegacyHwkTchActivity::class.java)
        scenario.onActivity { AppRun.print(it, compose) }
        // Only these three labels must be present; any other text on the screen does not affect
        // the check.
        assertTrue(AppRun.texts(compose).containsAll(listOf("掌上作业", "点击布置作业任务", "筛选")))
    }
}
