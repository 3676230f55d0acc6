/*
 * Requests the first page of 30 records from both the marked list and the classic list for a
 * question, using the same filters, one request after the other. Both totals are posted, but only
 * one list is: currentType 0 fills markedListData, and any other value fills classicListData. Each
 * request has its own try/catch, so a failure in the first does not stop the second.
 */
package com.selrito.jzjx.commonlib.vm.mark

import android.app.Application
import com.jalrenex.lib.ui.toast.ToastCompose
import com.selrito.jzjx.commonlib.network.manager.ApiMarkManager

//todo 添加批阅量

internal suspend fun MarkTaskVM.loadMarkedInitData(
    examID: Int,
    quNumber: String,
    role: Int,
    sheetDetailID: Int,
    sort: Int?,
    max: Double?,
    min: Double?,
    currentType: Int
) {
    try {
        ApiMarkManager.markedQuListV2(
            examPaperID = examID, questionNum = quNumber, role = role, sheetDetailID = sheetDetailID,
            sortType = sort, maxScore = max, minScore = min,
            page = 1, limit = 30
        ).also { data ->
            if (data.isSuccess) {
                markedTotalData.postValue(data.data?.total ?: 0)
                // When currentType is not 0, markedListData is left untouched on success.
                if (currentType == 0) markedListData.postValue(
                    data.data?.records?.filterNotNull() ?: emptyList()
                )
            } else {
                ToastCompose.showShort(getApplication<Application>(), data.msg ?: "请求失败，请稍后再试")
                markedListData.postValue(emptyList())
                markedTotalData.postValue(0)
            }
        }
    } catch (e: Exception) {
        markedListData.postValue(emptyList())
        markedTotalData.postValue(0)
        // Exceptions are only printed, with no toast, unlike the non-success branch above.
        e.printStackTrace()
    }
    // Runs after the marked request whether it succeeded, failed or threw.
    try {
        ApiMarkManager.markClassicListV2(
            examPaperID = examID, questionNum = quNumber, role = role, sheetDetailID = sheetDetailID,
            sortType = sort, maxScore = max, minScore = min,
            page = 1, limit = 30
        ).also { data ->
            if (data.isSuccess) {
                classicTotalData.postValue(data.data?.total ?: 0)
                // This is the complement of the currentType check above, so a successful pair of
                // calls fills exactly one list.
                if (currentType != 0) classicListData.postValue(
                    data.data?.records?.filterNotNull() ?: emptyList()
                )
            } else {
                ToastCompose.showShort(getApplication<Application>(), data.msg ?: "请求失败，请稍后再试")
                classicListData.postValue(emptyList())
                classicTotalData.postValue(0)
            }
        }
    } catch (e: Exception) {
        classicListData.postValue(emptyList())
        classicTotalData.postValue(0)
        e.printStackTrace()
    }
}
