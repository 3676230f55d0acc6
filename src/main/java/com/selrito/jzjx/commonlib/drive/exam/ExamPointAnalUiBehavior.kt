/*
 * Defines the closed set of user actions for the exam point analysis screen as a sealed class, so
 * a `when` over it can cover every case without an else branch. Actions with no payload are
 * singleton objects, and the rest are data classes compared by value.
 */
package com.selrito.jzjx.commonlib.drive.exam

import com.selrito.jzjx.commonlib.data.entity.ExamKngEntity
import com.selrito.jzjx.commonlib.data.param.ExamPointAnalParam

sealed class ExamPointAnalUiBehavior {
    data class Init(val param: ExamPointAnalParam) : ExamPointAnalUiBehavior()
    data class SelectTab(val index: Int) : ExamPointAnalUiBehavior()

    data class RequestKnowledgeList(val isRefresh: Boolean) : ExamPointAnalUiBehavior()
    data class UpdateSelectMode(val isSelect: Boolean) : ExamPointAnalUiBehavior()
    /**
     * Carries a whole Set, so entries equal to each other appear only once.
     */
    data class UpdateSelectKng(val kngSet: Set<ExamKngEntity>) : ExamPointAnalUiBehavior()
    data class SelectKnowledge(val knowledgeID: String) : ExamPointAnalUiBehavior()
    object ToggleAllKnowledge : ExamPointAnalUiBehavior()

    data class RequestQuList(val isRefresh: Boolean) : ExamPointAnalUiBehavior()
    data class ExpandQu(val quID: Int, val isExpand: Boolean) : ExamPointAnalUiBehavior()
    /**
     * Keyed by uid, while ExpandQu identifies its question by quID.
     */
    data class UpdateQuHeight(val uid: Int, val height: Int) : ExamPointAnalUiBehavior()
    /**
     * Needs both quID and optQuID to identify an item nested under a question.
     */
    data class UpdateOptQuHeight(val quID: Int, val optQuID: Int, val height: Int) :
        ExamPointAnalUiBehavior()

    object ToggleFilter : ExamPointAnalUiBehavior()
    /**
     * Addresses a choice by its parentID and childID pair, while ConfirmQuFilter carries no data.
     */
    data class SelectQuFilter(val parentID: Int, val childID: Int) : ExamPointAnalUiBehavior()
    object ConfirmQuFilter : ExamPointAnalUiBehavior()
    data class SelectKngFilter(val parentID: Int, val childID: Int) : ExamPointAnalUiBehavior()
    object ConfirmKngFilter : ExamPointAnalUiBehavior()
}
