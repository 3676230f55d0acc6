/*
 * Extends BaseData with a nullable list of HwkQuDetailData, where null is distinct from an empty
 * list.
 */
package com.jalrenex.lib.bean.resources

import com.jalrenex.lib.bean.BaseData

data class QuestionDetailListBean(
    val data: List<HwkQuDetailData>?
) : BaseData()
