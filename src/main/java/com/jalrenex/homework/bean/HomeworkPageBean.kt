package com.jalrenex.homework.bean

import com.jalrenex.lib.bean.BaseData

/**
 * @param data 数据
 */
data class HomeworkPageBean(val data: HomeworkPageData?) : BaseData()
