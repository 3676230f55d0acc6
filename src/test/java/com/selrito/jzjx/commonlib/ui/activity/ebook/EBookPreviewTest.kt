package com.selrito.jzjx.commonlib.ui.activity.ebook

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J62: an e-book page opens under the book's name and fetches its image from the static host. */
@RunWith(RobolectricTestRunner::class)
class EBookPreviewTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun pageShowsUnderTheBooksNameAndFetchesItsImage() {
        val host = AppRun.server.let { System.getProperty("jzjx.server") }
        val scenario = ActivityScenario.launch<EBookPreviewActivity>(
            AppRun.intentOf { EBookPreviewActivity.start(it, "$host/ebook/5/p1.png", 5, "七年级数学上册") })
        AppRun.runUntil { "七年级数学上册" in AppRun.texts(compose) }
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue("七年级数学上册" in AppRun.texts(compose))
        assertTrue(AppRun.runUntil { AppRun.server.requests.any { it.path == "/ebook/5/p1.png" } })
    }
}
