/*
 * Defines the closed set of actions handled by this detail view, each case carrying only the data
 * it needs, so an exhaustive when over it must cover every case.
 */
package com.selrito.jzjx.commonlib.drive.exam

import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.entity.homework.MistakeQuestionEntity
import com.selrito.jzjx.commonlib.data.param.ExamKngDetailParam

sealed class ExamKngDetailIntent {
    data class Init(val param: ExamKngDetailParam) : ExamKngDetailIntent()
    data class SelectInfoTab(val index: Int) : ExamKngDetailIntent()

    data class ShowFilter(val isShow: Boolean) : ExamKngDetailIntent()
    data class SelectFilter(val item: FilterItemEntityV2?) : ExamKngDetailIntent()
    /**
     * Cases with no data are data objects, so each is a single shared instance.
     */
    data object ConfirmFilter : ExamKngDetailIntent()

    data object RefreshData : ExamKngDetailIntent()
    data class ExpandQuestion(val entity: MistakeQuestionEntity, val type: Int) : ExamKngDetailIntent()
    data object ExpandOrCollapseGrasp : ExamKngDetailIntent()

    data object ResumeRefresh : ExamKngDetailIntent()

    data class AddToBucket(val entity: MistakeQuestionEntity) : ExamKngDetailIntent()
    data class RemoveToBucket(val entity: MistakeQuestionEntity) : ExamKngDetailIntent()
    /**
     * Equality includes the lambda reference, so two OpenVideo values with the same id but
     * different callbacks are not equal.
     */
    data class OpenVideo(val id: Int, val onVideo: (String) -> Unit) : ExamKngDetailIntent()
}
