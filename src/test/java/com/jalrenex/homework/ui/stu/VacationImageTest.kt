/*
 * Checks the holiday homework camera screen. Once the homework's details load, two captured pages
 * are pushed straight into the screen's view model as intents: one new and one already sent and
 * awaiting recognition. Tapping 完成 must upload only the new page, as a multipart request with its
 * order and hwId. The page list then follows the recognition status polled from the server for the
 * sent record. The server's answers are swapped partway through the test to drive that status
 * change.
 */
package com.jalrenex.homework.ui.stu

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalrenex.homework.driver.vacation.VacationImageIntent
import com.jalrenex.homework.vm.vacation.VacationImageVM
import com.jalrenex.lib.entity.LocalImageEntity
import com.jalrenex.lib.enums.RecognitionStatus
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The holiday homework camera uploads the photographed page when the pupil finishes, and the
 * pages' list shows each page's state as the server answers.
 */
@RunWith(RobolectricTestRunner::class)
class VacationImageTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun finishingUploadsTheCapturedPage() {
        // hwId 7 is asked for here and returns in the query asserted after launch.
        AppRun.server.answer("GET", "/homework/hwrecord/scribble/homework", """{"code":0,"msg":"ok","data":{
            "id":7,"groupCode":"A07","name":"寒假语文","pageCount":1,"numberCount":2}}""")
        // The server refuses the new page's upload; page 2, sent at an earlier 完成 (record 900), is still being recognised.
        AppRun.server.answer("POST", "/homework/hwrecord/upload/photo", """{"code":500,"msg":"上传失败","data":null}""", 500)
        // Status 9 is served first. Page 2's row changes only after this answer is switched to 4
        // further down.
        AppRun.server.answer("GET", "/homework/hwrecord/gethwrecordbyid", """{"code":0,"msg":"ok","data":{"recognitionStatus":9}}""")
        AppRun.server.clearRequests()
        val scenario = ActivityScenario.launch<VacationImageActivity>(
            AppRun.intentOf { HomeworkModuleRouter.startVacationCamera(it, 7) })
        assertTrue(AppRun.runUntil { AppRun.server.requests.any { it.path == "/homework/hwrecord/scribble/homework" } })
        // A fixed wait with a never-true condition lets the homework answer settle before the view
        // model is reached.
        AppRun.runUntil(1_000) { false }
        // CameraX has no camera here: the page file stands for the cropped picture that a shot hands the screen.
        val page = File(ApplicationProvider.getApplicationContext<Context>().cacheDir, "page1.jpg")
        // An 8 by 8 bitmap written as JPEG at quality 80 is enough to give the upload a real file
        // to send.
        page.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, it) }
        scenario.onActivity {
            // With the activity as owner, ViewModelProvider returns the same VacationImageVM the
            // screen renders, so the dispatched intents reach its state.
            val vm = ViewModelProvider(it)[VacationImageVM::class.java]
            val shot = LocalImageEntity(fileName = page.name, uri = Uri.fromFile(page).toString(), filePath = page.path,
                compressPath = null, status = RecognitionStatus.UPLOAD_IDLE)
            vm.dispatch(VacationImageIntent.AddCaptureImage(shot))
            // The copy shares the file but carries extraID 900 and a recognising status. This
            // makes it the page whose record is polled, not a second page to upload.
            vm.dispatch(VacationImageIntent.AddCaptureImage(shot.copy(extraID = 900, status = RecognitionStatus.RECOGNIZE_IDLE)))
        }
        assertTrue(AppRun.runUntil { "完成" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        assertEquals("hwId=7", AppRun.server.requests.first { it.path == "/homework/hwrecord/scribble/homework" }.query)

        compose.onNodeWithText("完成").performClick()
        assertTrue(AppRun.runUntil { AppRun.server.requests.any { it.path == "/homework/hwrecord/upload/photo" } })
        scenario.onActivity { AppRun.print(it, compose) }
        val upload = AppRun.server.requests.first { it.path == "/homework/hwrecord/upload/photo" }
        // sequenceOrder 1 shows that only the idle first page went to the upload endpoint.
        assertEquals("sequenceOrder=1&hwId=7", upload.query)
        // The multipart part named file keeps the captured file's name, page1.jpg.
        assertTrue(upload.body.orEmpty().contains("name=\"file\"; filename=\"page1.jpg\""))

        // The server finds page 2 in the wrong place: its row says so; the refused page 1 stays 上传中.
        assertTrue(AppRun.runUntil { "第2页" in AppRun.texts(compose) })
        // Switching the polled status from 9 to 4 lets the next poll change page 2's row.
        AppRun.server.answer("GET", "/homework/hwrecord/gethwrecordbyid", """{"code":0,"msg":"ok","data":{"recognitionStatus":4}}""")
        assertTrue(AppRun.runUntil { "页码异常！" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        // The last four texts pair each row's state with its page label. The refused page 1 keeps
        // its upload state, while page 2 shows the status from the server.
        assertEquals(listOf("上传中", "第1页", "页码异常！", "第2页"), AppRun.texts(compose).takeLast(4))
    }
}
