/*
 * Response wrapper extending BaseData with a nullable list of ExamPaperListData entries.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.resources.ExamPaperListData
import com.jalrenex.lib.bean.BaseData

data class ExamPaperListBean(
    val data: List<ExamPaperListData>?
) : BaseData()
