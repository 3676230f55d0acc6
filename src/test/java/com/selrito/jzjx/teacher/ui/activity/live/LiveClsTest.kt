/*
 * Checks the live-class screens in Robolectric on a tall w360dp-h1000dp screen. Covered are the
 * grouped list, the detail a row opens, another teacher's live lesson, paging of my classes after
 * a failed page, and the create form. Each page endpoint is answered with a one-page JSON built by
 * page, and screens are built from the intents their start methods make. runUntil waits out each
 * asynchronous load before the texts under the decor view are checked.
 */
package com.selrito.jzjx.teacher.ui.activity.live

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.selrito.jzjx.teacher.AppRun
import com.selrito.jzjx.teacher.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The live classes, opened as the old home's card opens them, list each group under its header; a class opens its detail. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class LiveClsTest {

    /**
     * Builds one page whose total equals the number of records given; page() with none gives an
     * empty page with total 0.
     */
    private fun page(vararg records: String) =
        """{"code":0,"msg":"ok","data":{"current":1,"pages":1,"size":3,"total":${records.size},"records":[${records.joinToString(",")}]}}"""

    @Before
    fun setUp() = AppRun.signIn()

    @After
    fun tearDown() = AppRun.signOut()

    @Test
    fun liveClassesShowUnderTheirGroups() {
        // There is one endpoint per group. The live group gets an empty page, so its header 正在直播
        // must not show.
        AppRun.server.answer("GET", "/qa/livecourse/signup/page", page("""{"id":81,"name":"函数复习课","lessonStatus":0,"templateType":2,"countSignup":12}"""))
        AppRun.server.answer("GET", "/qa/livecourse/live/page", page())
        AppRun.server.answer("GET", "/qa/livecourse/record/page", page("""{"id":82,"name":"古诗鉴赏","lessonStatus":3,"templateType":1,"countLearn":40,"countHigh":0.9}"""))
        val screen = Robolectric.buildActivity(LiveClsActivity::class.java, AppRun.intentOf { LiveClsActivity.start(it) }).setup().get()
        val root = screen.window.decorView
        val shown = AppRun.runUntil { "古诗鉴赏" in AppRun.texts(root) }
        AppRun.print(screen)
        assertTrue("${AppRun.texts(root)}", shown)
        // Worked from the records: templateType 2 shows 纯视频 and countSignup 12 shows 报名12.
        // templateType 1 shows 文档+视频(带白板), and countLearn 40 with countHigh 0.9 shows 最近观看40
        // 好评率90%.
        assertTrue(AppRun.texts(root).toString(), AppRun.texts(root).containsAll(listOf("预约直播", "函数复习课", "纯视频", "报名12",
            "历史回放", "古诗鉴赏", "文档+视频(带白板)", "最近观看40 好评率90%")))
        assertTrue("正在直播" !in AppRun.texts(root))

        // a class opens its detail, which shows what the server gives for its id
        AppRun.server.answer("GET", "/qa/livecourse/82", """{"code":0,"msg":"ok","data":{"id":82,"name":"古诗鉴赏","subjectId":1,"level":2,
            "templateType":1,"countLearn":40,"countHigh":0.9,"endTime":"2026-12-01 10:00:00","startTime":"2026-12-01 09:00:00","isSignup":0,
            "teacherId":"9","allowPlayback":1,"viewGroup":2,"playbackViewGroup":2,"commentTotalCount":0,
            "lessons":[{"id":1,"name":"第一讲","status":3,"viewGroup":2}],
            "teachers":[{"id":9,"name":"陈老师"},{"id":10,"name":"周老师"}]}}""")
        var row: android.view.View = AppRun.viewWithText(root, "古诗鉴赏")!!
        // The click listener sits on an ancestor of the title's text view, so the walk climbs
        // parents until one has a listener.
        while (!row.hasOnClickListeners()) row = row.parent as android.view.View
        row.performClick()
        val next = AppRun.nextStarted()!!
        // Built from the intent the row started, so it carries class 82's id and asks for the
        // detail answered above.
        val detail = Robolectric.buildActivity(com.selrito.jzjx.commonlib.ui.activity.LiveClsDetailActivity::class.java, next).setup().get()
        val detailRoot = detail.window.decorView
        // Uses startsWith, since the detail's title text may hold more than the class name.
        assertTrue(AppRun.texts(detailRoot).toString(), AppRun.runUntil { AppRun.texts(detailRoot).any { it.startsWith("古诗鉴赏") } })
        AppRun.print(detail)
        // Here allowPlayback is 1 and the single lesson has status 3. The detail must show 回看 and
        // both teachers' names.
        assertTrue(AppRun.texts(detailRoot).toString(), AppRun.texts(detailRoot).containsAll(listOf("回看", "陈老师", "周老师")))
    }

    // a live lesson of another teacher, whose id (10010) holds the signed-in teacher's 1001, opens as a viewer, not as its streamer
    @Test
    fun anotherTeachersLiveLessonOpensAsAViewer() {
        AppRun.server.answer("GET", "/qa/livecourse/83", """{"code":0,"msg":"ok","data":{"id":83,"name":"函数复习课","userId":10010,
            "templateType":2,"isSignup":0,"teacherId":"10010","viewGroup":2,"commentTotalCount":0,
            "lessons":[{"id":1,"name":"第一讲","status":1,"teacherId":10010,"viewGroup":2}],"teachers":[{"id":10010,"name":"陈老师"}]}}""")
        val detail = Robolectric.buildActivity(com.selrito.jzjx.commonlib.ui.activity.LiveClsDetailActivity::class.java,
            AppRun.intentOf { com.selrito.jzjx.commonlib.ui.activity.LiveClsDetailActivity.start(it, 83) }).setup().get()
        val root = detail.window.decorView
        // The lesson has status 1, and the wait is for 进入直播 to appear before it is tapped.
        assertTrue(AppRun.texts(root).toString(), AppRun.runUntil { "进入直播" in AppRun.texts(root) })
        AppRun.viewWithText(root, "进入直播")!!.performClick()
        val next = AppRun.nextStarted()!!
        // Only the end of the class name is checked, so any package passes.
        assertTrue(next.component.toString(), next.component!!.className.endsWith("LiveClsClient2Activity"))
    }

    // my classes' further page that failed is asked for again on the next pull-up, so its classes still come
    @Test
    fun aFailedFurtherPageOfMyClassesIsAskedForAgain() {
        val path = "/qa/livecourse/my/page"
        AppRun.server.answer("GET", path, page("""{"id":91,"name":"函数复习课","createTime":"2026-12-01 09:00:00"}"""))
        val screen = Robolectric.buildActivity(LiveClsMineActivity::class.java, AppRun.intentOf { LiveClsMineActivity.start(it) }).setup().get()
        val root = screen.window.decorView
        assertTrue(AppRun.texts(root).toString(), AppRun.runUntil { "函数复习课" in AppRun.texts(root) })
        val refresh = screen.findViewById<SmartRefreshLayout>(R.id.myClsRefresh)
        // Counts this path's requests first. The wait then ends only once a new request has gone
        // out and the layout is back to RefreshState.None, meaning loading is over whether it
        // failed or not.
        fun loadMore() {
            val asked = AppRun.server.requests.count { it.path == path }
            refresh.autoLoadMore()
            assertTrue(AppRun.runUntil { AppRun.server.requests.count { it.path == path } > asked && refresh.state == RefreshState.None })
        }
        // From here the same path answers with a failure, so the first pull-up loads nothing.
        AppRun.server.answer("GET", path, """{"code":500,"msg":"服务器错误","data":null}""", 500)
        loadMore()
        AppRun.server.answer("GET", path, page("""{"id":92,"name":"古诗鉴赏","createTime":"2026-12-02 09:00:00"}"""))
        loadMore()
        val query = AppRun.server.requests.last { it.path == path }.query.orEmpty()
        // Page 1 loaded and page 2 failed, so the retry must ask for current=2 again, not
        // current=3.
        assertTrue(query, "current=2" in query)
        assertTrue(AppRun.texts(root).toString(), AppRun.runUntil { "古诗鉴赏" in AppRun.texts(root) })
    }

    @Test
    fun createFormShowsItsTimeLevelAndSubjectRows() {
        // the rows that open the start/end time, level and subject pickers show their word and have a width to tap
        val form = Robolectric.buildActivity(LiveClsCreateActivity::class.java, AppRun.intentOf { LiveClsCreateActivity.start(it) }).setup().get()
        val words = listOf("开始时间", "结束时间", "学段", "学科")
        // A width above zero means the row was found and laid out. A row not found yet counts as
        // zero, so runUntil keeps waiting.
        assertTrue(AppRun.runUntil { words.all { (AppRun.viewWithText(form.window.decorView, it)?.width ?: 0) > 0 } })
    }
}
