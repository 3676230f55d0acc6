/*
 * Response wrapper that adds a nullable EvolutionAreaData payload to what BaseData provides.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

data class EvolutionAreaBean(
    val data: EvolutionAreaData?
):BaseData()
