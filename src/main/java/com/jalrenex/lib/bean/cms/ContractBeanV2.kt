/*
 * Wraps a nullable list of contract entries on top of BaseData.
 */
package com.jalrenex.lib.bean.cms

import com.jalrenex.lib.bean.BaseData

data class ContractBeanV2(
    val `data`: List<ContractItemV2>?
) : BaseData()
