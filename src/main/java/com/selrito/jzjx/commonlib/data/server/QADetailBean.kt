/*
 * Wraps one question's detail payload in data, extending BaseData.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class QADetailBean(
    val data: QADetailData,
) : BaseData()
