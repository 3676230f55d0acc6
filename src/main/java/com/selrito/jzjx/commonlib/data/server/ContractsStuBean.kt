/*
 * Extends BaseData and holds a read-only list of ContractsStuItem under data.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class ContractsStuBean(
    val data: List<ContractsStuItem>
) : BaseData()
