/*
 * Wraps a list of strings as its data field, extending BaseData.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class ClassBasicData(val data: List<String>) : BaseData()
