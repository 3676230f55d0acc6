/*
 * Builds the list shown by a city picker and keeps it in a StateFlow. The list is a "current city"
 * header and entry, then hot cities, then every city grouped under a header for its first letter.
 * Each UI behavior goes through dispatch. refreshCity fills cacheCityList, and searchCity filters
 * that cache, so a search before any refresh finds nothing. Each failed request is reported
 * through sendError, and the list is still built from the other request.
 */
package com.selrito.jzjx.commonlib.vm.other

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.network.manager.ApiCmsManager
import com.jalrenex.lib.storage.SettingPreferences
import com.jalrenex.lib.util.ChineseUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.drive.CityEntity
import com.selrito.jzjx.commonlib.drive.CityUiBehavior
import com.selrito.jzjx.commonlib.drive.CityUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CityVM(application: Application) : ComposeViewModel(application) {

    val uiState = MutableStateFlow(CityUiState())

    /**
     * Holds the last full list from refreshCity, headers included, and is read only by searchCity.
     */
    private val cacheCityList = arrayListOf<CityEntity>()

    /**
     * Handles a UI behavior
     */
    fun dispatch(behavior: CityUiBehavior) {
        when (behavior) {
            is CityUiBehavior.RefreshCity -> refreshCity()
            is CityUiBehavior.SelectLetter -> uiState.value = uiState.value.copy(selectedLetter = behavior.letter)
            is CityUiBehavior.SearchCity -> searchCity(behavior.keywords)
        }
    }

    /**
     * REFRESH CITY LIST
     */
    private fun refreshCity() {
        viewModelScope.launch {
            // Each of the two requests below runs in turn in this coroutine, and the loading flag
            // is cleared only after both finish.
            uiState.value = uiState.value.copy(isLoading = true)
            val cityList = arrayListOf<CityEntity>()
            var cityLetters = ""
            val currBean = ApiCmsManager.location()
            if (currBean.isSuccess) {
                cityList += CityEntity.CityLetter(letter = "当前城市")
                // A location saved in SettingPreferences takes precedence over the current city
                // the server reports.
                val locCity = if (SettingPreferences.instance().locCity == null) currBean.data.curCity else SettingPreferences.instance().locCity!!
                cityList += CityEntity.CityItem(
                    id = locCity.value ?: "",
                    letter = "",
                    name = locCity.label ?: "",
                    isSelected = true
                )
                cityList += CityEntity.CityLetter(letter = "热门城市")
                cityList += currBean.data.hotCities.map {
                    CityEntity.CityItem(
                        id = it.value ?: "",
                        letter = "",
                        name = it.label ?: ""
                    )
                }
            } else sendError(currBean)
            val bean = ApiCmsManager.cityAllList()
            if (bean.isSuccess) {
                // Null entries are dropped. A city with no label gets the name "-", and its letter
                // is computed from '-' instead of the label's first character.
                val rawCityList = bean.data?.filterNotNull()?.map {
                    CityEntity.CityItem(
                        id = it.value ?: "-",
                        letter = ChineseUtil.getCHNFirstLetter(it.label?.firstOrNull() ?: '-', true),
                        name = it.label ?: "-",
                    )
                } ?: listOf()
                // Groups cities by their computed letter and keeps the server's order within each
                // group.
                val splitCityList = hashMapOf<String, MutableList<CityEntity.CityItem>>()
                rawCityList.forEach {
                    if (splitCityList.containsKey(it.letter)) {
                        splitCityList[it.letter]?.add(it)
                    } else {
                        splitCityList[it.letter] = mutableListOf(it)
                    }
                }
                // Keys are sorted in natural string order, so with keys "B" and "A", the "A"
                // header and its cities come before "B".
                splitCityList.toSortedMap { o1, o2 -> o1.compareTo(o2) }.forEach { (letter, itemList) ->
                    cityList += CityEntity.CityLetter(letter = letter)
                    cityList += itemList
                }
                // With keys "A" and "B" this gives "AB", and selectedLetter below becomes "A". If
                // the list request fails, both stay empty.
                cityLetters = splitCityList.keys.toSortedSet().joinToString("")
            } else sendError(bean)
            // The cache is replaced even after a failed request, with whatever partial list was
            // built.
            cacheCityList.clear()
            cacheCityList += cityList
            uiState.value = uiState.value.copy(
                isLoading = false,
                selectedLetter = cityLetters.firstOrNull()?.toString() ?: "",
                letters = cityLetters,
                cityList = cityList,
            )
        }
    }

    /**
     * SEARCH CITY LIST
     */
    private fun searchCity(keywords: String?) {
        viewModelScope.launch {
            uiState.value = uiState.value.copy(isLoading = true, keywords = keywords)
            val cityList = arrayListOf<CityEntity>()
            if (!keywords.isNullOrBlank()) {
                val items = cacheCityList.filterIsInstance<CityEntity.CityItem>()
                // The match is a case-sensitive substring test on the name, and headers are left
                // out. distinctBy keeps only the first entry with each name, so a city that also
                // appears under hot cities or its letter is shown once.
                cityList += items.filter { it.name.contains(keywords) }.distinctBy { it.name }
            } else cityList += cacheCityList
            uiState.value = uiState.value.copy(isLoading = false, cityList = cityList)
        }
    }
}
