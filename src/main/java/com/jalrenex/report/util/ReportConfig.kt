/*
 * Decides which report sections a user may see by pairing flags on a ReportRoleData record with a
 * fixed TchRole list for each section. Each section has a list of roles, two contains helpers that
 * take either one nullable id or a list of ids, and an isShow function. The isShow function ANDs a
 * flag test with the list-based helper, so both must pass. The only state is these read-only
 * lists, so calls can come in any order.
 */
package com.jalrenex.report.util

import com.jalrenex.lib.enums.TchRole
import com.jalrenex.report.bean.ReportRoleData

object ReportConfig {
    /**
     * unionRoles and schoolRoles hold the same four roles, so containsUnion and containsSchool
     * give the same answer for any input, and so do isShowUnion and isShowSchool.
     */
    val unionRoles: List<TchRole> = listOf(
        TchRole.GRADE_LEADER,
        TchRole.SCHOOL_LEADER,
        TchRole.MNG_TEACHER,
        TchRole.UN_USER
    )

    val schoolRoles: List<TchRole> = listOf(
        TchRole.GRADE_LEADER,
        TchRole.SCHOOL_LEADER,
        TchRole.MNG_TEACHER,
        TchRole.UN_USER
    )

    val researchRoles: List<TchRole> = listOf(
        TchRole.PREPARE_LEADER,
        TchRole.GRADE_LEADER,
        TchRole.SCHOOL_LEADER,
        TchRole.MNG_TEACHER,
        TchRole.UN_USER
    )

    val classRoles: List<TchRole> = listOf(
        TchRole.HEAD_TEACHER,
        TchRole.GRADE_LEADER,
        TchRole.SCHOOL_LEADER,
        TchRole.MNG_TEACHER,
        TchRole.UN_USER
    )

    /**
     * courseRoles is researchRoles plus TEACHER; commentRoles and studentRoles hold the same seven
     * roles, which adds HEAD_TEACHER to courseRoles.
     */
    val courseRoles: List<TchRole> = listOf(
        TchRole.TEACHER,
        TchRole.PREPARE_LEADER,
        TchRole.GRADE_LEADER,
        TchRole.SCHOOL_LEADER,
        TchRole.MNG_TEACHER,
        TchRole.UN_USER,
    )

    val commentRoles: List<TchRole> = listOf(
        TchRole.TEACHER,
        TchRole.HEAD_TEACHER,
        TchRole.PREPARE_LEADER,
        TchRole.GRADE_LEADER,
        TchRole.SCHOOL_LEADER,
        TchRole.MNG_TEACHER,
        TchRole.UN_USER,
    )

    val studentRoles: List<TchRole> = listOf(
        TchRole.TEACHER,
        TchRole.HEAD_TEACHER,
        TchRole.PREPARE_LEADER,
        TchRole.GRADE_LEADER,
        TchRole.SCHOOL_LEADER,
        TchRole.MNG_TEACHER,
        TchRole.UN_USER,
    )

    /**
     * True when any listed role's id equals the argument; the order of the list makes no
     * difference.
     */
    fun containsUnion(role: Int?): Boolean {
        return unionRoles.any { it.id == role }
    }

    /**
     * intersect turns the ids into a set, so duplicate ids in roles change nothing and an empty
     * roles list gives false. Example: roles [HEAD_TEACHER.id] gives false here, because that role
     * is not in unionRoles.
     */
    fun containsUnion(roles: List<Int>): Boolean {
        return unionRoles.map { it.id }.intersect(roles).isNotEmpty()
    }

    fun containsSchool(role: Int?): Boolean {
        return schoolRoles.any { it.id == role }
    }

    fun containsSchool(roles: List<Int>): Boolean {
        return schoolRoles.map { it.id }.intersect(roles).isNotEmpty()
    }

    fun containsResearch(role: Int?): Boolean {
        return researchRoles.any { it.id == role }
    }

    fun containsResearch(roles: List<Int>): Boolean {
        return researchRoles.map { it.id }.intersect(roles).isNotEmpty()
    }

    fun containsClass(role: Int?): Boolean {
        return classRoles.any { it.id == role }
    }

    fun containsClass(roles: List<Int>): Boolean {
        return classRoles.map { it.id }.intersect(roles).isNotEmpty()
    }

    fun containsCourse(role: Int?): Boolean {
        return courseRoles.any { it.id == role }
    }

    fun containsCourse(roles: List<Int>): Boolean {
        return courseRoles.map { it.id }.intersect(roles).isNotEmpty()
    }

    fun containsComment(role: Int?): Boolean {
        return commentRoles.any { it.id == role }
    }

    fun containsComment(roles: List<Int>): Boolean {
        return commentRoles.map { it.id }.intersect(roles).isNotEmpty()
    }

    fun containsStudent(role: Int?): Boolean {
        return studentRoles.any { it.id == role }
    }

    fun containsStudent(roles: List<Int>): Boolean {
        return studentRoles.map { it.id }.intersect(roles).isNotEmpty()
    }

    /**
     * A null remote turns every safe call into null, and null == 1 is false, so the result is then
     * false whatever roles holds.
     */
    fun isShowUnion(remote: ReportRoleData?, roles: List<Int>): Boolean {
        val show = remote?.isNjzz == 1 || remote?.isXld == 1
        val contain = containsUnion(roles)
        return show && contain
    }

    fun isShowSchool(remote: ReportRoleData?, roles: List<Int>): Boolean {
        val show = remote?.isNjzz == 1 || remote?.isXld == 1
        val contain = containsSchool(roles)
        return show && contain
    }

    /**
     * Adds isBkzz to the two flags used for union and school.
     */
    fun isShowResearch(remote: ReportRoleData?, roles: List<Int>): Boolean {
        val show = remote?.isBkzz == 1 || remote?.isNjzz == 1 || remote?.isXld == 1
        val contain = containsResearch(roles)
        return show && contain
    }

    /**
     * Example: isBzr = 1 and roles [HEAD_TEACHER.id] give true here. isShowSchool gives false for
     * the same input, because neither of its flags is set and HEAD_TEACHER is not in schoolRoles.
     */
    fun isShowClass(remote: ReportRoleData?, roles: List<Int>): Boolean {
        val show = remote?.isBzr == 1 || remote?.isNjzz == 1 || remote?.isXld == 1
        val contain = containsClass(roles)
        return show && contain
    }

    /**
     * Adds isRkjs to the three flags that isShowResearch accepts.
     */
    fun isShowCourse(remote: ReportRoleData?, roles: List<Int>): Boolean {
        val show =
            remote?.isRkjs == 1 || remote?.isBkzz == 1 || remote?.isNjzz == 1 || remote?.isXld == 1
        val contain = containsCourse(roles)
        return show && contain
    }

    fun isShowComment(remote: ReportRoleData?, roles: List<Int>): Boolean {
        val show =
            remote?.isRkjs == 1 || remote?.isBzr == 1 || remote?.isBkzz == 1 || remote?.isNjzz == 1 || remote?.isXld == 1
        val contain = containsComment(roles)
        return show && contain
    }

    /**
     * Checks the same five flags and the same seven roles as isShowComment, so the two functions
     * always return the same result.
     */
    fun isShowStudent(remote: ReportRoleData?, roles: List<Int>): Boolean {
        val show =
            remote?.isRkjs == 1 || remote?.isBzr == 1 || remote?.isBkzz == 1 || remote?.isNjzz == 1 || remote?.isXld == 1
        val contain = containsStudent(roles)
        return show && contain
    }
}
