/*
 * Wraps a nullable UserClassData as data, on top of BaseData.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

@Suppress("ALL")
data class UserClassBean(
	val data: UserClassData?
) : BaseData()
