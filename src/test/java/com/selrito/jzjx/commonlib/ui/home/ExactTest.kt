/*
 * Opens home as a subject teacher, switches to the precision teaching tab and checks which
 * analysis entries it offers. Tapping one of those entries must only show a toast saying it is not
 * open. tearDown logs out and clears the cached token after the test.
 */
package com.selrito.jzjx.commonlib.ui.home

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalrenex.lib.storage.cache.ProfileCache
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
import org.robolectric.shadows.ShadowToast

/**
 * The precision teaching tab offers class and student analysis to a subject teacher (grade
 * analysis is for leaders); in a release build an entry only says it is not open yet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class ExactTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = AppRun.server

    @After
    fun tearDown() {
        runBlocking { ApplicationProvider.getApplicationContext<Context>().logout() }
        ProfileCache.token = null
    }

    @Test
    fun subjectTeacherSeesClassAndStudentAnalysis() {
        val scenario = ActivityScenario.launch<HomeActivity>(homeWithStoredLogin("stored-token-22"))
        assertTrue(AppRun.runUntil { "李老师" in AppRun.texts(compose) })
        compose.onNodeWithText("精准教学").performClick()
        // The same wait requires the grade entry to be absent, so the check passes only once the
        // tab is drawn for this teacher's role.
        assertTrue(AppRun.runUntil { "数据驱动，精准教学" in AppRun.texts(compose) && "年级学科考点分析" !in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("班级学科考点分析", "学生学科考点分析")))
        compose.onNodeWithText("班级学科考点分析").performClick()
        // The toast text is matched with contains, so it may carry more than this phrase.
        assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast()?.contains("暂未开启~") == true })
    }
}
