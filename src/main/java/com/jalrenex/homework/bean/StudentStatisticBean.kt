package com.jalrenex.homework.bean

import com.jalrenex.lib.bean.BaseData

/**
 * 学生统计数据模型
 */
data class StudentStatisticBean(
    val data: StudentStatisticData?
) : BaseData()
