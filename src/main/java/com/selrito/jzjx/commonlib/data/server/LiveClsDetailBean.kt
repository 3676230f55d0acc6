/*
 * Wraps a LiveClsDetailData payload in BaseData; unlike in LiveClsBean, the data field is
 * non-null.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class LiveClsDetailBean(
    var data: LiveClsDetailData
) : BaseData()
