/*
 * Drives the View-based MainActivity with a signed-in teacher: its home tab's banner and homework
 * button, the class-analysis filter, the mine tab's profile, recreation, and the View login
 * screen. Each test writes the server replies it needs, builds screens from captured intents, and
 * waits with runUntil before checking texts, view sizes or requests.
 */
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

/** The old View home, opened as the old login opens it, loads its banner and opens the homework tasks. */
@RunWith(RobolectricTestRunner::class)
class OldHomeTest {

    @Before
    fun setUp() = AppRun.signIn()

    @After
    fun tearDown() = AppRun.signOut()

    @Test
    fun oldHomeLoadsItsBannerAndOpensTheHomeworkTasks() {
        // An empty banner page: total 0 and no records.
        AppRun.server.answer("GET", "/cms/advertising/page", """{"code":0,"msg":"ok","data":{"current":1,"pages":0,"size":100,"total":0,"records":[]}}""")
        // Cleared after answer, so the request checks below see only this screen's calls.
        AppRun.server.clearRequests()
        val screen = Robolectric.buildActivity(MainActivity::class.java, AppRun.intentOf { MainActivity.start(it) }).setup().get()
        val root = screen.window.decorView
        // Waits for both the banner request and a text of the home tab, since they finish
        // separately.
        assertTrue(AppRun.runUntil { AppRun.server.requests.any { it.path == "/cms/advertising/page" } && "未选择" in AppRun.texts(root) })
        AppRun.print(screen)
        // The banner is asked for position 1, page 1, up to 100 entries.
        assertEquals("showPosition=1&current=1&size=100", AppRun.server.requests.first { it.path == "/cms/advertising/page" }.query)
        // Opening the home also checks the app version with the server.
        assertTrue(AppRun.server.requests.any { it.path == "/qa/usercenter/getAppVersion" })
        // the messages button can be seen and tapped
        assertTrue(AppRun.runUntil { screen.findViewById<android.view.View>(R.id.homeBtnMsg).width > 0 })

        // The homework button starts HwkActivity; the intent is only captured.
        screen.findViewById<android.view.View>(R.id.btnZszy).performClick()
        assertEquals(HwkActivity::class.java.name, AppRun.nextStarted()?.component?.className)
    }

    @Test
    fun oldHomeClassAnalysisShowsTheServersGradesAndClassesAndMineOpensTheProfile() {
        // Two grades, the classes of grade 7, and one subject, as the filter screen loads them.
        AppRun.server.answer("GET", "/cms/schoolgradeclass/gradelist", """{"code":0,"msg":"ok","data":[{"id":7,"level":2,"name":"2023级"},{"id":8,"level":2,"name":"2024级"}]}""")
        AppRun.server.answer("GET", "/cms/schoolgradeclass/classlistbygrade", """{"code":0,"msg":"ok","data":[{"id":31,"classNum":"1班","gradeId":7},{"id":32,"classNum":"2班","gradeId":7}]}""")
        AppRun.server.answer("GET", "/cms/schoolgradeclass/subjectlistbygrade", """{"code":0,"msg":"ok","data":[{"id":2,"name":"数学"}]}""")
        val home = Robolectric.buildActivity(MainActivity::class.java, AppRun.intentOf { MainActivity.start(it) }).setup().get()
        // Waits for the class-analysis button to exist before clicking it.
        AppRun.runUntil { home.findViewById<android.view.View>(R.id.btnBjxq) != null }
        home.findViewById<android.view.View>(R.id.btnBjxq).performClick()
        // Built from the intent the button started, so the filter gets whatever extras the home
        // put in it.
        val filter = Robolectric.buildActivity(ExamFilterActivity::class.java, AppRun.nextStarted()).setup().get()
        // Both grades and both classes must show, which needs the grade and class replies.
        assertTrue(AppRun.runUntil { AppRun.texts(filter.window.decorView).containsAll(listOf("2023级", "2024级", "1班", "2班")) })
        AppRun.print(filter)

        // selectTab switches the home to the mine tab by its index constant.
        home.findViewById<com.selrito.jzjx.commonlib.ui.widget.TabLayout>(R.id.mainTabLayout).selectTab(MainActivity.TYPE_MINE)
        // the info button, beside the head, can be seen and tapped
        assertTrue(AppRun.runUntil { (home.findViewById<android.view.View>(R.id.mineBtnInfo)?.width ?: 0) > 0 })
        // The info button starts the user-info screen; its intent is taken next.
        home.findViewById<android.view.View>(R.id.mineBtnInfo).performClick()
        val info = Robolectric.buildActivity(com.selrito.jzjx.commonlib.ui.activity.UserInfoActivity::class.java, AppRun.nextStarted()).setup().get()
        AppRun.print(info)
        // The name and school come from the profile stored by signIn.
        assertTrue(AppRun.texts(info.window.decorView).containsAll(listOf("个人信息", "名称", "李老师", "学校", "第一中学")))
        // The phone screen is built directly from its own start method, not reached through the
        // info screen.
        val phone = Robolectric.buildActivity(com.selrito.jzjx.commonlib.ui.activity.ChangePhoneActivity::class.java, AppRun.intentOf { com.selrito.jzjx.commonlib.ui.activity.ChangePhoneActivity.start(it) }).setup().get()
        AppRun.print(phone)
        assertTrue("当前绑定手机：138****0000" in AppRun.texts(phone.window.decorView))
    }

    @Test
    fun oldHomeShowsOneHomeAfterRecreation() {
        val controller = Robolectric.buildActivity(MainActivity::class.java, AppRun.intentOf { MainActivity.start(it) }).setup()
        // Waits until the home fragment is added before recreating.
        AppRun.runUntil { controller.get().supportFragmentManager.fragments.any { it is com.selrito.jzjx.teacher.ui.fragment.HomeFragment } }
        controller.recreate()
        // After recreate, controller.get() returns the new activity, so it is read again here.
        val home = controller.get()
        AppRun.runUntil { (home.findViewById<android.view.View>(R.id.homeBtnMsg)?.width ?: 0) > 0 }
        // Counts the home fragments that are visible after the recreation.
        val shown = home.supportFragmentManager.fragments.filter { it is com.selrito.jzjx.teacher.ui.fragment.HomeFragment && it.isVisible }
        assertEquals(1, shown.size)
    }

    @Test
    fun oldLoginShowsThePasswordEyeAndWechat() {
        AppRun.server.clearRequests()
        // LoginActivity here is the one in this file's own package, not the ui.activity.login one
        // that StartTest uses.
        val login = Robolectric.buildActivity(LoginActivity::class.java, AppRun.intentOf { LoginActivity.start(it) }).setup().get()
        val eye = login.findViewById<android.view.View>(R.id.loginBtnPwsVisible)
        val wechat = login.findViewById<android.view.View>(R.id.loginBtnWechat)
        // A width above zero means the view was laid out as shown, not GONE.
        assertTrue(AppRun.runUntil { eye.width > 0 && wechat.width > 0 })
    }
}
