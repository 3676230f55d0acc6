/*
 * Models the mistake-export screen's state as four separate sealed variants: request parameters,
 * filter-dialog selections, export progress with its share link, and delete confirmation. The
 * variants share no fields. Being data classes, they are updated by copying. The profile-based
 * defaults in InternalState are read from ProfileCache each time an instance is built without
 * those arguments.
 */
package com.selrito.jzjx.commonlib.drive.mistake

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.network.params.MistakeExportParam
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache

sealed class MistakeExportUiState {
    /**
     * Missing profile values fall back to -1 or an empty string. levelID takes only the first
     * comma-separated entry, so "3,5" gives 3, and a non-numeric first entry gives -1.
     * questionCount is held as text, starting at "0".
     */
    data class InternalState(
        val gradeID: Int = ProfileCache.userProfile?.gradeId ?: -1,
        val paperIDs: String = "",
        val levelID: Int =
            ProfileCache.userProfile?.levelId?.split(",")?.firstOrNull()?.toIntOrNull() ?: -1,
        val classNum: String = ProfileCache.userProfile?.classNum ?: "",
        val stuID: Int = ProfileCache.userProfile?.studentId ?: -1,
        val stuName: String = ProfileCache.userProfile?.name ?: "",
        val addAnswer: Int = -1,
        val answerPosition: Int = -1, //题目位置
        val fileType: Int = -1,  //试卷类型
        val questionCount: String = "0",   //题目数量
        val questionType: String = "",   //题目题型
        val qrCode: Int = 0,        //二维码打印
        val status: Int = -1,   //导出状态
        val subjectID: Int = -1,
        val subjectName: String = "",
        val sortType: Int = -1,
        val sortOrder: Int = -1,
        val timeRange: Int = -1,
        val rateMax: Double = 0.0,
        val rateMin: Double = 0.0,
        val questType: String? = null,
        val examParams: List<MistakeExportParam>? = null,
        val homeworkParams: List<MistakeExportParam>? = null
    ) : MistakeExportUiState()

    /**
     * Each *Filter holds the available options for one setting, and the matching nullable field
     * holds the single chosen item, null when none is chosen. questionType is a set, so several
     * types can be chosen at once, and an empty set means no type is chosen.
     */
    data class FilterState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val isShowDialog: Boolean = false,
        val answerFilter: FilterEntityV2 = FilterEntityV2.empty(),
        val positionFilter: FilterEntityV2 = FilterEntityV2.empty(),
        val questionTypeFilter: FilterEntityV2 = FilterEntityV2.empty(),
        val fileTypeFilter: FilterEntityV2 = FilterEntityV2.empty(),
        val qrCodeFilter: FilterEntityV2 = FilterEntityV2.empty(),
        val answerID: FilterItemEntityV2? = null,
        val positionID: FilterItemEntityV2? = null,
        val questionType: Set<FilterItemEntityV2> = setOf(),
        val fileTypeID: FilterItemEntityV2? = null,
        val qrCode: FilterItemEntityV2? = null,
    ) : MistakeExportUiState()

    /**
     * link starts empty, before any export has produced one.
     */
    data class ExportState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val isShowShareDialog: Boolean = false,
        val link: String = ""
    ) : MistakeExportUiState()

    /**
     * An id of -1 means no item is targeted for deletion.
     */
    data class DeleteState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val isShow: Boolean = false,
        val id: Int = -1
    ) : MistakeExportUiState()
}
