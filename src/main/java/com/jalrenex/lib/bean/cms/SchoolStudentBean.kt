package com.jalrenex.lib.bean.cms

import com.jalrenex.lib.bean.BaseData

/**
 * @Description: 学生 bean 数据
 * 
 */
data class SchoolStudentBean(
    var data: SchoolStudentData?
) : BaseData()
