/*
 * Exercises the homework preview and parameter screens, with HwkCache as the state shared between
 * them. Each test clears the cache's assign params and fills level, subject and picked questions
 * through HwkCache. It then opens an activity either directly or by following the intent the
 * previous screen started. Questions added with addQuestion are what the preview groups and
 * scores. Assign params such as gradeId, classNums, studentIds and allowOverdue are what
 * HwkParamsActivity shows as a draft. Server answers for question types, grades and classes are
 * registered before the screen that asks for them is launched.
 */
package com.selrito.jzjx.commonlib.ui.activity.hwk

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.selrito.jzjx.commonlib.R
import com.jalrenex.lib.bean.resources.HwkAssignQuItem
import com.jalrenex.lib.storage.datastore.saveHomeworkLevel
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.dialog.HwkQuCountDialog
import com.selrito.jzjx.commonlib.ui.dialog.PickerDialog
import com.selrito.jzjx.commonlib.ui.widget.StateRecyclerView
import com.selrito.jzjx.teacher.AppRun
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The picked questions' preview, opened from a paper's questions, groups them by type at 5 points
 * each; a question's plus raises the total, and 发布 goes on to the parameters, whose class picker lists
 * the server's grades and classes.
 */
@RunWith(RobolectricTestRunner::class)
class HwkPreviewTest {

