/*
 * Sealed hierarchy of actions for the mistake bucket. Payload-free actions are data objects and
 * the rest are data classes, so a `when` over MistakeBucketIntent can be exhaustive without an
 * `else` branch, and two intents with equal payloads compare equal.
 */
package com.selrito.jzjx.commonlib.drive.mistake

import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.entity.homework.MistakeQuestionEntity

sealed class MistakeBucketIntent {
    data object Refresh : MistakeBucketIntent()
    data object ToggleClearBucket : MistakeBucketIntent()
    data object ConfirmExport : MistakeBucketIntent()
    data class SelectFilter(val item: FilterItemEntityV2) : MistakeBucketIntent()
    data class ShowClear(val isShow: Boolean) : MistakeBucketIntent()
    /**
     * The callback is a function value, and data-class equality compares it by reference, so two
     * ConfirmClear instances built from different lambdas never compare equal.
     */
    data class ConfirmClear(val onFinish: () -> Unit) : MistakeBucketIntent()
    data class DeleteQuestion(val entity: MistakeQuestionEntity) : MistakeBucketIntent()
    data class ShowDelete(val isShow: Boolean) : MistakeBucketIntent()
    /**
     * This has the same function-typed payload as ConfirmClear, so equality depends on the
     * callback's identity.
     */
    data class ConfirmDelete(val onFinish: () -> Unit) : MistakeBucketIntent()
    data class ShowExport(val isShow: Boolean) : MistakeBucketIntent()
    data class Init(val subjectID: Int) : MistakeBucketIntent()
    data class ShowExportResult(val isShow: Boolean) : MistakeBucketIntent()
}
