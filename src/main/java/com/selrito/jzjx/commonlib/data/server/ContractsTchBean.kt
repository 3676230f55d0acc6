/*
 * Holds a list of ContractsTchData records as data, extending BaseData.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class ContractsTchBean(val data: List<ContractsTchData>) : BaseData()
