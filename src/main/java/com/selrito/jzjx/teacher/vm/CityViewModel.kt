/*
 * Supplies province lists, per-province city lists and location data to observers through
 * LiveData, loading each inside viewModelScope. City lists are cached per province, and the
 * pseudo-province "common" switches requestCity to a location lookup.
 */
package com.selrito.jzjx.teacher.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.jalrenex.lib.bean.cms.CityBean
import com.jalrenex.lib.bean.cms.LocCityBean
import com.jalrenex.lib.bean.cms.Province
import com.jalrenex.lib.bean.cms.ProvinceBean
import com.jalrenex.lib.network.manager.ApiCmsManager

import kotlinx.coroutines.launch

class CityViewModel(application: Application) : BaseViewModel(application) {

    val provinceData = MutableLiveData<ProvinceBean>()
    val cityData = MutableLiveData<CityBean>()
    val locationData = MutableLiveData<LocCityBean>()

    /** 定位信息缓存 */
    private var locationCache: LocCityBean? = null

    /** 缓存某个省/直辖市对应的城市列表 */
    private val cityCache = HashMap<String, CityBean>()

    fun requestProvince() {
        viewModelScope.launch {
            val result = ApiCmsManager.provinceList().apply {
                // Inserts a leading entry whose ID "common" is the value requestCity checks to
                // choose the location branch.
                data.add(0, Province("常用", "common"))
            }
            provinceData.postValue(result)
        }
    }

    /**
     * @param provinceID 省/直辖市ID
     */
    fun requestCity(provinceID: String) {
        viewModelScope.launch {
            if (provinceID != "common") {
                // Each province's cities go over the network at most once per view model; a
                // repeated ID posts the cached bean and returns early.
                cityCache[provinceID]?.let {
                    cityData.postValue(it)
                    return@launch
                }
                ApiCmsManager.cityList(provinceID).also { cityCache[provinceID] = it }.also { cityData.postValue(it) }

            } else {
                val location = ApiCmsManager.location()
                // A held cache value takes priority over the location just fetched.
                locationData.postValue(locationCache ?: location)
            }
        }
    }
}
