package com.jalrenex.lib.bean.cms

import com.jalrenex.lib.bean.BaseData

/**
 * @Description: 定位 热门城市 bean
 * 
 */
data class LocCityBean(
    val data: LocCityData
)  : BaseData()
