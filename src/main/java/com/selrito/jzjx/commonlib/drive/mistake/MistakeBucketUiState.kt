/*
 * Holds the state of a mistake-bucket screen as a sealed hierarchy of three immutable data
 * classes: filter options and selections, delete/clear/export dialog flags, and internal request
 * parameters. Updates are made through copy, and every field has a default, so a no-argument
 * constructor gives a usable starting state. The InternalState profile defaults are read from
 * ProfileCache each time an instance is built without those arguments.
 */
package com.selrito.jzjx.commonlib.drive.mistake

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.entity.homework.MistakeQuestionEntity
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache

/**
 * FilterState keeps questionType as a Set to allow several choices, while the other selections are
 * single nullable items. In InternalState, levelID is the first comma-separated part of levelId,
 * so "3,5" gives 3. A missing profile or a non-numeric first part gives -1.
 */
sealed class MistakeBucketUiState {
    // Filter UI state
    data class FilterState(
        val loading: LoadingState = LoadingState.IDLE,
        val isShowDialog: Boolean = false,
        val answerFilter: FilterEntityV2 = FilterEntityV2.empty(),
        val positionFilter: FilterEntityV2 = FilterEntityV2.empty(),
        val questionTypeFilter: FilterEntityV2 = FilterEntityV2.empty(),
        val fileTypeFilter: FilterEntityV2 = FilterEntityV2.empty(),
        val qrCodeFilter: FilterEntityV2 = FilterEntityV2.empty(),
        val answerID: FilterItemEntityV2? = null,
        val positionID: FilterItemEntityV2? = null,
        val questionType: Set<FilterItemEntityV2> = emptySet(),
        val fileTypeID: FilterItemEntityV2? = null,
        val qrCode: FilterItemEntityV2? = null,
    ) : MistakeBucketUiState()

    // Delete/clear UI state
    data class DeleteState(
        val isShowDelete: Boolean = false,
        val isShowClear: Boolean = false,
        val isShowExportResult: Boolean = false,
        val deleteEntity: MistakeQuestionEntity? = null,
    ) : MistakeBucketUiState()

    // Internal state, defaults taken from the cached user profile
    data class InternalState(
        val gradeID: Int = ProfileCache.userProfile?.gradeId ?: -1,
        val levelID: Int = ProfileCache.userProfile?.levelId?.split(",")?.firstOrNull()?.toIntOrNull() ?: -1,
        val classNum: String = ProfileCache.userProfile?.classNum ?: "",
        val stuID: Int = ProfileCache.userProfile?.studentId ?: -1,
        val stuName: String = ProfileCache.userProfile?.name ?: "",
        val bucketID: Int? = null,
        val subjectID: Int = 0,
        val subjectName: String = "",
        val isShowExport: Boolean = false,
        val deleteQuestionID: Int = -1,
        val isCheckClear: Boolean = true,
        val addAnswer: Int = -1,
        val answerPosition: Int = -1,
        val fileType: Int = -1,
        val questionType: String = "",
        val qrCode: Int = -1,
        val url: String? = null,
    ) : MistakeBucketUiState()
}
