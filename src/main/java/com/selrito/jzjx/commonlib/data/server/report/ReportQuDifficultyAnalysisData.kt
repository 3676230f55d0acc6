/*
 * Pairs the difficulty summary with the per-question difficulty list; both properties are required
 * and non-nullable.
 */
package com.selrito.jzjx.commonlib.data.server.report

import java.io.Serializable

data class ReportQuDifficultyAnalysisData(
    var difficultyAnalysisBaseVO: ReportQuDifficultyInfo,
    var difficultyAnalysisListVOList: List<ReportQuDifficultyItem>,
) : Serializable
