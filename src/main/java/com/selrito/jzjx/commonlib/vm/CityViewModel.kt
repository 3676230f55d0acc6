/*
 * Loads province and city lists and publishes them to observers through three LiveData fields.
 * requestProvince puts an extra entry with the id "common" at the front of the list. When that id
 * is passed to requestCity, it sends the location request instead of fetching a city list. City
 * lists are cached per province id for the ViewModel's lifetime, so choosing the same province
 * again skips the network.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.selrito.jzjx.commonlib.data.server.CityBean
import com.selrito.jzjx.commonlib.data.server.LocCityBean
import com.selrito.jzjx.commonlib.data.server.Province
import com.selrito.jzjx.commonlib.data.server.ProvinceBean

import kotlinx.coroutines.launch

class CityViewModel(application: Application) : BaseViewModel(application) {

    val provinceData = MutableLiveData<ProvinceBean>()
    val cityData = MutableLiveData<CityBean>()
    val locationData = MutableLiveData<LocCityBean>()

    /**
     * An entry is stored only after a successful cityList call, so a failed request leaves no
     * entry and the next call for that id tries again.
     */
    private val cityCache = HashMap<String, CityBean>()
    private var locationCache: LocCityBean? = null


    /**
     * 获取省
     */
    fun requestProvince() {

        viewModelScope.launch {
            try {
                val bean = httpRepository.service.provinceList()
                // Index 0 puts this entry first, and its id "common" is the value requestCity
                // checks for.
                bean.data.add(0, Province("常用", "common"))
                provinceData.postValue(bean)
            } catch (e: Exception) {
                provinceData.postValue(handleException(e, ProvinceBean::class.java))
            }
        }
    }

    /**
     * 获取市
     */
    fun requestCity(provinceID: String) {

        viewModelScope.launch {
           if(provinceID== "common"){
               try {
                   // A null cache sends the location request, and otherwise the held value is
                   // posted again.
                   if (locationCache == null) {
                       val bean = httpRepository.service.location()
                       locationData.postValue(bean)
                   }
                   else{
                       locationData.postValue(locationCache!!)
                   }
               } catch (e: Exception) {
                   locationData.postValue(handleException(e, LocCityBean::class.java))
               }
               // Returning here keeps the "common" id away from cityList and cityCache.
               return@launch
           }
            try {
                if (cityCache[provinceID] == null) {
                    val bean = httpRepository.service.cityList(provinceID)
                    cityCache[provinceID] = bean
                }
                val bean = cityCache[provinceID]
                // For example, calling requestCity("11") twice fetches once, and the second call
                // posts the cached CityBean without a request.
                cityData.postValue(bean!!)
            } catch (e: Exception) {
                cityData.postValue(handleException(e, CityBean::class.java))
            }
        }
    }

}
