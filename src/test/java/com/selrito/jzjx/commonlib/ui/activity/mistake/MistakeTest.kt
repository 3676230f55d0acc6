/*
 * Drives the mistake book, its export page and its basket through Robolectric. AppRun.server gives
 * a canned answer for each request path, and the tests check both the texts on screen and the
 * request bodies the screens send. Each UI test saves a student profile first, because the request
 * bodies take the student's id from it, and tearDown clears it afterwards. Canned answers are set
 * before clearRequests and the launch, so that the requests found with last hold only what the
 * screen sent. Waits go through AppRun.runUntil on the visible texts, and clicks go through the
 * compose rule.
 */
package com.selrito.jzjx.commonlib.ui.activity.mistake

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.paging.PagingSource
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.jalrenex.lib.bean.UserDetailData
import com.jalrenex.lib.storage.datastore.saveProfile
import com.selrito.jzjx.commonlib.data.paging.MistakeQuestionPaging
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
import org.robolectric.RuntimeEnvironment

/** The mistake book lists a student's subjects with their mistakes; a subject opens its questions to practise. */
@RunWith(RobolectricTestRunner::class)
class MistakeTest {

    /**
     * An empty rule launches no activity. Each test starts its own with ActivityScenario, and the
     * rule then finds that activity's composed nodes.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /** The student's profile stays out of the tests that follow in this JVM. */
    @After
    fun tearDown() = runBlocking { ApplicationProvider.getApplicationContext<Context>().saveProfile(null) }

