/*
 * Wraps a single PracticeListDataRecord in data, extending BaseData.
 */
package com.selrito.jzjx.commonlib.data.server

data class PracticeDetailData(
    val data: PracticeListDataRecord
) : BaseData()
