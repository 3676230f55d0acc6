/*
 * Saves a homework level and subject to the datastore, launches the paper library and waits for
 * the settings label that ends in the subject name before checking the four library entries.
 * Clicking that label must start the filter screen, which is checked through the intent
 * AppRun.nextStarted returns.
 */
package com.jalrenex.paper.ui

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalrenex.lib.storage.datastore.saveHomeworkLevel
import com.jalrenex.lib.storage.datastore.saveHomeworkSubject
import com.selrito.jzjx.commonlib.ui.res.PaperLibFilterActivity
import com.selrito.jzjx.teacher.AppRun
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The paper library shows its four libraries under the saved level and subject, which open the filter. */
@RunWith(RobolectricTestRunner::class)
class PaperLibTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun savedLevelAndSubjectLabelTheSettingsAndOpenTheFilter() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        // runBlocking makes both saves finish before the launch, so the screen reads level 2 and
        // subject 1 when it starts.
        runBlocking { ctx.saveHomeworkLevel(2); ctx.saveHomeworkSubject(1) }
        val scenario = ActivityScenario.launch(PaperLibActivity::class.java)
        assertTrue(AppRun.runUntil { AppRun.texts(compose).any { it.endsWith("语文") } })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("校本资源", "试卷库", "校本试卷库", "试题库", "校本试题库")))
        // The label is found by its suffix and clicked by its full text, since only the subject
        // part is fixed by this test.
        compose.onNodeWithText(AppRun.texts(compose).first { it.endsWith("语文") }).performClick()
        assertEquals(PaperLibFilterActivity::class.java.name, AppRun.nextStarted()?.component?.className)
    }
}