    /**
     * Walks from the subject list to one subject's questions and then to a question's similar
     * questions, checking the request that each click sends.
     */
    @Test
    fun aSubjectOpensItsMistakesUnderTheDefaultFilter() {
        val server = AppRun.server
        // what a student's login leaves
        runBlocking {
            // The studentId 9001 saved here is what the question page request must carry further
            // down.
            ApplicationProvider.getApplicationContext<Context>().saveProfile(Gson().fromJson(
                """{"userInfo":{"studentId":9001,"gradeId":10,"classNum":"1203","levelId":"3"}}""", UserDetailData::class.java))
        }
        // Only subject 2 has mistakes here. The other subjects still show, with a count of 0, as
        // the check on 语文 and 错题：0 below expects.
        server.answer("GET", "/analy/analystatgrade/student/error/count/v2",
            """{"code":0,"msg":"ok","data":[{"subjectId":2,"count":12}]}""")
        // One record with a scoreRate of 0.25, which the page shows as 个人得分率：25%, and one optional
        // similar question, 7101.
        server.answer("POST", "/analy/analystatgrade/question/page", """{"code":0,"msg":"ok","data":{"current":1,"total":1,
            "records":[{"questionId":7001,"examPaperId":88,"question":"<p>求函数的单调区间</p>","scoreRate":0.25,
            "source":"高一期中","examDate":"2026-11-02","optQuestionIds":[7101]}]}}""")
        server.clearRequests()
        val scenario = ActivityScenario.launch<MistakeActivity>(AppRun.intentOf { MistakeActivity.start(it) })
        // Both texts must appear before the checks, since the counts come after the first frame.
        // The count is searched in the joined texts because it sits inside the longer label 错题：12.
        assertTrue(AppRun.runUntil { "数学" in AppRun.texts(compose) && "12" in AppRun.texts(compose).joinToString() })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("错题本", "语文", "错题：0", "错题：12")))

        compose.onNodeWithText("数学").performClick()
        // The score rate line shows only after the question page answer arrives, so its prefix
        // marks that the list has loaded.
        assertTrue(AppRun.runUntil { AppRun.texts(compose).any { it.startsWith("个人得分率：") } })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).contains("个人得分率：25%"))
        // the default filter: mathematics, all time, by time, descending
        val body = JSONObject(server.requests.last { it.path == "/analy/analystatgrade/question/page" }.body)
        assertEquals(9001, body.getInt("studentId"))
        assertEquals(2, body.getInt("subjectId"))
        assertEquals(0, body.getInt("timeRange"))
        assertEquals(2, body.getInt("sortOrder"))

        // practise: the question's similar questions open under it
        server.answer("POST", "/resource/examquestion/get/getsimilarquestions",
            """{"code":0,"msg":"ok","data":[{"id":7101,"question":"<p>求函数的最值</p>"}]}""")
        // 同类题 is the question's practise button. The answer set just before it gives one similar
        // question, shown numbered as 同类题1.
        compose.onNodeWithText("同类题").performClick()
        assertTrue(AppRun.runUntil { "同类题1" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        val similar = JSONObject(server.requests.last { it.path == "/resource/examquestion/get/getsimilarquestions" }.body)
        // The request pairs the record's questionId 7001 with its examPaperId 88, which is sent
        // under the key id.
        assertEquals(7001, similar.getInt("questionId"))
        assertEquals(88, similar.getInt("id"))
    }

    /** A page of mistakes keeps a question's optional similar questions apart from its extended ones. */
    @Test
    fun aPageTellsOptionalFromExtendedQuestions() = runBlocking {
        // One record carries both lists of ids: optQuestionIds holds 7101 and extendQuestionIds
        // holds 7201.
        AppRun.server.answer("POST", "/analy/analystatgrade/question/page", """{"code":0,"msg":"ok","data":{"current":1,"total":1,
            "records":[{"questionId":7001,"examPaperId":88,"optQuestionIds":[7101],"extendQuestionIds":[7201]}]}}""")
        // The paging source is loaded directly, without a screen, by a refresh with no key, a load
        // size of 20 and no placeholders. If the load returns an error instead of a page, the cast
        // fails the test.
        val page = MistakeQuestionPaging(10, 9001, 0, 2, 2, 2, 0, "", 0.7, 0.0)
            .load(PagingSource.LoadParams.Refresh(null, 20, false)) as PagingSource.LoadResult.Page
        // optIDList flags each id by whether it was optional: the optional 7101 comes first as
        // true to 7101, then the extended 7201 as false to 7201.
        assertEquals(listOf(true to 7101, false to 7201), page.data.single().optIDList)
    }

    /** A question list the server refuses shows the server's message rather than an empty book. */
    @Test
    fun aRefusedQuestionListShowsTheServersMessage() {
        val server = AppRun.server
        runBlocking {
            ApplicationProvider.getApplicationContext<Context>().saveProfile(Gson().fromJson(
                """{"userInfo":{"studentId":9001,"gradeId":10,"classNum":"1203","levelId":"3"}}""", UserDetailData::class.java))
        }
        server.answer("GET", "/analy/analystatgrade/student/error/count/v2",
            """{"code":0,"msg":"ok","data":[{"subjectId":2,"count":12}]}""")
        // A code of 1 with null data is a refusal, and its msg is the text the page must show
        // after the click.
        server.answer("POST", "/analy/analystatgrade/question/page", """{"code":1,"msg":"错题数据整理中","data":null}""")
        val scenario = ActivityScenario.launch<MistakeActivity>(AppRun.intentOf { MistakeActivity.start(it) })
        assertTrue(AppRun.runUntil { "错题：12" in AppRun.texts(compose) })
        compose.onNodeWithText("数学").performClick()
        // Seeing the message in place of the list shows that the refusal reached the screen,
        // rather than an empty result.
        assertTrue(AppRun.runUntil { "错题数据整理中" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
    }

    /** Quick export from the question page sends the page's filter with the papers it covers; the book is then made. */
    @Test
    fun quickExportSendsTheFilterAndThePapers() {
        val server = AppRun.server
        runBlocking {
            ApplicationProvider.getApplicationContext<Context>().saveProfile(Gson().fromJson(
                """{"userInfo":{"studentId":9001,"gradeId":10,"classNum":"1203","levelId":"3","name":"李明"}}""", UserDetailData::class.java))
        }
        // total 6 with no records: the export page shows the 6, which the wait below looks for.
        server.answer("POST", "/analy/analystatgrade/question/page", """{"code":0,"msg":"ok","data":{"total":6,"records":[]}}""")
        // The exam list gives paper 88, which the export request carries as the string "88" in
        // examPaperIds.
        server.answer("POST", "/resource/exampaperplan/get/examList", """{"code":0,"msg":"ok","data":[{"examPaperId":88}]}""")
        server.answer("POST", "/homework/homework/gethomeworklist", """{"code":0,"msg":"ok","data":[]}""")
        server.answer("POST", "/resource/exampaperplanquestion/down/student/question",
            """{"code":0,"msg":"ok","data":{"name":"数学错题本","url":"https://files.school-app.example/m.pdf"}}""")
        server.clearRequests()
        // as the question page's 快捷导出 passes the default filter
        val scenario = ActivityScenario.launch<MistakeExportActivity>(AppRun.intentOf {
            // Subject 2 and its name go in as the page's subject, so the export body later carries
            // subjectId 2 and timeRange 0.
            MistakeExportActivity.startFilter(it, -1, 2, "数学", 1, 2, 0, 0.7, 0.0, null, null, null)
        })
        assertTrue(AppRun.runUntil { "6" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        compose.onNodeWithText("导出").performClick()
        // The export succeeds on the canned name and url, and the page then shows a text that
        // starts with 错题本已创建.
        assertTrue(AppRun.runUntil { AppRun.texts(compose).any { it.startsWith("错题本已创建") } })
        scenario.onActivity { AppRun.print(it, compose) }
        val body = JSONObject(server.requests.last { it.path == "/resource/exampaperplanquestion/down/student/question" }.body)
        assertEquals("88", body.getString("examPaperIds"))
        assertEquals(9001, body.getInt("studentId"))
        assertEquals(2, body.getInt("subjectId"))
        assertEquals(0, body.getInt("timeRange"))
    }

    /** After the basket's export, 去看看 opens the export records that the result dialog points to. */
    @Test
    fun goLookAfterTheBasketsExportOpensTheExportRecords() {
        val server = AppRun.server
        runBlocking {
            ApplicationProvider.getApplicationContext<Context>().saveProfile(Gson().fromJson(
                """{"userInfo":{"studentId":9001,"gradeId":10,"classNum":"1203","levelId":"3","name":"李明"}}""", UserDetailData::class.java))
        }
        // The student's plan id is 55, and that plan's question list holds one question, so the
        // title reads 错题篮（1）.
        server.answer("GET", "/resource/studentplanquestion/getstudentplan", """{"code":0,"msg":"ok","data":55}""")
        server.answer("GET", "/resource/studentplanquestion/getstudentplanquestion", """{"code":0,"msg":"ok","data":[{"id":1,
            "planId":55,"questionId":7001,"examPaperId":88,"question":"<p>求函数的单调区间</p>","source":"高一期中","examDate":"2026-11-02"}]}""")
        server.answer("POST", "/resource/exampaperplan/get/examList", """{"code":0,"msg":"ok","data":[{"examPaperId":88}]}""")
        server.answer("POST", "/homework/homework/gethomeworklist", """{"code":0,"msg":"ok","data":[]}""")
        server.answer("POST", "/resource/exampaperplanquestion/down/student/question",
            """{"code":0,"msg":"ok","data":{"name":"数学错题本","url":"https://files.school-app.example/m.pdf"}}""")
        server.answer("DELETE", "/resource/studentplanquestion/deleteallstudentplanquestion", """{"code":0,"msg":"ok","data":null}""")
        // a phone's screen, so the whole export sheet shows with its confirm button
        RuntimeEnvironment.setQualifiers("w411dp-h891dp")
        // as the question page's 错题篮 opens the basket of mathematics
        val scenario = ActivityScenario.launch<MistakeBucketActivity>(AppRun.intentOf { MistakeBucketActivity.start(it, 2) })
        assertTrue(AppRun.runUntil { "错题篮（1）" in AppRun.texts(compose) })
        // 导出 opens the export sheet. 确认导出 on that sheet sends the export, after which the result
        // dialog offers 去看看.
        compose.onNodeWithText("导出").performClick()
        assertTrue(AppRun.runUntil { "确认导出" in AppRun.texts(compose) })
        compose.onNodeWithText("确认导出").performClick()
        assertTrue(AppRun.runUntil { "去看看" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        compose.onNodeWithText("去看看").performClick()
        // nextStarted gives the intent that the click started. The first assertion fails on null.
        val next = AppRun.nextStarted()
        assertEquals(MistakeExportActivity::class.java.name, next?.component?.className)
        // The intent opens the export page on its record route, for the basket's subject 2.
        assertEquals(MistakeExportActivity.ROUTE_RECORD, next!!.getStringExtra("nav"))
        assertEquals(2, next.getIntExtra("subjectID", -1))
    }
}
