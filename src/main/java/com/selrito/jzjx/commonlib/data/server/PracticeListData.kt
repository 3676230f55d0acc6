/*
 * Wraps one PracticeListDataObj page in data, extending BaseData.
 */
package com.selrito.jzjx.commonlib.data.server

data class PracticeListData(
    val data: PracticeListDataObj
) : BaseData()
