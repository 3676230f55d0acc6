/*
 * Covers the two e-book screens. The preview is started with an image URL on the host named by the
 * jzjx.server property, a book id and a title, and it must show the title and request the image
 * path from that host. The shelf test opens the filter, picks a level, clears earlier requests and
 * confirms, then reads the level from the JSON body of the last page request.
 */
package com.selrito.jzjx.commonlib.ui.activity.ebook

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.selrito.jzjx.teacher.AppRun
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An e-book page opens under the book's name and fetches its image from the static host. */
@RunWith(RobolectricTestRunner::class)
class EBookPreviewTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun pageShowsUnderTheBooksNameAndFetchesItsImage() {
        // The host is read from the jzjx.server system property after AppRun.server is touched,
        // and the page URL is built on it, so the image request is recorded by that server.
        val host = AppRun.server.let { System.getProperty("jzjx.server") }
        val scenario = ActivityScenario.launch<EBookPreviewActivity>(
            AppRun.intentOf { EBookPreviewActivity.start(it, "$host/ebook/5/p1.png", 5, "七年级数学上册") })
        AppRun.runUntil { "七年级数学上册" in AppRun.texts(compose) }
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue("七年级数学上册" in AppRun.texts(compose))
        assertTrue(AppRun.runUntil { AppRun.server.requests.any { it.path == "/ebook/5/p1.png" } })
    }

    /** A level chosen in the shelf's filter reaches the book list that is asked for on confirm. */
    @Test
    fun theChosenLevelFiltersTheBooks() {
        AppRun.server.answer("POST", "/resource/teachbookrelation/school/page", """{"code":0,"msg":"ok","data":{"records":[]}}""")
        val scenario = ActivityScenario.launch<EBookActivity>(AppRun.intentOf { EBookActivity.start(it) })
        assertTrue(AppRun.runUntil { "筛选" in AppRun.texts(compose) })
        compose.onNodeWithText("筛选").performClick()
        assertTrue(AppRun.runUntil { "初中" in AppRun.texts(compose) })
        compose.onNodeWithText("初中").performClick()
        // A fixed second lets the choice settle before the screen is printed and confirmed.
        AppRun.runUntil(1_000) { false }
        scenario.onActivity { AppRun.print(it, compose) }
        // Cleared after the choice, so the last page request below can only be the one that
        // confirm sends.
        AppRun.server.clearRequests()
        compose.onNodeWithText("确定").performClick()
        assertTrue(AppRun.runUntil { AppRun.server.requests.any { it.path == "/resource/teachbookrelation/school/page" } })
        // The chosen level must arrive as 2 in the request body.
        assertEquals(2, JSONObject(AppRun.server.requests.last { it.path == "/resource/teachbookrelation/school/page" }.body).getInt("level"))
    }
}
