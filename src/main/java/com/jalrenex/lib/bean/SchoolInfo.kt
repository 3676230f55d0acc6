/*
 * Holds one school's record with every field nullable, and derives a single flag from the
 * comma-separated application string by exact token match.
 */
package com.jalrenex.lib.bean

data class SchoolInfo(
    val application: String?,
    val expireTime: String?,
    val id: Int?,
    val isAllowJyeoo: Int?,
    val isAllowTemp: Int?,
    val isAllowNotice: Int?,
    val isImportant: String?,
    val isPartner: Int?,
    val isTrial: Int?,
    val name: String?,
    val schoolFunctionList: List<SchoolFunction>?,
    val schoolVersion: Int?,
    val schoolVersionList: List<SchoolVersion>?,
    val schoolIdThird: Any?,
    val schoolNoThird: Any?,
    val type: Int?,
    val businessPerson: String?,
    val businessPhone: String?,
    val businessEmail: String?,
    val isAllowAnaly: Int?,
    val recommendPerson: String?,
    val recommendPhone: String?,
    val recommendEmail: String?,
    val isTest: Int?
) {
    fun isHomework(): Boolean {
        return if (application != null) {
            // Whole tokens are compared, so "12,221" yields true while "2210" or " 221" with a
            // space do not; a null application yields false.
            val applicationSplit = application.split(",")
            applicationSplit.contains("221")
        } else false
    }
}
