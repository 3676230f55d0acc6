/*
 * Fetches student contracts for a class, teacher contracts, and the class list, each in a
 * coroutine tied to the view model's lifetime, and posts each result to its own LiveData. When a
 * request throws, handleException builds a bean of the expected type, and that bean is posted in
 * place of the response. Observers therefore get a value on failure as well as on success.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selrito.jzjx.commonlib.data.server.ClsListBean
import com.selrito.jzjx.commonlib.data.server.ContractsStuBean
import com.selrito.jzjx.commonlib.data.server.ContractsTchBean
import kotlinx.coroutines.launch

class ContractsViewModel(application: Application) : BaseViewModel(application) {

    /**
     * The class ID is paired with each response so observers can tell which class it belongs to,
     * since postValue may drop earlier values when several requests finish close together.
     */
    val contractsStuData = MutableLiveData<Pair<Int,ContractsStuBean>>()
    val contractsTchData = MutableLiveData<ContractsTchBean>()
    val clsListData = MutableLiveData<ClsListBean>()

    fun requestContracts(clsID:Int) {
        viewModelScope.launch {
            try {
                contractsStuData.postValue(Pair(clsID,httpRepository.service.stuContracts(clsID)))
            } catch (e: Exception) {
                contractsStuData.postValue(Pair(clsID,handleException(e, ContractsStuBean::class.java)))
            }
        }
    }
    /**
     * Without a class ID, this overload fetches teacher contracts into contractsTchData.
     */
    fun requestContracts() {
        viewModelScope.launch {
            try {
                contractsTchData.postValue(httpRepository.service.tchContracts())
            } catch (e: Exception) {
                contractsTchData.postValue(handleException(e, ContractsTchBean::class.java))
            }
        }
    }

    fun requestClsList() {
        viewModelScope.launch {
            try {
                clsListData.postValue(httpRepository.service.getClsList())
            } catch (e: Exception) {
                clsListData.postValue(handleException(e, ClsListBean::class.java))
            }
        }
    }
}
