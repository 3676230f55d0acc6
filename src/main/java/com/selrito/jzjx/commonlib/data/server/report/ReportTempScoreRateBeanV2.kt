/*
 * Response wrapper for version two score rate rows.
 */
package com.selrito.jzjx.commonlib.data.server.report

import com.jalrenex.lib.bean.BaseData

import java.io.Serializable

/**
 * Unlike the first version, the data list may be null.
 */
data class ReportTempScoreRateBeanV2(
    val data: List<ReportTempScoreRateDataV2>?
) : BaseData(), Serializable
