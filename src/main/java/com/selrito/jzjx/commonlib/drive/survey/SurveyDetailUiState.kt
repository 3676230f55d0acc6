/*
 * Holds one survey's detail view as a value, copied to change it, with separate flags for loading
 * the detail and for submitting.
 */
package com.selrito.jzjx.commonlib.drive.survey

data class SurveyDetailUiState(
    val surveyID: Int = -1,
    val title: String = "",
    val desc: String = "",
    val time: String = "",
    val coverImgUrl: String = "",
    val quList: List<SurveyQuEntity> = emptyList(),
    val isLoadingDetail: Boolean = false,
    val isLoadingSubmit: Boolean = false,
)
