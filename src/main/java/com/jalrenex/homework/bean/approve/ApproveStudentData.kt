/*
 * Groups a nullable list of ApproveStudent records with nullable integer counters and boolean
 * flags, all compared by value as a data class.
 */
package com.jalrenex.homework.bean.approve

data class ApproveStudentData(
    val current: Int?,
    val hitCount: Boolean?,
    val pages: Int?,
    val records: List<ApproveStudent>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int?
) {
}
