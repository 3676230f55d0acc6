/*
 * Declares the closed set of intent values for vacation content detail. Each intent is either a
 * payload-free singleton object or a data class carrying the values that action needs.
 */
package com.jalrenex.homework.driver.vacation

import com.luck.picture.lib.entity.LocalMedia

/**
 * The class is sealed, so all subtypes are known at compile time. Adding one makes every
 * exhaustive `when` over this type fail to compile until it handles the new case.
 */
sealed class VacationContentDetailIntent {
    data class Init(val groupID: Int, val homeworkID: Int) : VacationContentDetailIntent()
    data class SelectChapter(val contentID: Int) : VacationContentDetailIntent()
    data class NavDetail(val homeworkID: Int, val contentName: String) : VacationContentDetailIntent()
    data object NavUpload : VacationContentDetailIntent()
    data class DeleteUploadVideo(val md5: String) : VacationContentDetailIntent()
    data class UploadVideos(val videoList: List<LocalMedia>) : VacationContentDetailIntent()
    /**
     * The lambda is part of this data class's equals and hashCode, and function values compare by
     * reference. Two Finish instances wrapping different lambda objects are therefore unequal.
     */
    data class Finish(val callback: () -> Unit) : VacationContentDetailIntent()
    data class NavBind(val videoID: Int?) : VacationContentDetailIntent()
    data class ConfirmBind(val callback: () -> Unit) : VacationContentDetailIntent()
    data object ToggleCorrectSort : VacationContentDetailIntent()
    data object ToggleRecordSort : VacationContentDetailIntent()
    /**
     * videoID defaults to null, so a call like ShowMore(false) needs no id. ShowRename and
     * ShowDelete share this flag-plus-optional-id shape.
     */
    data class ShowMore(val isShow: Boolean, val videoID: Int? = null) : VacationContentDetailIntent()
    data object RefreshContent : VacationContentDetailIntent()
    data object RefreshVideo : VacationContentDetailIntent()
    data class ShowRename(val isShow: Boolean, val videoID: Int? = null) : VacationContentDetailIntent()
    data class InputRename(val value: String) : VacationContentDetailIntent()
    data object ConfirmRename : VacationContentDetailIntent()
    data class ShowDelete(val isShow: Boolean, val videoID: Int? = null) : VacationContentDetailIntent()
    data object ConfirmDelete : VacationContentDetailIntent()
}
