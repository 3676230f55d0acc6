/*
 * Holds one user's profile fields, all nullable, and derives the teacher's role from the
 * comma-separated role ids in teacherRoleType.
 */
package com.jalrenex.lib.bean

import com.jalrenex.lib.enums.TchRole

/**
 * Only avatar, phone, wxOpenId and nickname are vars, so these are the only fields that can be
 * updated in place.
 */
data class UserDetailInfo(
    val userId: Int?,
    val roleId: Int?,
    val schoolId: Int?,
    var avatar: String?,
    val name: String?,
    var phone: String?,
    val schoolName: String?,
    val schoolVersion: Int?,
    val imUserId: String?,
    val userSig: String?,
    val deptId: Int?,
    val tenantId: Int?,
    val username: String?,
    val gradeId: Int?,
    val classNum: String?,
    val levelId: String?,
    val enabled: Boolean?,
    var wxOpenId: String?,
    var nickname: String?,
    val schoolType: Int?,
    val isDisplayStudentHomework: Int?,
    val isAllowHolidayHomework: Int?,
    val teacherId: Int?,
    val teacherSubjectId: String?,
    val teacherRole: String?,
    val teacherRoleType: String?,
    val isAllowJyeoo: Int?,
    val teacherRoleList: List<TeacherRole>?,
    val studentId: Int?,
    val gradeClass: String?,
    val studentSubjectId: String?,
    val authorities: List<Authority>?,
    val hasExamPermission: Int?,
    val isDisplayWorkstand: Int?,
    val lastLoginTime: String?,
    val schoolPeriod: String?,
    val thirdToken: String?,
    val xkOpenId: Any?,
    val configurationExtendVO: ConfigurationExtendVO?
) {
    /** The role with the highest id listed in the comma-separated [teacherRoleType]. */
    val role: TchRole?
        get() {
            // Null or blank input returns null here, so the split below never sees an empty
            // string.
            if (teacherRoleType.isNullOrBlank()) {
                return null
            }
            return try {
                // An entry that is not an integer, such as " 3" in "1, 3", makes toInt throw, and
                // the catch then returns null for the whole role.
                val array = teacherRoleType.split(",").map {
                    it.toInt()
                }
                // reduce keeps the larger value, so "2,5,3" gives 5. The list is never empty,
                // because split returns at least one element.
                val maxInt = array.reduce { acc, i ->
                    if (acc < i) {
                        i
                    } else {
                        acc
                    }
                }
                // If no TchRole entry has the maximum id, the result is null, even when a lower
                // listed id would match.
                TchRole.entries.firstOrNull { it.id == maxInt }
            } catch (e: Exception) {
                null
            }
        }
}
