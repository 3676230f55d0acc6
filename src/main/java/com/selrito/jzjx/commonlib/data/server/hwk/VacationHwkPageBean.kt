package com.selrito.jzjx.commonlib.data.server.hwk

import com.jalrenex.lib.bean.BaseData

/**
 * 假日作业返回数据
 **/
data class VacationHwkPageBean(
    val data: VacationHwkData?
) : BaseData()
