/*
 * Response wrapper extending BaseData; its data list of criteria entries may be null.
 */
package com.jalrenex.lib.bean.homework

import com.jalrenex.lib.bean.BaseData

data class CompositionCriteriaDetailBean(
    val data: List<CompositionCriteriaDetailData>?
): BaseData()
