/*
 * Loads paper lists from either the system or the school source into one shared LiveData, sends
 * like or unlike requests and then reports the paper ID with its new state, and records paper
 * views. Every network call runs in a viewModelScope coroutine, so it is cancelled when the
 * ViewModel is cleared.
 */
package com.selrito.jzjx.teacher.vm.paper

import android.app.Application
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.jalrenex.lib.bean.resources.PaperListBean
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.teacher.vm.BaseViewModel

import kotlinx.coroutines.launch

class PaperLibViewModel(app: Application) : BaseViewModel(app) {

    /**
     * Both list loaders post to this one field, so observers get whichever request finishes last
     * and cannot tell which source it came from.
     */
    val paperListData: MutableLiveData<PaperListBean> = MutableLiveData<PaperListBean>()

    fun getPaperListSystem(
        levelID: Int? = null,
        subjectID: Int? = null,
        type: Int? = null,
        page: Int,
        limit: Int
    ) {
        viewModelScope.launch {
            paperListData.postValue(
                ApiLibResourceImpl.getPaperSystemList(
                    levelID,
                    subjectID,
                    type,
                    category = null,
                    isImportant = null,
                    page = page,
                    limit = limit
                )
            )
        }
    }

    fun getPaperListSchool(
        levelID: Int? = null,
        subjectID: Int? = null,
        type: Int? = null,
        page: Int,
        limit: Int
    ) {
        viewModelScope.launch {
            paperListData.postValue(
                ApiLibResourceImpl.getPaperSchoolList(levelID, subjectID, type, page, limit)
            )
        }
    }

    val paperLikeData: MutableLiveData<Pair<Int, Boolean>> = MutableLiveData<Pair<Int, Boolean>>()

    fun paperLike(paperID: Int, isLike: Boolean) {
        viewModelScope.launch {
            if (isLike) {
                ApiLibResourceImpl.paperLike(paperID)
            } else {
                ApiLibResourceImpl.paperUnlike(paperID)
            }
            // This is posted only after the like or unlike call returns without throwing; an
            // exception skips it.
            paperLikeData.postValue(Pair(paperID, isLike))
        }
    }

    fun viewPaper(paperID: Int) {
        viewModelScope.launch {
            // Failures are caught and logged only in debug builds, so a failed view record never
            // reaches the UI.
            try {
                ApiLibResourceImpl.viewExamPaper(paperID).run {
                    if (ClientUtil.isDebug()) Log.i("ExamView", "$code -> $msg")
                }
            } catch (e: Exception) {
                if (ClientUtil.isDebug()) Log.i("ExamView", e.toString())
            }
        }
    }
}
