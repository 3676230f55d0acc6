package com.selrito.jzjx.commonlib.data.server.hwk

import com.jalrenex.lib.bean.BaseData

/**
 * 作业班级Bean
 **/
data class NewHwkClassBean(val data : List<NewHwkClassData>?) : BaseData()
