/*
 * Gives the Robolectric tests one shared stub server and helpers for driving the app. The helpers
 * run the main looper, capture the activities the app starts, and read the texts shown by Compose
 * and View screens. A test reads [server] before it launches anything, which starts the server and
 * sets the jzjx.server property. It then launches a screen, calls runUntil or nextStarted so
 * background and posted work can finish, and asserts on texts, intents or the server's recorded
 * requests. signIn and signOut bracket tests that need a stored profile and a token in
 * ProfileCache.
 */
package com.selrito.jzjx.teacher

import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import com.google.gson.Gson
import com.jalrenex.lib.bean.UserDetailBean
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.logout
import com.jalrenex.lib.storage.datastore.saveProfile
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor

/**
 * Runs the app as the program does under Robolectric: one server stand-in for each Robolectric
 * sandbox (the app's Retrofit clients read the base URL once), the app pointed at it by the
 * jzjx.server setting. A test with its own @Config gets its own sandbox, and with it its own server;
 * reading [server] points the setting back at this sandbox's one.
 */
object AppRun {

    /**
     * Assigned only inside the lazy initializer of [stub], so reading it before stub has been
     * touched throws UninitializedPropertyAccessException; the getter of [server] touches stub
     * first, which keeps that order.
     */
    private lateinit var serverUrl: String
    /**
     * The lazy delegate starts the server once per loaded copy of this object; start() returns the
     * base URL kept in serverUrl.
     */
    private val stub: StubServer by lazy { StubServer(File("stubs/server/data")).also { serverUrl = it.start() } }
    /**
     * The property is set again on every read, not only the first, and it must be set before the
     * app builds its clients, which is why the test classes read it in a field initializer.
     */
    val server: StubServer
        get() = stub.also { System.setProperty("jzjx.server", serverUrl) }

