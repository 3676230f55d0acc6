/*
 * Extends BaseData with one nullable QuestionData payload, so callers must null-check data before
 * use.
 */
package com.jalrenex.lib.bean.resources

import com.jalrenex.lib.bean.BaseData

data class QuestionBean(
    val data: QuestionData?
) : BaseData()
