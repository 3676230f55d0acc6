/*
 * Wraps a nullable list of ApproveClassData entries on top of BaseData.
 */
package com.jalrenex.homework.bean.approve

import com.jalrenex.lib.bean.BaseData

data class ApproveClassBean(
        val data: List<ApproveClassData>?
) : BaseData()
