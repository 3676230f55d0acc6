/*
 * Defines the closed set of actions sent to a mistake-export handler; being sealed, a `when` over
 * it can cover every case without an else branch.
 */
package com.selrito.jzjx.commonlib.drive.mistake

import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.network.params.MistakeExportParam

sealed class MistakeExportIntent {

    data class Init(
        val status: Int,
        val subjectID: Int,
        val subjectName: String,
        val sortType: Int,
        val sortOrder: Int,
        val timeRange: Int,
        val rateMax: Double,
        val rateMin: Double,
        val questType: String?,
        val examParams: List<MistakeExportParam>?,
        val homeworkParams: List<MistakeExportParam>?,
    ) : MistakeExportIntent()

    data object RefreshRecord : MistakeExportIntent()

    /**
     * The count stays the raw input String; nothing here parses or checks it.
     */
    data class InputCount(val count: String) : MistakeExportIntent()

    data class ClickItem(val item: FilterItemEntityV2) : MistakeExportIntent()

    data object ConfirmDelete : MistakeExportIntent()

    /**
     * The id defaults to -1 when the caller omits it.
     */
    data class ShowDeleteDialog(val isShow: Boolean, val id: Int = -1) : MistakeExportIntent()

    data class ShowFilterDialog(val isShow: Boolean) : MistakeExportIntent()

    /**
     * Passes the result callbacks inside the action instead of returning a value.
     */
    data class Export(
        val onError: () -> Unit,
        val onSuccess: () -> Unit,
    ) : MistakeExportIntent()
}
