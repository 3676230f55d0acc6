package com.jalrenex.lib.bean.cms

import com.jalrenex.lib.bean.BaseData

/**
 * @Description: 学年 bean数据
 * 
 */
data class GradeListBean(
    val data: List<GradeListItem>?
) : BaseData()
