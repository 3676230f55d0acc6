package com.jalrenex.lib.bean.cms

import com.jalrenex.lib.bean.BaseData

/**
 * @Description:  省 bean
 * 
 */
data class ProvinceBean(
    val data: ArrayList<Province>
) : BaseData()
