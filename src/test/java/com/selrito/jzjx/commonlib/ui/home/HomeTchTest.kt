/*
 * Opens the teacher home with answers from the data files registered for every card's request,
 * then waits for all the card texts and checks that each request was made. A second test turns two
 * plugin switches off and checks that their cards are neither shown nor requested. It turns them
 * back on in finally so that later tests start with them on. tearDown logs out after each test.
 */
package com.selrito.jzjx.commonlib.ui.home

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.FunctionDatastore
import com.jalrenex.lib.storage.datastore.logout
import com.selrito.jzjx.teacher.AppRun
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * The teacher home asks for its cards' data and shows them: the pending marking count, the
 * newest message, marking progress, exam comments (ongoing and analysed), resources and evaluations.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class HomeTchTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = AppRun.server

    @After
    fun tearDown() {
        runBlocking { ApplicationProvider.getApplicationContext<Context>().logout() }
        ProfileCache.token = null
    }

    @Test
    fun homeCardsShowWhatTheServerGave() {
        // Other tests answer these paths with their own data: the data files' answers are put back.
        val asks = listOf("GET/mark/subjective/count", "GET/qa/messagecenter/page/0", "GET/exam/monitor/phone/detail",
            "GET/qa/workbench/common/homework/list", "POST/report/statexaming/get/exam/ing", "POST/report/stat/reportpage",
            "GET/qa/evaluationteacher/get/list")
        // Each entry is a method and a path joined by a slash, which is also the data file's path:
        // POST/report/stat/reportpage splits into POST and /report/stat/reportpage.
        for (file in asks) {
            val (method, path) = file.split("/", limit = 2)
            server.answer(method, "/$path", File("stubs/server/data/$file.json").readText())
        }
        // The launcher runs first, so its requests are cleared before home is launched.
        val home = homeWithStoredLogin("stored-token-19")
        server.clearRequests()
        val scenario = ActivityScenario.launch<HomeActivity>(home)
        val cards = listOf("4", "欢迎使用", "阅卷进度监控", "期中考试", "50.00%", "作业讲评", "第一单元练习", "考试讲评",
            "教学资源", "校本试卷库", "素质考评", "学业质量评价", "20/40")
        // The wait is twenty seconds because thirteen texts from seven requests must all be on
        // screen.
        assertTrue(AppRun.runUntil(20_000) { AppRun.texts(compose).containsAll(cards) })
        scenario.onActivity { AppRun.print(it, compose) }
        // Requests are compared as method plus path, the same shape as the list entries, so both
        // the method and the path must match.
        assertTrue(server.requests.map { "${it.method}${it.path}" }.containsAll(asks))
        // The comment card opens on homework; its exam tab lists the ongoing exam before the analysed one.
        compose.onNodeWithText("考试讲评").performClick()
        // The homework item disappearing shows that the tab has really switched.
        assertTrue(AppRun.runUntil { AppRun.texts(compose).let { "五月月考" in it && "三月月考" in it && "第一单元练习" !in it } })
        val texts = AppRun.texts(compose)
        // The ongoing exam must come before the analysed one in the tree.
        assertTrue(texts.indexOf("五月月考") < texts.indexOf("三月月考"))
    }

    /** Plugins switched off in home management are neither asked for nor shown. */
    @Test
    fun pluginsSwitchedOffAreNeitherAskedForNorShown() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        // Both switches go off before the login, so home reads them when it first starts.
        runBlocking { FunctionDatastore.setIsPluginMarkProgress(ctx, false); FunctionDatastore.setIsPluginQuality(ctx, false) }
        try {
            val home = homeWithStoredLogin("stored-token-19")
            server.clearRequests()
            val scenario = ActivityScenario.launch<HomeActivity>(home)
            assertTrue(AppRun.runUntil { AppRun.texts(compose).containsAll(listOf("考试讲评", "教学资源")) })
            scenario.onActivity { AppRun.print(it, compose) }
            assertTrue(AppRun.texts(compose).none { it == "阅卷进度监控" || it == "素质考评" })
            val asked = server.requests.map { it.path }
            // The two cards must not be requested at all, not merely hidden.
            assertTrue(asked.none { it == "/exam/monitor/phone/detail" || it == "/qa/evaluationteacher/get/list" })
        } finally {
            runBlocking { FunctionDatastore.setIsPluginMarkProgress(ctx, true); FunctionDatastore.setIsPluginQuality(ctx, true) }
        }
    }
}
