/*
 * Wraps one PaperInfoData in its data field and extends BaseData.
 */
package com.selrito.jzjx.commonlib.data.server.paper

import com.jalrenex.lib.bean.BaseData

data class PaperInfoBean(
    var data: PaperInfoData
) : BaseData()
