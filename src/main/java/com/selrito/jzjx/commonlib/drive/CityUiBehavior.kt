/*
 * Actions for the city screen: choose an index letter, reload cities, or search by nullable
 * keywords.
 */
package com.selrito.jzjx.commonlib.drive

sealed class CityUiBehavior {
    data class SelectLetter(val letter : String) : CityUiBehavior()

    object RefreshCity : CityUiBehavior()

    data class SearchCity(val keywords : String?) : CityUiBehavior()
}
