package com.selrito.jzjx.commonlib.data.server.hwk

import com.jalrenex.lib.bean.BaseData

/**
 * 作业数据请求返回实体
 **/
data class NewHwkPageBean(val data: NewHwkPageData?) : BaseData()
