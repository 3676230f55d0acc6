/*
 * Wraps an optional MarkingInfoData payload in a BaseData subclass.
 */
package com.jalrenex.marking.bean

import com.jalrenex.lib.bean.BaseData

data class MarkingInfoBean(val data: MarkingInfoData?) : BaseData()
