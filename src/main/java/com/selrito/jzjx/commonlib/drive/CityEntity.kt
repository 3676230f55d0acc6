/*
 * City list rows are either a letter header or a city carrying its letter and selection flag.
 */
package com.selrito.jzjx.commonlib.drive

sealed class CityEntity {
    data class CityLetter(
        val letter: String
    ) : CityEntity()

    data class CityItem(
        val id : String,
        val letter: String,
        val name: String,
        val isSelected: Boolean = false
    ) : CityEntity()
}
