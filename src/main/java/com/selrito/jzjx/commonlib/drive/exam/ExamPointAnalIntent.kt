/*
 * Declares the closed set of actions for the exam point analysis screen, each carrying only the
 * values its handler needs. Payload cases are data classes and payload-free cases are data
 * objects, so every action compares by value and prints readably.
 */
package com.selrito.jzjx.commonlib.drive.exam

import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.entity.homework.MistakeQuestionEntity
import com.selrito.jzjx.commonlib.data.entity.ExamKngEntity
import com.selrito.jzjx.commonlib.data.param.ExamPointAnalParam

/**
 * Being sealed, a `when` over these subtypes is checked for exhaustiveness, so adding a case
 * forces every such `when` used as an expression to handle it.
 */
sealed class ExamPointAnalIntent {
    data class Init(val param: ExamPointAnalParam) : ExamPointAnalIntent()
    data class SelectKnowledge(val knowledge: ExamKngEntity) : ExamPointAnalIntent()
    data class SelectTab(val index: Int) : ExamPointAnalIntent()
    data class ExpandQuestion(val entity: MistakeQuestionEntity, val type: Int) : ExamPointAnalIntent()
    data class AddToBucket(val entity: MistakeQuestionEntity) : ExamPointAnalIntent()
    data class RemoveToBucket(val entity: MistakeQuestionEntity) : ExamPointAnalIntent()
    data class UpdateSelectMode(val isSelect: Boolean) : ExamPointAnalIntent()
    data class UpdateSelectKng(val kngSet: Set<ExamKngEntity>) : ExamPointAnalIntent()
    data class SelectQuFilter(val item: FilterItemEntityV2?) : ExamPointAnalIntent()
    data class SelectKngFilter(val item: FilterItemEntityV2?) : ExamPointAnalIntent()
    data class ShowQuFilter(val isShow: Boolean) : ExamPointAnalIntent()
    data class ShowKngFilter(val isShow: Boolean) : ExamPointAnalIntent()
    /**
     * Data class equality includes the lambda, compared by reference, so two OpenVideo values with
     * the same id but different callbacks are not equal.
     */
    data class OpenVideo(val id: Int, val onVideo: (String) -> Unit) : ExamPointAnalIntent()
    /**
     * Data objects are singletons, so these cases can be matched with `is` or `==` alike.
     */
    data object ToggleAllKnowledge : ExamPointAnalIntent()
    data object ConfirmQuFilter : ExamPointAnalIntent()
    data object ConfirmKngFilter : ExamPointAnalIntent()
    data object ResumeRefresh : ExamPointAnalIntent()
}
