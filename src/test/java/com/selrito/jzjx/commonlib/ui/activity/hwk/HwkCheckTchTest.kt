/*
 * Checks that HwkCheckTchActivity, launched from a bare intent with no choice of its own, rebuilds
 * its checking teachers from HwkCache.assignParams. The params hold one question group with two
 * questions, and a teacher list that the assertion expects to pair teacher 11 with order 1 and
 * teacher 12 with order 2. The school teacher list answered by the server supplies those teachers
 * by teacherId. After a back press, the result's tchList is expected to map each question to its
 * teacher and mark both finished.
 */
package com.selrito.jzjx.commonlib.ui.activity.hwk

import android.content.Intent
import android.view.View
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalrenex.lib.bean.qa.HwkAssignParams
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.hwk.LocalHwkCheckQuItem
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The checking teachers' screen, opened with no choice of its own, takes up the teachers that the assign params hold. */
@RunWith(RobolectricTestRunner::class)
class HwkCheckTchTest {

    @Test
    fun teachersStoredInTheParamsComeBackWithTheirQuestions() {
        AppRun.server.answer("POST", "/cms/schoolgradeclass/schoolteacherlist", """{"code":0,"msg":"ok","data":[
            {"name":"王老师","phone":"","subjectId":2,"teacherId":11,"userId":101},
            {"name":"李老师","phone":"","subjectId":2,"teacherId":12,"userId":102}]}""")
        // two subjective questions whose checking teachers the params already hold
        HwkCache.clearAssignParams()
        HwkCache.assignParams.level = 3
        HwkCache.assignParams.subjectId = 2
        HwkCache.assignParams.hwContentNewQuestionList = listOf(HwkAssignParams.HwkAssignParamsQu(4, listOf(
            HwkAssignParams.HwkAssignParamsQuItem(4, 1, 5.0), HwkAssignParams.HwkAssignParamsQuItem(4, 2, 5.0))))
        HwkCache.assignParams.hwContentNewTeacherList = listOf(
            HwkAssignParams.HwkAssignCheckTchItem(11, 1), HwkAssignParams.HwkAssignCheckTchItem(12, 2))
        // as HwkParamsActivity opens it before any teacher was picked there
        val scenario = ActivityScenario.launchActivityForResult<HwkCheckTchActivity>(
            Intent(ApplicationProvider.getApplicationContext(), HwkCheckTchActivity::class.java))
        var names = emptyList<String>()
        // Waits until the list shows a teacher from the server's answer, so the choices are built
        // before the screen is left.
        assertTrue(AppRun.runUntil {
            scenario.onActivity { names = AppRun.texts(it.findViewById<View>(R.id.checkTchRV)) }
            "王老师" in names
        })
        // The back press finishes the screen, and the result intent's tchList is what a caller
        // would receive.
        scenario.onActivity { AppRun.print(it); it.onBackPressedDispatcher.onBackPressed() }
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val questions = scenario.result.resultData.getSerializableExtra("tchList") as List<LocalHwkCheckQuItem>
        // Each question's quOrder paired with its teacher ids, in list order: order 1 gets [11]
        // and order 2 gets [12].
        assertEquals(listOf(1 to listOf(11), 2 to listOf(12)), questions.map { it.quOrder to it.tchList.map { tch -> tch.teacherId } })
        // Both questions count as finished, because each already has a teacher from the params.
        assertEquals(listOf(true, true), questions.map { it.isFinish })
    }
}
