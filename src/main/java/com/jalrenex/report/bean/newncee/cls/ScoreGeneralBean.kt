package com.jalrenex.report.bean.newncee.cls

import com.jalrenex.lib.bean.BaseData

/**
 * <p>文件描述：成绩概况</p>
 * <p>包名：com.jalrenex.report.bean.newncee.cls</p>
 */
data class ScoreGeneralBean(
    val data: ScoreGeneralData?,
) : BaseData()
