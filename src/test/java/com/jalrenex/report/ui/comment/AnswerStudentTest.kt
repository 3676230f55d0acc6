/*
 * Builds a picked answer in memory and launches the answer-student screen with it, so no server
 * stub is needed. The test reads every text on screen, checks the title first and then the rows
 * after the first cell 1.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.jalrenex.report.driver.CommentUiState
import com.jalrenex.report.entity.comment.AnswerStatisticEntity
import com.jalrenex.report.entity.comment.AnswerStudent
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An answer picked in a question's comment lists the students who gave it, with score and level. */
@RunWith(RobolectricTestRunner::class)
class AnswerStudentTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun answerListsItsStudents() {
        // Answer B with count 2 and two students; the first four values of each AnswerStudent are
        // expected as one row.
        val answer = AnswerStatisticEntity("B", 2, 0.5, false, listOf(
            AnswerStudent(1, "李明", "3", "B", null, null), AnswerStudent(2, "王芳", "0", "C", null, null)), emptyList())
        val intent = AppRun.intentOf {
            AnswerStudentActivity.start(it, CommentUiState.InternalState(questionNum = "5"), CommentUiState.QuestionState(), answer)
        }
        val scenario = ActivityScenario.launch<AnswerStudentActivity>(intent)
        scenario.onActivity { AppRun.print(it, compose) }
        val texts = AppRun.texts(compose)
        // The title joins question 5 from the internal state with answer B and its count 2.
        assertEquals("第5题 答案：B（2人）", texts.first())
        // The sublist starts at the first text equal to 1, the first student's first cell, and
        // each row's four cells must follow in order.
        assertEquals(listOf("1", "李明", "3", "B", "2", "王芳", "0", "C"), texts.subList(texts.indexOf("1"), texts.size))
    }
}
