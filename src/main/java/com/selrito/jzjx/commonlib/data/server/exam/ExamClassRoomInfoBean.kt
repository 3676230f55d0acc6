/*
 * Response wrapper that adds an ExamClassRoomInfoData payload to the BaseData fields.
 */
package com.selrito.jzjx.commonlib.data.server.exam

import com.jalrenex.lib.bean.BaseData

data class ExamClassRoomInfoBean(
    val data: ExamClassRoomInfoData
) : BaseData()
