/*
 * Click callback that starts PhotoActivity with the current question's answer URL, using the given
 * Context, at most once per `time` ms.
 */
package com.jalrenex.homework.ui.stu

import android.content.Context
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import com.jalrenex.homework.entity.vacation.VacationCheckQuestionEntity
import com.jalrenex.lib.ui.photoview.PhotoActivity

class ViewAnswerClickAction(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val ctx: Context,
    private val questionDelegate: State<VacationCheckQuestionEntity?>
): () -> Unit{
    override fun invoke() {
        val currentTime = System.currentTimeMillis()
        // Ignore clicks that come within `time` ms of the last handled one
        if(currentTime - time >= lastClickTime.longValue) {
            val question = VacationCheckActivity.bodyQuestion(questionDelegate)
            // A null question or URL still starts PhotoActivity, with a one-element list holding
            // an empty string.
            val answerUrl = question?.answerUrl ?: ""
            PhotoActivity.start(ctx, listOf(answerUrl))
            lastClickTime.longValue = currentTime
        }
    }
}
