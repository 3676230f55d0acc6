package com.selrito.jzjx.teacher.ui.activity

import com.selrito.jzjx.teacher.AppRun
import com.selrito.jzjx.teacher.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J68: the old View home, opened as the old login opens it, loads its banner and opens the homework tasks. */
@RunWith(RobolectricTestRunner::class)
class OldHomeTest {

    @Before
    fun setUp() = AppRun.signIn()

    @After
    fun tearDown() = AppRun.signOut()

    @Test
    fun oldHomeLoadsItsBannerAndOpensTheHomeworkTasks() {
        AppRun.server.answer("GET", "/cms/advertising/page", """{"code":0,"msg":"ok","data":{"current":1,"pages":0,"size":100,"total":0,"records":[]}}""")
        AppRun.server.clearRequests()
        val screen = Robolectric.buildActivity(MainActivity::class.java, AppRun.intentOf { MainActivity.start(it) }).setup().get()
        val root = screen.window.decorView
        assertTrue(AppRun.runUntil { AppRun.server.requests.any { it.path == "/cms/advertising/page" } && "未选择" in AppRun.texts(root) })
        AppRun.print(screen)
        assertEquals("showPosition=1&current=1&size=100", AppRun.server.requests.first { it.path == "/cms/advertising/page" }.query)
        assertTrue(AppRun.server.requests.any { it.path == "/qa/usercenter/getAppVersion" })

        screen.findViewById<android.view.View>(R.id.btnZszy).performClick()
        assertEquals(HwkActivity::class.java.name, AppRun.nextStarted()?.component?.className)
    }
}
