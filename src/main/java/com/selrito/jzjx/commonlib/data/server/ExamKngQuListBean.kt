/*
 * Response wrapper that extends BaseData with a nullable page of question records.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class ExamKngQuListBean(
    val data: ExamKngQuListData?
) : BaseData()
