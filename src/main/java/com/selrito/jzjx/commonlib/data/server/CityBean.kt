package com.selrito.jzjx.commonlib.data.server

/**
 * 用户城市
 */
data class CityBean(val data: List<City>) : BaseData()
