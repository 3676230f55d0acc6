package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.logout
import com.selrito.jzjx.teacher.AppRun
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J25: a link opens PushJumpActivity (as the manifest's filters route it), which opens the screen it names. */
@RunWith(RobolectricTestRunner::class)
class PushJumpTest {

    private val app = ApplicationProvider.getApplicationContext<Context>()

    /** The Intent a link gives, routed by the manifest, then launched: the intent of the screen it opens. */
    private fun follow(link: String): Intent? {
        AppRun.server
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals(PushJumpActivity::class.java.name, target.name)
        intent.setClassName(app, target.name)
        Robolectric.buildActivity(PushJumpActivity::class.java, intent).setup()
        return AppRun.nextStarted()
    }

    @Test
    fun pushLinkOpensTheMessageDetailItNames() {
        val next = follow("wty_app://push?data=" + Uri.encode("""{"type":57,"sub_type":2,"id":31}"""))
        assertEquals("com.selrito.jzjx.commonlib.ui.message.MsgDetailActivity", next?.component?.className)
        assertEquals(2, next?.getIntExtra("mode", -1))
        assertEquals(31, next?.getIntExtra("msgID", -1))
    }
}
