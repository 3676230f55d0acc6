/*
 * Drives a marking screen for optional questions: UI events go through dispatch, which either
 * writes a new copy of the state held in a StateFlow or starts coroutines that call
 * ApiMarkManager. Fetching a detail parses its comma-separated sheet detail IDs into a private
 * cache, and the cache's first entry is sent back on the next fetch, skip or handle call. Handling
 * a question posts the choice and, on success, fetches the next detail. InitQuInfo should be
 * dispatched first, because later requests read the exam ID and question number from the state. A
 * loading counter in the state goes up before network calls and down when they finish, so
 * overlapping requests stack rather than reset each other.
 */
package com.selrito.jzjx.commonlib.vm.mark

import android.app.Application
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.server.mark.MarkOptionalDetailBean
import com.selrito.jzjx.commonlib.drive.mark.MarkOptionQu
import com.selrito.jzjx.commonlib.drive.mark.MarkOptionalUiBehavior
import com.selrito.jzjx.commonlib.drive.mark.MarkOptionalUiState
import com.selrito.jzjx.commonlib.network.manager.ApiMarkManager
import com.selrito.jzjx.commonlib.vm.AbstractViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MarkOptionalVM(app: Application) : AbstractViewModel(app) {

    /**
     * Kept public and mutable so the UI can collect it; each update writes a copy of the current
     * value, so collectors get one new snapshot per change.
     */
    val markOptionUiState = MutableStateFlow(MarkOptionalUiState())

    /**
     * Holds the IDs parsed from the last detail that came back with data, in server order; only
     * the first entry is ever read, as the current sheet detail. It stays empty until a detail
     * arrives, so firstOrNull gives null here and handleQu falls back to -1.
     */
    private val cacheSheetDetailIDList = mutableListOf<Int>()

    fun dispatch(behavior: MarkOptionalUiBehavior) {
        when (behavior) {
            is MarkOptionalUiBehavior.InitQuInfo -> {
                // The hint starts visible only outside blank mode; for example, isBlankMode=false
                // gives isShowHint=true.
                markOptionUiState.value = markOptionUiState.value.copy(
                    examID = behavior.examID,
                    examQuNumber = behavior.examQuNumber,
                    defDataID = behavior.defDataID,
                    blankTotal = behavior.blankTotal,
                    isBlankMode = behavior.isBlankMode,
                    isShowHint = !behavior.isBlankMode
                )
            }

            is MarkOptionalUiBehavior.RequestDetail -> {
                // The default data ID is sent only on this path; skip requests and follow-up
                // requests pass none.
                requestOptionalDetail(
                    markOptionUiState.value.examID,
                    markOptionUiState.value.examQuNumber,
                    cacheSheetDetailIDList.firstOrNull(),
                    markOptionUiState.value.defDataID
                )
            }

            is MarkOptionalUiBehavior.SkipQu -> {
                skipDetail()
            }

            is MarkOptionalUiBehavior.HandelQu -> {
                handleQuInNumber(behavior.quNumber, behavior.sheetDetailID)
            }

            is MarkOptionalUiBehavior.HandleQuBlank -> {
                handleQuBlank()
            }

            is MarkOptionalUiBehavior.ShowHideHint -> {
                markOptionUiState.value = markOptionUiState.value.copy(
                    isShowHint = behavior.isShow
                )
            }
        }
    }

    private fun addLoading() {
        markOptionUiState.value = markOptionUiState.value.copy(
            loading = markOptionUiState.value.loading.plus(1)
        )
    }

    private fun removeLoading() {
        markOptionUiState.value = markOptionUiState.value.copy(
            loading = markOptionUiState.value.loading.minus(1)
        )
    }

    /**
     * 跳过当前试题，请求下一份详情
     */
    private fun skipDetail() {
        val isBlankMode = markOptionUiState.value.isBlankMode
        // Sends the current student's ID with isSkip=1; type is 1 in blank mode and null
        // otherwise.
        requestOptionalDetail(
            markOptionUiState.value.examID,
            markOptionUiState.value.examQuNumber,
            cacheSheetDetailIDList.firstOrNull(),
            stuID = markOptionUiState.value.detail.studentId,
            type = if (isBlankMode) 1 else null,
            isSkip = 1
        )
    }

    private fun requestOptionalDetail(
        examID: Int,
        examQuNumber: String,
        sheetDetailID: Int?,
        dataID: Int? = null,
        stuID: Int? = null,
        type: Int? = null,
        isSkip: Int? = null
    ) {
        viewModelScope.launch {
            // Clears isShowFinishDialog and bumps the loading counter before the network call; every exit
            // path below decrements it once.
            markOptionUiState.value = markOptionUiState.value.copy(
                isShowFinishDialog = false,
                loading = markOptionUiState.value.loading + 1
            )
            try {
                val blankMode = markOptionUiState.value.isBlankMode
                // A data ID that is null, zero or negative goes out as null; for example, dataID=0
                // is sent as null and dataID=7 as 7.
                val markOptionalRsp: MarkOptionalDetailBean = ApiMarkManager.markOptionalQuDetail(
                    examID,
                    examQuNumber,
                    sheetDetailID,
                    if (null == dataID || dataID <= 0) null else dataID,
                    stuID,
                    type,
                    isSkip
                )
                // A response without data only releases the loading count, so the previous detail,
                // list and cache stay as they were.
                if (null == markOptionalRsp.data) {
                    markOptionUiState.value = markOptionUiState.value.copy(
                        loading = markOptionUiState.value.loading - 1
                    )
                    return@launch
                }
                if (!markOptionalRsp.isSuccess) {
                    markOptionUiState.value = markOptionUiState.value.copy(
                        loading = markOptionUiState.value.loading - 1
                    )
                    if (ClientUtil.isDebug()) {
                        Log.i("BlankWTF", "获取到详情错误")
                    }
                    return@launch
                }

                val items = mutableListOf<MarkOptionQu>()
                // The character class splits on full-width commas, ASCII commas and the literal
                // "|"; for example, "12，13,x" gives ["12","13","x"].
                val strings = markOptionalRsp.data?.sheetDetailIds?.split("[，|,]".toRegex())
                    ?: emptyList()

                // The cache is rebuilt from scratch and entries that fail to parse are dropped, so
                // "12,x,13" caches [12,13] while strings still holds three items.
                cacheSheetDetailIDList.clear()
                strings.forEach {
                    it.toIntOrNull()?.run {
                        cacheSheetDetailIDList.add(this)
                    }
                }

                // Each question number is paired with the ID at the same index of the raw split
                // list, not the filtered cache, so a missing or unparsable ID gives null. For
                // example, questionNum1=["1","2"] with "5" yields (1,5) and (2,null).
                items.addAll(
                    markOptionalRsp.data?.questionNum1?.mapIndexed { index, s ->
                        MarkOptionQu(s, strings.getOrNull(index)?.toIntOrNull())
                    } ?: emptyList()
                )

                // Outside blank mode, a blank-question option is appended with a null sheet detail
                // ID.
                if (!blankMode) {
                    items.add(MarkOptionQu("空白题", null, isBlankQu = true))
                }

                // Blank mode shows workload and other modes show workloadAll, with "-" when the
                // field is null.
                val quTitle = if (blankMode) {
                    "${examQuNumber}（待处理：${markOptionalRsp.data?.workload ?: "-"}）"
                } else {
                    "${examQuNumber}（待处理：${markOptionalRsp.data?.workloadAll ?: "-"}）"
                }

                // A single copy changes loading, title, URL, list and detail together, so
                // collectors see them in one emission.
                markOptionUiState.value = markOptionUiState.value.copy(
                    loading = markOptionUiState.value.loading - 1,
                    title = quTitle,
                    quUrl = markOptionalRsp.data!!.answerUrl,
                    quList = items,
                    detail = markOptionalRsp.data!!
                )

                if (ClientUtil.isDebug()) {
                    Log.i("BlankWTF", "获取到详情")
                }
            } catch (e: Exception) {
                // Any exception from the request or from parsing only releases the loading count;
                // no message is shown.
                markOptionUiState.value = markOptionUiState.value.copy(
                    loading = markOptionUiState.value.loading - 1
                )
            }
        }
    }

    private fun handleQuInNumber(quNumber: String, sheetDetailID: Int?) {
        handleQu(quNumber, sheetDetailID, false)
    }

    private fun handleQuBlank() {
        // Blank handling sends neither a question number nor a sheet detail ID.
        handleQu(null, null, true)
    }

    /**
     * 处理当前试题（按题号或标记为空白题），成功后重新请求详情
     */
    private fun handleQu(quNumber: String?, sheetDetailID: Int?, isBlankOption: Boolean) {
        viewModelScope.launch {
            addLoading()

            val isBlankMode = markOptionUiState.value.isBlankMode
            val examID = markOptionUiState.value.examID
            val examQuestionGroup = markOptionUiState.value.detail.examQuestionGroup
            val examQuNumber = markOptionUiState.value.examQuNumber
            val stuID = markOptionUiState.value.detail.studentId
            // The value is -1 when no detail has been cached yet.
            val dataId = cacheSheetDetailIDList.firstOrNull() ?: -1

            val result = ApiMarkManager.markOptionalHandle(
                examID,
                examQuestionGroup,
                stuID,
                quNumber,
                sheetDetailID,
                dataId,
                null,
                isBlank = isBlankOption
            )

            // Loading is released before the follow-up request, which raises the counter again in
            // its own coroutine.
            if (result.isSuccess) {
                removeLoading()
                // This follow-up reads the cache before the new detail replaces it, and it sends
                // the student ID only when it is positive.
                requestOptionalDetail(
                    examID,
                    examQuNumber,
                    cacheSheetDetailIDList.firstOrNull(),
                    stuID = if (stuID > 0) stuID else null,
                    type = if (isBlankMode) 1 else null
                )
            } else {
                // Shows the server message, or fixed fallback text when the message is null.
                ToastUtils.showShort(result.msg ?: "参数错误")
                removeLoading()
            }
        }
    }
}
