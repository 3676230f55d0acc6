/*
 * Holds one ratio row; four fields are typed Any?, so readers must check their runtime type before
 * use.
 */
package com.jalrenex.report.bean.newncee.research

data class ScoreGeneralRatio(
        val numberClass: Any?,
        val proportionClass: Any?,
        val proportionContrast: Any?,
        val proportionRank: Any?,
        val proportionSchool: Double?,
        val ratioId: Int?,
        val ratioName: String?
)
