/*
 * Opens home management with one plugin switch already off in the datastore, and checks that both
 * the screen and the view model reflect the stored switches. Tapping a function flips its stored
 * flag, which is read back from FunctionDatastore. A tap that would leave fewer than three
 * functions is refused, so that function's flag stays set.
 */
package com.selrito.jzjx.commonlib.ui.home

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.lifecycle.ViewModelProvider
import com.selrito.jzjx.commonlib.vm.home.HomeManageVM
import com.jalrenex.lib.storage.datastore.FunctionDatastore
import com.selrito.jzjx.teacher.AppRun
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Home management lists the home functions and plugins, each plugin's box with its own state;
 * unticking a function is kept for the home screen, down to the three functions a phone keeps at
 * least.
 */
@RunWith(RobolectricTestRunner::class)
class HomeManageTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun untickingAFunctionIsKeptDownToThree() {
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        // 试题审核's plugin box, unticked before, shows its own state
        runBlocking { FunctionDatastore.setIsPluginAudit(ctx, false) }
        val scenario = ActivityScenario.launch(HomeManageActivity::class.java)
        assertTrue(AppRun.runUntil { "假期作业" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("首页管理", "首页功能", "我的学生", "首页插件", "阅卷进度监控")))
        // Plugin 13 is the one whose switch was turned off before launch, so its view model entry
        // must read back as unselected.
        scenario.onActivity { assertFalse(ViewModelProvider(it)[HomeManageVM::class.java].plugins.first { p -> p.id == 13 }.isSelected) }
        // The flag starts set, so the tap below shows up as a change.
        assertTrue(runBlocking { FunctionDatastore.getIsVacation(ctx) })
        compose.onNodeWithText("假期作业").performClick()
        // Polled until the tap's write shows up in the datastore.
        assertTrue(AppRun.runUntil { !runBlocking { FunctionDatastore.getIsVacation(ctx) } })
        // 我的学生, 校本资源 and 统计分析 are left: a fourth untick is refused.
        compose.onNodeWithText("统计分析").performClick()
        // A refusal writes nothing, so there is no change to wait for; one second passes before
        // the flag is read.
        AppRun.runUntil(1_000) { false }
        assertTrue(runBlocking { FunctionDatastore.getIsAnalysis(ctx) })
    }
}
