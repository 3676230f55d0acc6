/*
 * Immutable survey screen state holding banner items and a banner loading flag.
 */
package com.selrito.jzjx.commonlib.drive.survey

import com.jalrenex.lib.bean.cms.IBannerData

data class SurveyUiState(
    val bannerList: List<IBannerData> = emptyList(),
    val isLoadingBanner: Boolean = false
)
