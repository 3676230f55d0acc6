/*
 * Walks the micro-lesson chain. The book, chapter, video list and on-demand endpoints are each
 * stubbed with one item, and each click asks the next endpoint with ids taken from the previous
 * answer. The request log is used to check those ids, and the last click starts the video player
 * with the on-demand URL.
 */
package com.jalrenex.paper.ui.miccls

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.jalrenex.lib.router.PaperModuleRouter
import com.jalrenex.lib.ui.wrapper.video.VideoPlayerActivity
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Micro-lessons list the first subject's textbook and chapters; a chapter's lesson plays its video. */
@RunWith(RobolectricTestRunner::class)
class MicClsTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun chapterLessonOpensTheVideoPlayer() {
        val base = "/resource/videomicrocourse"
        AppRun.server.answer("GET", "$base/xuekebook", """{"code":0,"msg":"ok","data":[{"id":11,"name":"七年级上册"}]}""")
        AppRun.server.answer("GET", "$base/xuekechapter", """{"code":0,"msg":"ok","data":[{"id":21,"name":"第一单元"}]}""")
        AppRun.server.answer("GET", "$base/xuekevideolist", """{"code":0,"msg":"ok","data":[{"id":31,"title":"春：朗读与结构"}]}""")
        // Here data is a bare string, the URL the player must receive.
        AppRun.server.answer("GET", "$base/xuekevideoondemand", """{"code":0,"msg":"ok","data":"http://127.0.0.1/v31.mp4"}""")
        // Cleared so that each first {} below finds a call made by this launch.
        AppRun.server.clearRequests()
        val scenario = ActivityScenario.launch<MicClsActivity>(AppRun.intentOf { PaperModuleRouter.startMicCls(it) })
        assertTrue(AppRun.runUntil { "▶ 第一单元" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("微课", "语文", "教材：七年级上册")))
        // The book call is made for subject 1, the first subject, shown as 语文.
        assertEquals("subjectId=1", AppRun.server.requests.first { it.path == "$base/xuekebook" }.query)

        compose.onNodeWithText("▶ 第一单元").performClick()
        assertTrue(AppRun.runUntil { "春：朗读与结构" in AppRun.texts(compose) })
        // Book 11 and chapter 21 from the first two stubs form the video list query once the
        // chapter is expanded.
        assertEquals("bookId=11&chapterId=21", AppRun.server.requests.first { it.path == "$base/xuekevideolist" }.query)
        compose.onNodeWithText("春：朗读与结构").performClick()
        val player = AppRun.nextStarted()!!
        assertEquals(VideoPlayerActivity::class.java.name, player.component?.className)
        // The url extra is the on-demand stub's data, unchanged.
        assertEquals("http://127.0.0.1/v31.mp4", player.getStringExtra("url"))
    }
}
