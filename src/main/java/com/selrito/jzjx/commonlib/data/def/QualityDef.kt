/*
 * Holds shared mutable state for the learning-analysis screens: the school's student list, the
 * current task id, page, keyword, sort, class filter, total count and ranking lists. As an object,
 * it lives as long as the process.
 */
package com.selrito.jzjx.commonlib.data.def

import com.jalrenex.lib.bean.qa.QualityStuItem
import com.jalrenex.lib.bean.qa.QualityStuStatItem
import com.selrito.jzjx.commonlib.drive.quality.QualityStuEntity

object QualityDef {
    //全校学生列表
    val stuList: MutableList<QualityStuItem> = ArrayList()

    //学情分析Id
    var stuStatTaskID = -1

    //搜索页码
    var stuStatPage = 1

    //学情分析搜索关键词
    var stuStatKeyword: String? = null

    //学情分析成绩与频次排序
    var stuStatSort = 0

    //学情分析搜索班级
    var stuStatClassNum: String? = null

    //总数
    var stuStatTotal = 0

    //排名数据源
    val stuStatList: MutableList<QualityStuStatItem> = ArrayList()

    //排名数据源
    val stuStatEntityList: MutableList<QualityStuEntity> = ArrayList()
}
