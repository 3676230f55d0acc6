/*
 * Extends BaseData with a nullable list of WorkshopHomeworkData in data.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class WorkshopHomeworkBean(val data: List<WorkshopHomeworkData>?) : BaseData()
