/*
 * Extends BaseData with one nullable QuestionDetailData payload that callers must check before
 * reading it.
 */
package com.jalrenex.lib.bean.resources

import com.jalrenex.lib.bean.BaseData

data class QuestionDetailBean(
    val data: QuestionDetailData?
) : BaseData()
