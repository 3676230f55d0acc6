package com.selrito.jzjx.commonlib.data.server.exam

import com.jalrenex.lib.bean.BaseData

/**
 * 考试排名信息
 */
data class ExamTempRankBean(
    val data: ExamTempRankData?
) : BaseData()
