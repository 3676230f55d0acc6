/*
 * Response wrapper on BaseData whose nullable data holds one OfflineTchData page of TeacherItem
 * records.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class OfflineTchBean(
    val data: OfflineTchData?
) : BaseData()
