package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

/**
 * @className: OnlineSearchTchBean
 * @packageName: com.selrito.jzjx.commonlib.data.server
 */
data class OnlineSearchTchBean(val data: OnlineSearchTchData?) : BaseData()
