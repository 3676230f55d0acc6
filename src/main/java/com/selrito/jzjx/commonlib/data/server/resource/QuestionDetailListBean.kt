/*
 * Wraps a nullable list of HwkQuDetailData entries on top of BaseData.
 */
package com.selrito.jzjx.commonlib.data.server.resource

import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.data.server.hwk.HwkQuDetailData

data class QuestionDetailListBean(
    val data: List<HwkQuDetailData>?
) : BaseData()
