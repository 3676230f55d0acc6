/*
 * Saves a profile parsed from the login data file into the datastore, opens the profile screen and
 * checks its label-value rows in order. tearDown logs out and clears the cached token so that the
 * saved profile does not carry over into later tests.
 */
package com.selrito.jzjx.commonlib.ui.activity.user

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.jalrenex.lib.bean.UserDetailBean
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.logout
import com.jalrenex.lib.storage.datastore.saveProfile
import com.selrito.jzjx.teacher.AppRun
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** The profile screen lists the logged-in teacher's account, name, school, role and subject. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class UserInfoTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun tearDown() {
        runBlocking { ctx.logout() }
        ProfileCache.token = null
    }

    @Test
    fun profileRowsComeFromTheLogin() {
        // The same JSON file answers the enter request; its data field is the profile that the
        // screen must show.
        val detail = Gson().fromJson(File("stubs/server/data/GET/qa/usercenter/enter.json").readText(), UserDetailBean::class.java)
        runBlocking { ctx.saveProfile(detail.data) }
        val scenario = ActivityScenario.launch<UserInfoActivity>(AppRun.intentOf { UserInfoActivity.start(it) })
        // Waits until the rows have rendered, taking the role label as the sign.
        assertTrue(AppRun.runUntil { "角色" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        assertEquals(
            listOf("账号", "teacher01", "名称", "李老师", "学校", "第一中学", "角色", "任课老师", "科目", "语文"),
            AppRun.texts(compose).dropWhile { it != "账号" }.take(10)
        )
    }
}
