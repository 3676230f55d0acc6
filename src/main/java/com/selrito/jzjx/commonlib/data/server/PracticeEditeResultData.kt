/*
 * Carries a single String in data, extending BaseData.
 */
package com.selrito.jzjx.commonlib.data.server

data class PracticeEditeResultData(val data: String) : BaseData()
