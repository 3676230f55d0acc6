package com.jalrenex.lib.bean.cms

import com.jalrenex.lib.bean.BaseData

/**
 * 作业检查 选老师条目
 */
data class HwkCheckTchBean(
    var data:List<HwkCheckTchItem>
):BaseData()
