/*
 * Checks routing into PushJumpActivity. Each test turns a link or a notification click into an
 * intent and lets the package manager resolve it through the manifest's filters. It then launches
 * the activity that the intent resolves to and reads what that activity starts next from
 * AppRun.nextStarted. Before each test, creating utilcode's provider starts Utils. After each
 * test, AppRun.signOut clears any login, so a test that never signs in sees no stored login.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.logout
import com.selrito.jzjx.teacher.AppRun
import com.selrito.jzjx.teacher.receiver.PushReceiver
import com.tencent.android.tpush.NotificationAction
import com.tencent.android.tpush.XGPushClickedResult
import kotlinx.coroutines.runBlocking
import com.blankj.utilcode.util.UtilsFileProvider
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A notification's click or a link opens PushJumpActivity (as the manifest's filters route it), which opens the screen it names. */
@RunWith(RobolectricTestRunner::class)
class PushJumpTest {

    private val app = ApplicationProvider.getApplicationContext<Context>()

    /** The Intent a link gives, routed by the manifest, then launched: the intent of the screen it opens. */
    private fun follow(link: String) = follow(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE))

    /**
     * Asserts that the filters pick PushJumpActivity, then makes the intent explicit for that
     * class before building it. Returns the intent the activity started, or null if it started
     * none.
     */
    private fun follow(intent: Intent): Intent? {
        // The value is not kept. Reading it runs AppRun's initialization and the server getter
        // before the jump activity is built.
        AppRun.server
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals(PushJumpActivity::class.java.name, target.name)
        intent.setClassName(app, target.name)
        Robolectric.buildActivity(PushJumpActivity::class.java, intent).setup()
        return AppRun.nextStarted()
    }

    @Test
    fun pushLinkOpensTheMessageDetailItNames() {
        // the notification's click, as the push service hands it to the app's receiver
        val link = "wty_app://push?data=" + Uri.encode("""{"type":57,"sub_type":2,"id":31}""")
        // The receiver starts an intent of its own, which is then resolved and launched the same
        // way a link is.
        PushReceiver().onNotificationClickedResult(app, XGPushClickedResult(NotificationAction.clicked.type, link))
        val next = follow(AppRun.nextStarted()!!)
        assertEquals("com.selrito.jzjx.commonlib.ui.message.MsgDetailActivity", next?.component?.className)
        assertEquals(2, next?.getIntExtra("mode", -1))
        assertEquals(31, next?.getIntExtra("msgID", -1))
    }

    /** On a device utilcode's provider, declared in the manifest, starts Utils with the app; Robolectric creates providers only when asked. */
    @Before
    fun startUtils() {
        val declared = app.packageManager.resolveContentProvider("com.selrito.jzjx.teacher.utilcode.fileprovider", 0)!!
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create(declared)
    }

    @After
    fun tearDown() {
        AppRun.signOut()
    }

    /** A web link to a homework report of the signed-in teacher opens that class's report over home. */
    @Test
    fun homeworkReportLinkOpensTheReportOfItsClass() {
        AppRun.signIn()
        // Its teacherId 2001 belongs to the teacher that signIn leaves, so the report opens. The
        // same link with 2999 in the last test opens only home.
        val link = "https://www.app-host.example/h5?page=homeworkReport&hwId=5&classNum=0702&teacherId=2001&schoolId=10"
        // home is started first, the report over it (Robolectric hands the last started first)
        val report = follow(link)
        assertEquals("com.jalrenex.homework.ui.tch.comment.TchHomeworkCmtActivity", report?.component?.className)
        assertEquals("com.selrito.jzjx.commonlib.ui.home.HomeActivity", AppRun.nextStarted()?.component?.className)
        assertEquals(5, report?.getIntExtra("homeworkID", 0))
        assertEquals("0702", report?.getStringExtra("defClassNum"))
    }

    @Test
    fun webLinkWithoutStoredLoginOpensTheLoginScreen() {
        // Nothing is signed in here, so with no stored login the jump opens LoginActivity instead
        // of the report.
        val next = follow("https://www.app-host.example/h5?page=homeworkReport&hwId=5&classNum=0702&teacherId=2001")
        assertEquals("com.selrito.jzjx.teacher.ui.activity.login.LoginActivity", next?.component?.className)
    }

    /** A report link of another teacher's homework opens only home. */
    @Test
    fun anotherTeachersReportLinkOpensOnlyHome() {
        AppRun.signIn()
        val next = follow("https://www.app-host.example/h5?page=homeworkReport&hwId=5&classNum=0702&teacherId=2999")
        assertEquals("com.selrito.jzjx.commonlib.ui.home.HomeActivity", next?.component?.className)
        // Nothing was started after home, so no report opened.
        assertEquals(null, AppRun.nextStarted(1_000))
    }
}
