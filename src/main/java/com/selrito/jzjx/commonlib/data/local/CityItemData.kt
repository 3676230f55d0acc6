/*
 * Describes one row of a city list, whose type tells city, title and location rows apart.
 */
package com.selrito.jzjx.commonlib.data.local

interface CityItemData {
    val cityValue: String
    val cityLabel: String
    val type: Int
    companion object {
        const val TYPE_CITY = 0
        const val TYPE_TITLE = 1
        const val TYPE_LOC = 2
    }
}
