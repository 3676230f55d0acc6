/*
 * Extends BaseData with a nullable list of per-subject exam entries.
 */
package com.selrito.jzjx.commonlib.data.server.exam

import com.jalrenex.lib.bean.BaseData

data class ExamSubjectBean(val data: List<ExamSubjectData>?) : BaseData()
