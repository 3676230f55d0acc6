/*
 * Response wrapper that adds an ExamInfoData payload to the BaseData fields.
 */
package com.selrito.jzjx.commonlib.data.server.exam

import com.jalrenex.lib.bean.BaseData

data class ExamInfoBean(
    val data: ExamInfoData
) : BaseData()
