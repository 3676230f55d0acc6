/*
 * Wraps a mutable list of City entries as a BaseData response payload.
 */
package com.jalrenex.lib.bean

data class CityBean(
    val data: MutableList<City>,
) : BaseData()
