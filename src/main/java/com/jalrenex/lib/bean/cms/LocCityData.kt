/*
 * Pairs the current city with a non-null list of hot cities.
 */
package com.jalrenex.lib.bean.cms

data class LocCityData(
    val curCity: City,
    val hotCities: List<City>
)