    /** Lets the main looper and the app's background work run until [done] or [timeoutMs] passes. */
    fun runUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        // Posted before the loop so that work the dispatcher left waiting in an earlier test can
        // run during this loop's first idle.
        wakeUiDispatcher()
        // The deadline is wall-clock time. Each pass advances Robolectric's main-looper clock by
        // 100 ms, then sleeps 20 ms of real time so background threads such as HTTP calls to the
        // server can progress. For example, runUntil(500) { false } runs for half a second and
        // returns false.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // done is checked only after an idle, so even a condition that is already true costs
            // one 100 ms advance of the looper clock.
            if (done()) return true
            Thread.sleep(20)
        }
        // One last check after the deadline, so a condition that became true during the final
        // sleep still counts as met.
        return done()
    }

    /**
     * Compose's one UI dispatcher (paged lists hand their pages to the screen on it) posts itself to
     * the main looper once and waits; a test that ends while that post waits loses it to
     * Robolectric's looper reset, and every later paged list then stays empty. Posting its
     * callback again lets it run what waits.
     */
    private fun wakeUiDispatcher() {
        // Main's coroutine context holds the dispatcher under the ContinuationInterceptor key; the
        // cast throws if that element is of another type.
        val ui = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        // The private dispatchCallback field is read by reflection; the casts below throw
        // ClassCastException unless that one object is both a Runnable and a
        // Choreographer.FrameCallback.
        val callback = AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback")
            .apply { isAccessible = true }.get(ui)
        // The callback is handed both to a main-looper handler and to the dispatcher's own
        // choreographer, covering both routes by which it can be run.
        Handler(Looper.getMainLooper()).post(callback as Runnable)
        ui.choreographer.postFrameCallback(callback as Choreographer.FrameCallback)
    }

    /** The next activity that the app started, waiting for it. */
    fun nextStarted(timeoutMs: Long = 10_000): Intent? {
        // The application's shadow keeps a queue of every intent passed to startActivity.
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        var intent: Intent? = null
        // nextStartedActivity removes and returns the oldest queued intent, or null. Because each
        // call consumes one intent, two calls in a row return two different starts. After the
        // timeout the result stays null.
        runUntil(timeoutMs) { intent = app.nextStartedActivity; intent != null }
        return intent
    }

    /** The intent that a caller's [start] hands to startActivity, to be launched as the screen's own. */
    fun intentOf(start: (Context) -> Unit): Intent {
        // Holds the intent of the last startActivity call; if [start] calls it twice, only the
        // second intent is kept.
        var sent: Intent? = null
        // The wrapper records the intent instead of launching anything, so the test can build the
        // activity itself with Robolectric.buildActivity.
        start(object : ContextWrapper(ApplicationProvider.getApplicationContext()) {
            override fun startActivity(intent: Intent) { sent = intent }
        })
        // Throws NullPointerException when [start] never calls startActivity.
        return sent!!
    }

    /** The texts that the Compose screens show, in order, for printing and asserting. */
    fun texts(compose: ComposeTestRule): List<String> =
        compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { node ->
                (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }) +
                    listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
            }.filter { it.isNotBlank() }

    /**
     * Prints the activity's simple class name followed by texts(compose) joined with " | ", for
     * reading in the test log only.
     */
    fun print(screen: Activity, compose: ComposeTestRule) {
        println("== ${screen.javaClass.simpleName}: ${texts(compose).joinToString(" | ")}")
    }

    /**
     * Android creates each provider that the manifest declares before the app's onCreate; Robolectric's
     * test environment creates none. This creates [provider] from its manifest entry (failing where
     * the manifest has none), as the device does.
     */
    fun <T : ContentProvider> startProvider(provider: Class<T>): T {
        // Uses the application context, so the ComponentName carries the app's own package name.
        val app = ApplicationProvider.getApplicationContext<Context>()
        // getProviderInfo throws PackageManager.NameNotFoundException for a class the manifest
        // does not declare; GET_META_DATA makes the returned info carry the entry's meta-data.
        val info = app.packageManager.getProviderInfo(ComponentName(app, provider), PackageManager.GET_META_DATA)
        // create(info) attaches the manifest info and calls the provider's onCreate before the
        // instance is returned.
        return Robolectric.buildContentProvider(provider).create(info).get()
    }

    /** The texts that a View screen shows (visible views), in order. */
    fun texts(view: View): List<String> = when {
        // A view that is not VISIBLE ends the walk for its whole subtree, so a GONE layout yields
        // nothing even if its children are VISIBLE.
        view.visibility != View.VISIBLE -> emptyList()
        // Blank text is dropped, so an empty TextView adds no entry rather than an empty string.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        // Depth-first in child index order, so the list follows the layout's order.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The visible view under [root] that shows [text], to tap it as a user would. */
    fun viewWithText(root: View, text: String): View? = when {
        // As in texts(view), a hidden view hides its whole subtree from the search.
        root.visibility != View.VISIBLE -> null
        // Only an exact match of the whole text counts. The view returned is the TextView itself,
        // which need not be the clickable one; OfflineQATest walks up its parents for that reason.
        root is TextView && root.text.toString() == text -> root
        // Returns the first match in depth-first order, or null when no visible TextView shows
        // [text].
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { viewWithText(root.getChildAt(it), text) }
        else -> null
    }

    /**
     * Same output as the Compose print, but the texts come from walking the window's decor view.
     */
    fun print(screen: Activity) {
        println("== ${screen.javaClass.simpleName}: ${texts(screen.window.decorView).joinToString(" | ")}")
    }

    /**
     * What a login leaves: the teacher of stubs/server/data stored and a token in the process. The
     * two UserPreferences singletons are dropped first, as at a process start: each keeps the
     * preferences of the test that created it, and Robolectric gives each test new ones.
     */
    fun signIn(token: String = "signed-in-token") {
        // Each static field is set to null through reflection, so the next call to the classes'
        // instance accessors builds new singletons bound to the current test's application.
        listOf(com.jalrenex.lib.storage.UserPreferences::class.java to "ins", com.selrito.jzjx.commonlib.storage.preferences.UserPreferences::class.java to "instanceHolder")
            .forEach { (type, field) -> type.getDeclaredField(field).apply { isAccessible = true }.set(null, null) }
        // Reads the same file the server returns for /qa/usercenter/enter, so the stored profile
        // matches what the screens later fetch.
        val detail = Gson().fromJson(File("stubs/server/data/GET/qa/usercenter/enter.json").readText(), UserDetailBean::class.java)
        // runBlocking waits for the save to finish before the test launches any screen.
        runBlocking { ApplicationProvider.getApplicationContext<Context>().saveProfile(detail.data) }
        // The token is kept only in process memory here; nothing here writes it to disk.
        ProfileCache.token = token
    }

    fun signOut() {
        // Calls the app's logout on the application context and waits for it, then clears the
        // in-process token, undoing both halves of signIn.
        runBlocking { ApplicationProvider.getApplicationContext<Context>().logout() }
        ProfileCache.token = null
    }
}
