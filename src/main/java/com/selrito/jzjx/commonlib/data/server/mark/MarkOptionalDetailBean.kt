/*
 * Extends BaseData with one nullable detail payload, which readers must null-check before use.
 */
package com.selrito.jzjx.commonlib.data.server.mark

import com.jalrenex.lib.bean.BaseData

data class MarkOptionalDetailBean(
    var data: MarkOptionalDetailData?,
) : BaseData()
