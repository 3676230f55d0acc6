/*
 * Immutable screen states for a complaint flow: one for a feedback form with text, photos and
 * loading flags, one for school or company details.
 */
package com.selrito.jzjx.commonlib.drive

import android.net.Uri

sealed class ComplainUiState {
    /**
     * Defaults describe an empty form with a 200-character content limit and no dialog or loading
     * shown.
     */
    data class FeedbackState(
        val isSuccess: Boolean = false,
        val feedbackContent: String = "",
        val feedbackMaxCount: Int = 200,
        val quTypeList: List<Triple<Int, String, Boolean>> = emptyList(),
        val photoList: List<Uri> = emptyList(),
        val isShowImageDialog: Boolean = false,
        val isLoading: Boolean = false,
    ) : ComplainUiState()

    /**
     * Defaults start with school input enabled, a 15-character name limit and no phone error.
     */
    data class SchoolCompanyState(
        val isSchoolEnabled: Boolean = true,
        val schoolName: String = "",
        val schoolMaxCount: Int = 15,
        val isPhoneError: Boolean = false,
        val phone: String = "",
    ) : ComplainUiState()
}
