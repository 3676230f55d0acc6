/*
 * Gson fills this from JSON, mapping the keys named in @SerializedName onto shorter property
 * names; either part may be null.
 */
package com.jalrenex.report.bean

import com.google.gson.annotations.SerializedName

data class DifficultyAnalysisData(
    @SerializedName("difficultyAnalysisBaseVO")
    val difficultyVO: DifficultyAnalysisInfo?,
    @SerializedName("difficultyAnalysisListVOList")
    val difficultyList: List<DifficultyAnalysisItem>?
)
