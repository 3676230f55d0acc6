/*
 * Immutable state for a marking screen; every property has a default, so MarkOptionalUiState()
 * gives the starting state and later states are made with copy().
 */
package com.selrito.jzjx.commonlib.drive.mark

import com.selrito.jzjx.commonlib.data.server.mark.MarkOptionalDetailData

/**
 * As a data class, equals compares all fields, including quList and detail.
 */
data class MarkOptionalUiState(
    val isInit: Boolean = true,
    val loading: Int = 0,
    val isBlankMode: Boolean = false,
    val title: String = "",
    val examID: Int = -1,//考试id
    val examQuNumber: String = "",
    val defDataID: Int? = null,
    val quUrl: String = "",
    val quList: List<MarkOptionQu> = emptyList(),
    val detail: MarkOptionalDetailData = MarkOptionalDetailData(),
    val blankTotal: Int = 0,
    val blankNextCount: Int = 0,

    val isShowHint: Boolean = false,
    val isShowFinishDialog: Boolean = false
)
