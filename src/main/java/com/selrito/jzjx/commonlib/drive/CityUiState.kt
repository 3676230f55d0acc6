/*
 * Immutable city screen state, starting on letter A with no cities, no keywords and not loading.
 */
package com.selrito.jzjx.commonlib.drive

data class CityUiState(

    val isLoading : Boolean = false,

    val selectedLetter: String = "A",

    val letters : String = "ABCDEFGHJKLMNPQRSTWXYZ",

    val cityList : List<CityEntity> = emptyList(),

    val keywords : String? = null
)
