package com.jalrenex.homework.ui.legacy

import android.app.Activity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J54: the router's old homework entry opens the older homework shell. */
@RunWith(RobolectricTestRunner::class)
class LegacyHwkTchTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun routerOpensTheOldHomeworkShell() {
        val intent = AppRun.intentOf { HomeworkModuleRouter.startTchHomeworkOld(it) }
        val scenario = ActivityScenario.launch<Activity>(intent)
        scenario.onActivity { assertTrue(it is LegacyHwkTchActivity); AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("掌上作业", "点击布置作业任务", "筛选")))
    }
}
