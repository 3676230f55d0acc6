/*
 * Adds a mutable list of MarkClassStuItem entries to BaseData.
 */
package com.selrito.jzjx.commonlib.data.server.mark

import com.jalrenex.lib.bean.BaseData

data class MarkClassStuListBean(
    var data: List<MarkClassStuItem>
) : BaseData()
