/*
 * Loads textbook data for the UI. Each public method launches a coroutine in viewModelScope,
 * fetches through the inherited httpRepository, logs the response and posts it to its own LiveData
 * for observers. The three requests share no state, so they can run in any order. Edition and
 * detail failures post whatever handleException returns, while catalogue failures are only logged.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.selrito.jzjx.commonlib.data.server.BookCatalogueData
import com.selrito.jzjx.commonlib.data.server.BookDetailData
import com.selrito.jzjx.commonlib.data.server.BookEditionData
import com.selrito.jzjx.commonlib.utils.LogUtil

import kotlinx.coroutines.launch

class BookViewModel(app: Application) :
    BaseViewModel(app) {
    private val TAG = "BookViewModel"
    /**
     * Written from coroutines with postValue, so observers get the value on the main thread, and
     * only the latest of several quick posts is delivered.
     */
    val bookCatalogueListData = MutableLiveData<BookCatalogueData>()
    val bookEditionListData = MutableLiveData<BookEditionData>()
    val bookDetailData = MutableLiveData<BookDetailData>()

    /**
     * 获取教材
     */
    fun getBookCatalogue(editionId: Int?,levelId: Int?,subjectId: Int?,keyword: String?,page: Int,limit: Int = 30) {

        viewModelScope.launch {
            try {
                // The nullable filters and keyword are passed through unchanged, and limit is 30
                // unless the caller gives another page size.
                val data  = httpRepository.getBookCatalogue(editionId,levelId,subjectId,keyword,page,limit)
                LogUtil.i(TAG, "getBookCatalogue result=${Gson().toJson(data)}")
                bookCatalogueListData.postValue(data)
            } catch (e: Exception) {
                // Nothing is posted on failure, so bookCatalogueListData keeps the value it last
                // held.
                LogUtil.e(TAG, "getBookCatalogue e:$e")
            }
        }

    }
    /**
     * 获取版本
     */
    fun getEditionList(levelId: Int,subjectId: Int) {

        viewModelScope.launch {
            try {
                val data = httpRepository.service.geteditionlist(levelId,subjectId)
                LogUtil.i(TAG, "getEditionList result=${Gson().toJson(data)}")
                bookEditionListData.postValue(data)
            } catch (e: Exception) {
                LogUtil.e(TAG, "getEditionList e:$e")
                // Posting the handleException result means observers are still notified when the
                // request fails.
                bookEditionListData.postValue( handleException(e, BookEditionData::class.java))
            }
        }

    }
    /**
     * 获取教材详情
     */
    fun getBookDetail(id: Int) {

        viewModelScope.launch {
            try {
                val data = httpRepository.service.getBookDetail(id)
                LogUtil.i(TAG, "getBookDetail result=${data}")
                // Any exception thrown while reading data.data.resBook lands in the catch below,
                // so the response is then not posted as a success.
                LogUtil.i(TAG, "getBookDetail resBook=${data.data.resBook}")
                bookDetailData.postValue(data)
            } catch (e: Exception) {
                LogUtil.e(TAG, "getBookDetail e:$e")
                bookDetailData.postValue( handleException(e, BookDetailData::class.java))
            }
        }

    }
}
