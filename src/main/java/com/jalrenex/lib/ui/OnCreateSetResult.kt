/*
 * Sets an OK activity result that carries the current question id and correctness from the shared
 * state.
 */
package com.jalrenex.lib.ui

import com.jalrenex.lib.ui.question.QuestionActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.State
import com.jalrenex.lib.driver.QuestionUiState

class OnCreateSetResult(
    private val activity: QuestionActivity,
    private val questionState: State<QuestionUiState.QuestionState>
) {
    operator fun invoke() {
        val intent = Intent()
        val bundle = Bundle()
        // The key is questionID here, while the mode 2 bottom bar click uses quID.
        bundle.putInt("questionID", questionState.value.quID)
        bundle.putBoolean("isCorrect", questionState.value.isCorrect)
        intent.putExtras(bundle)
        activity.setResult(Activity.RESULT_OK, intent)
    }
}
