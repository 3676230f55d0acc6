/*
 * Holds one named ratio entry with class, school, contrast and rank values, and every field is
 * nullable.
 */
package com.selrito.jzjx.commonlib.data.server.report

data class ReportGeneralRatio(
    var proportionClass: Double?,
    var proportionContrast: Double?,
    var proportionRank: Int?,
    var proportionSchool: Double?,
    var ratioId: Int?,
    var ratioName: String?
)
