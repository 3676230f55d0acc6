/*
 * Collects the view model's notification channel until the calling coroutine is cancelled, turning
 * each notification into a dialog intent, a list scroll or a toast.
 */
package com.selrito.jzjx.commonlib.ui.activity.quality

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import com.jalrenex.lib.ui.toast.ToastCompose
import com.selrito.jzjx.commonlib.drive.quality.QualityUiIntent
import com.selrito.jzjx.commonlib.vm.quality.QualityVM
import kotlinx.coroutines.flow.receiveAsFlow

internal suspend fun loadStudents(
    vm: QualityVM,
    surveyListState: LazyListState,
    ctx: Context
) {
    // receiveAsFlow leaves this channel open when the collection is cancelled.
    vm.uiNotification.receiveAsFlow().collect { uiNotification ->
        when (uiNotification.behavior) {
            // Behavior 0 ignores msg and only dispatches ShowCommitDialog(true).
            0 -> vm.dispatch(
                QualityUiIntent.ShowCommitDialog(
                    true
                )
            )

            // The message carries the index of the survey item to scroll to
            3 -> {
                try {
                    // A null or non-numeric msg throws, is caught and only printed, leaving the
                    // list in place; msg "5" scrolls to item 5.
                    val index = uiNotification.msg!!.toInt()
                    surveyListState.animateScrollToItem(index)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            else -> ToastCompose.showShort(ctx, uiNotification.msg)
        }
    }
}
