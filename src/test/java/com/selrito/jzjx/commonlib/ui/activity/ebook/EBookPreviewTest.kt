package com.selrito.jzjx.commonlib.ui.activity.ebook

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J62: an e-book page opens under the book's name and loads the page image from its address. */
@RunWith(RobolectricTestRunner::class)
class EBookPreviewTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun pageShowsUnderTheBooksName() {
        val host = AppRun.server.let { System.getProperty("jzjx.server") }
        AppRun.server.clearRequests()
        val scenario = ActivityScenario.launch<EBookPreviewActivity>(
            AppRun.intentOf { EBookPreviewActivity.start(it, "$host/ebook/5/p1.png", 5, "七年级数学上册") })
        // the image asks for its page once laid out: reading the screen through the rule lets Compose lay it out
        val loaded = AppRun.runUntil(30_000) { AppRun.texts(compose); AppRun.server.requests.any { it.path == "/ebook/5/p1.png" } }
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue("七年级数学上册" in AppRun.texts(compose))
        assertTrue(loaded)
    }
}
