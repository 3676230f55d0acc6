/*
 * Extends BaseData; data is a var, so the list reference can be replaced.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class ContractBeanV2(
        var data: List<ContractItemV2>
) : BaseData()
