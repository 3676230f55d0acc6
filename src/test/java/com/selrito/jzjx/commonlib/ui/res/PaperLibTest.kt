/*
 * Tests the school-resource screen and the paper list it leads to. Before launching, each test
 * stores a profile, a homework level and a homework subject in the datastore. The resource screen
 * labels itself from these values and blocks the libraries when no subject is set. The paper list
 * sends the level and subject in its request body. The filter screen returns the chosen level and
 * subject as result extras. tearDown logs out, so stored values from one test do not reach another
 * through the login.
 */
package com.selrito.jzjx.commonlib.ui.res

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.assertHasClickAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.jalrenex.lib.bean.UserDetailBean
import com.jalrenex.lib.bean.UserDetailData
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.logout
import com.jalrenex.lib.storage.datastore.saveHomeworkLevel
import com.jalrenex.lib.storage.datastore.saveHomeworkSubject
import com.jalrenex.lib.storage.datastore.saveProfile
import com.selrito.jzjx.commonlib.ui.activity.hwk.PaperListActivity
import com.selrito.jzjx.teacher.AppRun
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * School resources label the teacher's level and chosen subject; 试卷库 opens the paper list,
 * which asks the system library for that level and subject and lists its papers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class PaperLibTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = AppRun.server

    /**
     * The application context is the one the datastore helpers store to and the filter intent is
     * built from.
     */
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun tearDown() {
        runBlocking { ctx.logout() }
        ProfileCache.token = null
    }

    @Test
    fun paperLibraryListsPapersOfTheChosenLevelAndSubject() {
        // The data file's user-detail answer is parsed so that its data can be saved as the
        // profile.
        val detail = Gson().fromJson(File("stubs/server/data/GET/qa/usercenter/enter.json").readText(), UserDetailBean::class.java)
        // no stored level (an earlier test may have kept one): the level comes from the profile
        runBlocking { ctx.saveProfile(detail.data); ctx.saveHomeworkLevel(-1); ctx.saveHomeworkSubject(1) }
        // Only the record's name is checked; the other fields are filled in so that the record
        // parses as a complete paper.
        server.answer("POST", "/resource/exampaperrelation/system/page",
            """{"code":0,"msg":"ok","data":{"current":1,"records":[{"id":77,"name":"七年级语文期中卷","countQues":20,"countView":5,"statusStep":3,
               "collectionTime":"2025-04-01","createTime":"2025-04-01","updateTime":"2025-04-01","delFlag":"0","examDate":"2025-03-30",
               "filePath":"","resultPath":"","templatePath":"","schoolName":"第一中学","knowledgeStatus":0,"relationCreateTime":"",
               "relationType":0,"uploadStatus":0,"zipPath":""}]}}""")
        val lib = ActivityScenario.launch<PaperLibActivity>(AppRun.intentOf { PaperLibActivity.start(it) })
        assertTrue(AppRun.runUntil { "初中语文" in AppRun.texts(compose) })
        lib.onActivity { AppRun.print(it, compose) }
        // The two libraries and their subtitles are all checked, so a missing entry fails the
        // test.
        assertTrue(AppRun.texts(compose).containsAll(listOf("校本资源", "试卷库", "校本试卷库", "试题库", "校本试题库")))
        compose.onNodeWithText("试卷库").performClick()
        val next = AppRun.nextStarted()!!
        assertEquals(PaperListActivity::class.java.name, next.component?.className)
        // A default of -1 makes a missing mode extra fail, rather than match some other mode.
        assertEquals(PaperLibActivity.MODE_PAPER, next.getIntExtra("mode", -1))
        // The resource screen is closed so that the paper list is the only screen the rule reads.
        lib.close()

        // The log is cleared so that the last system-page request found below is the one made by
        // the list.
        server.clearRequests()
        val list = ActivityScenario.launch<PaperListActivity>(next)
        assertTrue(AppRun.runUntil { "七年级语文期中卷" in AppRun.texts(compose) })
        list.onActivity { AppRun.print(it, compose) }
        // The request body is JSON; its level and subjectId are the values the list asked the
        // library for.
        val body = JSONObject(server.requests.last { it.path == "/resource/exampaperrelation/system/page" }.body)
        assertEquals(2, body.getInt("level"))
        assertEquals(1, body.getInt("subjectId"))
    }

    /** A paper list the server refuses shows the server's message instead of a blank list. */
    @Test
    fun aRefusedPaperListShowsTheServersMessage() {
        // This refusal has code 1 and null data; the test expects the msg to be shown in place of
        // the list.
        server.answer("POST", "/resource/exampaperrelation/system/page", """{"code":1,"msg":"试卷库暂未开放","data":null}""")
        // The list is launched straight from its start helper, with no resource screen in between.
        val list = ActivityScenario.launch<PaperListActivity>(AppRun.intentOf { PaperListActivity.start(it, PaperLibActivity.MODE_PAPER) })
        assertTrue(AppRun.runUntil { "试卷库暂未开放" in AppRun.texts(compose) })
        list.onActivity { AppRun.print(it, compose) }
    }

    /**
 * With no subject chosen (-1, as a cleared filter stores it) the label asks to set one and the
 * libraries stay shut; 设置 opens the setting, whose confirm says 确定.
 */
    @Test
    fun withoutASubjectTheLibrariesWaitForTheSetting() {
        // A subject of -1 is what the label treats as not set.
        runBlocking { ctx.saveHomeworkSubject(-1) }
        val lib = ActivityScenario.launch<PaperLibActivity>(AppRun.intentOf { PaperLibActivity.start(it) })
        assertTrue(AppRun.runUntil { "设置" in AppRun.texts(compose) })
        lib.onActivity { AppRun.print(it, compose) }
        // With no subject set, tapping the library starts nothing and only shows the toast checked
        // next.
        compose.onNodeWithText("试卷库").performClick()
        assertTrue(AppRun.runUntil { ShadowToast.getTextOfLatestToast()?.contains("请点击右上角设置学段、学科") == true })
        compose.onNodeWithText("设置").performClick()
        // The started intent is read before anything else is launched, so it belongs to the 设置
        // tap.
        val filter = AppRun.nextStarted()
        assertEquals(PaperLibFilterActivity::class.java.name, filter?.component?.className)
        // the setting's confirm button shows its word
        ActivityScenario.launch<PaperLibFilterActivity>(filter!!).onActivity { AppRun.print(it, compose) }
        compose.onNodeWithText("确定").assertHasClickAction()
    }

    /** In the setting, a teacher of two levels who picks the other level keeps the chosen subject. */
    @Test
    fun anotherLevelKeepsTheChosenSubject() {
        runBlocking {
            // The profile holds only the level list "2,3", which gives the teacher two levels to
            // pick from.
            ctx.saveProfile(Gson().fromJson("""{"userInfo":{"levelId":"2,3"}}""", UserDetailData::class.java))
            // Level 2 and subject 2 are stored, so picking the other level, 3, must leave subject
            // 2 in place.
            ctx.saveHomeworkLevel(2); ctx.saveHomeworkSubject(2)
        }
        // Launching for a result keeps the finished screen's result intent readable at the end of
        // the test.
        val filter = ActivityScenario.launchActivityForResult<PaperLibFilterActivity>(Intent(ctx, PaperLibFilterActivity::class.java))
        assertTrue(AppRun.runUntil { "高中" in AppRun.texts(compose) && "数学" in AppRun.texts(compose) })
        compose.onNodeWithText("高中").performClick()
        // The condition is never true, so this call only lets one second pass for the screen to
        // apply the tap. Its result is ignored.
        AppRun.runUntil(1_000) { false }
        filter.onActivity { AppRun.print(it, compose) }
        compose.onNodeWithText("确定").performClick()
        var finishing = false
        // isFinishing can only be read inside onActivity, so each check copies it into the local
        // variable that the condition returns.
        assertTrue(AppRun.runUntil { filter.onActivity { finishing = it.isFinishing }; finishing })
        // Level 3 is the other entry of "2,3", while the subject stays at 2 as stored before.
        assertEquals(3, filter.result.resultData.getIntExtra("levelID", -1))
        assertEquals(2, filter.result.resultData.getIntExtra("subjectID", -1))
    }
}
