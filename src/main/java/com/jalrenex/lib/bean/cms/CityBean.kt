/*
 * Carries a nullable list of non-null City entries as a BaseData payload.
 */
package com.jalrenex.lib.bean.cms

import com.jalrenex.lib.bean.BaseData

data class CityBean(
        val data: List<City>?
) : BaseData()
