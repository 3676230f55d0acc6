/*
 * Extends BaseData with a nullable list of QuestionDetailData, the item type that
 * QuestionDetailBean wraps singly.
 */
package com.jalrenex.lib.bean.resources

import com.jalrenex.lib.bean.BaseData

data class SimilarQuestionBean(
    val data: List<QuestionDetailData>?
) : BaseData()
