package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

/**
 * @className: OnlineStuBean
 * @packageName: com.selrito.jzjx.commonlib.data.server
 */
data class OnlineStuBean(val data: OnlineStuData?) : BaseData()
