/*
 * Loads a class's students and the list of classes through the shared HTTP service in
 * viewModelScope, and publishes each result to LiveData for observers. If a request throws,
 * handleException builds a bean of the expected type, and that bean is posted in place of the
 * response.
 */
package com.selrito.jzjx.teacher.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selrito.jzjx.commonlib.data.server.ClsListBean
import com.selrito.jzjx.commonlib.data.server.ContractsStuBean
import kotlinx.coroutines.launch

class StuManageViewModel(app: Application) : BaseViewModel(app) {

    /**
     * JvmName renames the generated getters so they don't clash on the JVM with the explicit
     * getContractsStuData() and getClsListData() functions.
     */
    @get:JvmName("contractsStuDataValue")
    val contractsStuData = MutableLiveData<Pair<Int, ContractsStuBean>>()
    @get:JvmName("clsListDataValue")
    val clsListData = MutableLiveData<ClsListBean>()

    fun getContractsStuData() = contractsStuData

    fun getClsListData() = clsListData

    /**
     * The result is paired with clsID so observers can tell which class a student list belongs to
     * when several requests overlap.
     */
    fun requestStuContracts(clsID: Int) {
        viewModelScope.launch {
            try {
                httpRepository.service.getStudentListByClass(clsID)
                    .apply { contractsStuData.postValue(Pair(clsID, this)) }
            } catch (e: Exception) {
                contractsStuData.postValue(
                    Pair(
                        clsID,
                        handleException(e, ContractsStuBean::class.java)
                    )
                )
            }
        }
    }

    fun requestClsList() {
        viewModelScope.launch {
            try {
                httpRepository.service.getClsList()
                    .apply {
                        clsListData.postValue(this)
                    }
            } catch (e: Exception) {
                clsListData.postValue(handleException(e, ClsListBean::class.java))
            }
        }
    }

}