    /**
     * Flattens a view tree into its TextView texts in child order, blank ones included, so callers
     * filter when they print.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun pickedQuestionsShowByTypeWithTheirScores() {
        // The type list gives question type 1 its name, which the preview uses in its group header
        // and type tab.
        AppRun.server.answer("GET", "/resource/examquestion/getquestiontype",
            """{"code":0,"msg":"ok","data":[{"id":1,"levelId":3,"name":"单选题","subjectId":2}]}""")
        // a paper of the library (type 3) with one of its questions picked (已选1题), at the level that the assign screen keeps
        runBlocking { ApplicationProvider.getApplicationContext<Context>().saveHomeworkLevel(3) }
        // Cleared first because HwkCache is shared across tests, and earlier picks would change
        // the counts and scores.
        HwkCache.clearAssignParams()
        HwkCache.assignParams.level = 3
        HwkCache.assignParams.subjectId = 2
        HwkCache.assignParams.type = 3
        // Parsed with Gson in the server's record shape, so difficulty 0.95 goes through the same
        // mapping as a fetched question and shows as 容易 below.
        HwkCache.addQuestion(Gson().fromJson("""{"id":9101,"type":1,"difficulty":0.95,"question":"<p>1+1=?</p>"}""",
            HwkAssignQuItem::class.java))
        // the paper's questions' 预览
        val paper = ActivityScenario.launch<HwkAssignQuActivity>(AppRun.intentOf { HwkAssignQuActivity.start(it, "期中卷", 3, 2, "77") })
        paper.onActivity {
            // the picked count is the word of the button that lists the picked questions
            assertEquals(listOf("已选1题"), texts(it.findViewById(R.id.hwkBtnQuPreview)))
            it.findViewById<View>(R.id.hwkBtnPreview).performClick()
        }
        // Robolectric records a started activity without running it, so the recorded intent is
        // launched here by hand.
        val scenario = ActivityScenario.launch<HwkPreviewActivity>(AppRun.nextStarted()!!)
        var score = ""
        // Waits for a non-empty score; the list is read only after this.
        assertTrue(AppRun.runUntil {
            scenario.onActivity { score = it.findViewById<TextView>(R.id.previewScore).text.toString() }
            score.isNotEmpty()
        })
        scenario.onActivity { a ->
            println("== HwkPreviewActivity: ${texts(a.window.decorView).filter(String::isNotBlank).joinToString(" | ")}")
            val rows = texts(a.findViewById<View>(R.id.hwkPreviewRV))
            // One 单选题 question at 5 points gives the header 一、单选题（1题，共5分）; its row shows the
            // number 1、, the id with its difficulty label 9101 容易, and the score 5.
            assertTrue(rows.toString(), rows.containsAll(listOf("一、单选题（1题，共5分）", "1、", "9101 容易", "5")))
            assertEquals("单选题1", a.findViewById<TextView>(R.id.previewType).text.toString())
            // The width and height checks make sure the web view and the draft button were laid
            // out, not only present.
            assertTrue(a.findViewById<View>(R.id.hwkQuWeb).width > 0)
            assertTrue(a.findViewById<View>(R.id.saveDraft).height > 0)
        }
        // One question at the 5-point default gives 共1题，满分5分.
        assertEquals("共1题，满分5分", score)

        scenario.onActivity {
            // The list's child 0 is the type header, so child 1 is the question row holding the
            // plus button.
            it.findViewById<StateRecyclerView>(R.id.hwkPreviewRV).recycler.getChildAt(1).findViewById<View>(R.id.plusBtn).performClick()
        }
        // The condition never holds, so this only lets a second pass while the score text updates.
        AppRun.runUntil(1_000) { false }
        // One plus tap raises the question from 5 to 6 points, so the full mark reads 6.
        scenario.onActivity { assertEquals("共1题，满分6分", it.findViewById<TextView>(R.id.previewScore).text.toString()) }
        // 发布 goes on to the parameters, whose 发布对象 opens the class picker with the server's grades and classes
        scenario.onActivity { it.findViewById<View>(R.id.publishBtn).performClick() }
        // 发布 starts HwkParamsActivity; the grade and class answers are registered after this and
        // before that screen is launched.
        val params = AppRun.nextStarted()!!
        assertEquals(HwkParamsActivity::class.java.name, params.component?.className)
        AppRun.server.answer("GET", "/cms/schoolgradeclass/gradelist",
            """{"code":0,"msg":"ok","data":[{"id":7,"level":3,"name":"高一"},{"id":8,"level":3,"name":"高二"}]}""")
        AppRun.server.answer("GET", "/cms/schoolgradeclass/classlistbygrade", """{"code":0,"msg":"ok","data":[
            {"id":31,"classNum":"1班","gradeId":7,"students":[{"id":501,"name":"李明","studentNo":"01"}]},
            {"id":32,"classNum":"2班","gradeId":7,"students":[{"id":502,"name":"王芳","studentNo":"02"}]}]}""")
        // hwkOpTarget is the 发布对象 row; tapping it starts HwkAssignTargetActivity.
        ActivityScenario.launch<HwkParamsActivity>(params).onActivity { it.findViewById<View>(R.id.hwkOpTarget).performClick() }
        val picker = ActivityScenario.launch<HwkAssignTargetActivity>(AppRun.nextStarted()!!)
        var shown = emptyList<String>()
        // Grades 高一 and 高二 come from gradelist, and classes 1班 and 2班 come from classlistbygrade;
        // all four must show.
        val listed = AppRun.runUntil {
            picker.onActivity { shown = texts(it.window.decorView) }
            shown.containsAll(listOf("高一", "高二", "1班", "2班"))
        }
        // Asserted after the wait so the failure message holds what was last seen.
        assertTrue(shown.toString(), listed)
    }

    // deleting a type from the picked questions' list takes out every question of that type
    @Test
    fun deletingATypeOfPickedQuestionsTakesOutAllItsQuestions() {
        AppRun.server.answer("GET", "/resource/examquestion/getquestiontype",
            """{"code":0,"msg":"ok","data":[{"id":1,"levelId":3,"name":"单选题","subjectId":2}]}""")
        HwkCache.clearAssignParams()
        HwkCache.assignParams.apply { level = 3; subjectId = 2; type = 3 }
        // Two questions of type 1, ids 9101 and 9102, form one type group holding both.
        listOf(9101, 9102).forEach {
            HwkCache.addQuestion(Gson().fromJson("""{"id":$it,"type":1,"question":"<p>1+1=?</p>"}""", HwkAssignQuItem::class.java))
        }
        val paper = ActivityScenario.launch<HwkAssignQuActivity>(AppRun.intentOf { HwkAssignQuActivity.start(it, "期中卷", 3, 2, "77") })
        // hwkBtnQuPreview opens HwkQuCountDialog as a fragment of this activity, not as a new
        // activity.
        paper.onActivity { it.findViewById<View>(R.id.hwkBtnQuPreview).performClick() }
        var dialog: HwkQuCountDialog? = null
        assertTrue(AppRun.runUntil {
            // The dialog is looked up among the fragments on each poll until its delete view
            // exists in the dialog's window.
            paper.onActivity { dialog = it.supportFragmentManager.fragments.filterIsInstance<HwkQuCountDialog>().firstOrNull() }
            dialog?.dialog?.findViewById<View>(R.id.hwkQuDel) != null
        })
        // hwkQuDel removes the whole type group, so both questions go at once.
        dialog!!.dialog!!.findViewById<View>(R.id.hwkQuDel).performClick()
        assertEquals("0题", dialog!!.dialog!!.findViewById<TextView>(R.id.hwkQuCount).text.toString())
        // HwkCache.bankQuList must be empty as well as the shown count being 0题, so the cache and
        // the dialog stay in step.
        assertTrue(HwkCache.bankQuList.isEmpty())
    }

    // a draft's targets are class 31 and its student 5010: class 3 and student 501, whose ids lie inside
    // those, were not picked and stay out
    @Test
    fun draftTargetsKeepOnlyThePickedClassesAndStudents() {
        AppRun.server.answer("GET", "/cms/schoolgradeclass/classlistbygrade", """{"code":0,"msg":"ok","data":[
            {"id":3,"classNum":"3班","gradeId":9,"students":[{"id":601,"name":"赵一","studentNo":"01"}]},
            {"id":31,"classNum":"1班","gradeId":9,"students":[{"id":501,"name":"李明","studentNo":"01"},{"id":5010,"name":"王芳","studentNo":"02"}]}]}""")
        HwkCache.clearAssignParams()
        // gradeId 9 makes the screen ask for grade 9's classes, and classNums 31 with studentIds
        // 5010 are the draft's only picks.
        HwkCache.assignParams.apply { level = 3; subjectId = 2; gradeId = 9; classNums = "31"; studentIds = "5010" }
        val scenario = ActivityScenario.launch<HwkParamsActivity>(AppRun.intentOf { HwkParamsActivity.start(it) })
        // Waits until classlistbygrade was asked for grade 9, the draft's gradeId.
        assertTrue(AppRun.runUntil {
            AppRun.server.requests.any { it.path == "/cms/schoolgradeclass/classlistbygrade" && "gradeId=9" in it.query.orEmpty() }
        })
        // Another two seconds let the class answer be applied to the target row before it is read.
        AppRun.runUntil(2_000) { false }
        // Only class 31 and its one student 5010 count, giving one class and one person.
        scenario.onActivity { assertTrue(texts(it.findViewById(R.id.hwkOpTarget)).toString(),
            "已选择1个班，共1人" in texts(it.findViewById(R.id.hwkOpTarget))) }
    }

    // on a small screen the parameters' option rows leave the homework's name field a line
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun paramsShowTheNameFieldOnASmallScreen() {
        AppRun.server.answer("GET", "/resource/examquestion/getquestiontype",
            """{"code":0,"msg":"ok","data":[{"id":1,"levelId":3,"name":"单选题","subjectId":2}]}""")
        HwkCache.clearAssignParams()
        HwkCache.assignParams.apply { level = 3; subjectId = 2 }
        HwkCache.addQuestion(Gson().fromJson("""{"id":9101,"type":1,"question":"<p>1+1=?</p>"}""", HwkAssignQuItem::class.java))
        // The preview is opened directly with null arguments and takes its one question from
        // HwkCache alone.
        ActivityScenario.launch<HwkPreviewActivity>(AppRun.intentOf { HwkPreviewActivity.start(it, null, null, null, null) })
            .onActivity { it.findViewById<View>(R.id.publishBtn).performClick() }
        ActivityScenario.launch<HwkParamsActivity>(AppRun.nextStarted()!!).onActivity {
            val name = it.findViewById<TextView>(R.id.hwkParamTitle)
            // A height of at least one line height means the option rows did not squeeze the name
            // field away on the 360 by 640 dp screen.
            assertTrue("${name.height}", name.height >= name.lineHeight)
        }
    }

    // a draft that allows overdue hand-ins keeps 允许 when that row's picker is confirmed unturned
    @Test
    fun anUnturnedPickerKeepsTheDraftsChoice() {
        HwkCache.clearAssignParams()
        // allowOverdue 1 is the draft's 允许 choice that the row must keep.
        HwkCache.assignParams.apply { level = 3; subjectId = 2; allowOverdue = 1 }
        val scenario = ActivityScenario.launch<HwkParamsActivity>(AppRun.intentOf { HwkParamsActivity.start(it) })
        scenario.onActivity { it.findViewById<View>(R.id.hwkOpOverdue).performClick() }
        var dialog: View? = null
        assertTrue(AppRun.runUntil {
            // The picker counts as ready once its title has text.
            scenario.onActivity { dialog = it.supportFragmentManager.fragments.filterIsInstance<PickerDialog>().firstOrNull()?.view }
            dialog?.findViewById<TextView>(R.id.pickerTitle)?.text?.isNotEmpty() == true
        })
        // OK is pressed without turning the picker, so it confirms the selection it opened with.
        dialog!!.findViewById<View>(R.id.pickerBtnOK).performClick()
        scenario.onActivity { assertTrue(texts(it.findViewById(R.id.hwkOpOverdue)).toString(), "允许" in texts(it.findViewById(R.id.hwkOpOverdue))) }
    }
}
