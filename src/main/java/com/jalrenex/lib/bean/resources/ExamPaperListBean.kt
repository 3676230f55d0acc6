package com.jalrenex.lib.bean.resources

import com.jalrenex.lib.bean.BaseData

/**
 * 试卷列表
 */
data class ExamPaperListBean (
    val data:List<ExamPaperListData>?
):BaseData()
