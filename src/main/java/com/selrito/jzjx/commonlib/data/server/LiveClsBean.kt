/*
 * Wraps a nullable LiveClsData payload in the shared BaseData response type.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class LiveClsBean(
    var data: LiveClsData?
) : BaseData()
