/*
 * Response wrapper extending BaseData; its data list of composition entries may be null.
 */
package com.jalrenex.lib.bean.homework

import com.jalrenex.lib.bean.BaseData

data class CompositionListBean(
    val data: List<CompositionListData>?
): BaseData()
