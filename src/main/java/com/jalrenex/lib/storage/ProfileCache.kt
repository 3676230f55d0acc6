/*
 * Keeps the session state of the current user in memory as one shared object: profile, token,
 * school and level IDs, school version, and a set of feature and display flags. Callers write each
 * value through its setter and read it back through the matching getter. Nothing here is saved or
 * checked, so a value stays until it is set again or the process ends. isLogin combines the stored
 * token with the client role from ClientUtil to tell a real login from a tourist session.
 */
package com.jalrenex.lib.storage

import com.jalrenex.lib.bean.UserDetailInfo
import com.jalrenex.lib.enums.SchoolVersion
import com.jalrenex.lib.util.ClientUtil

object ProfileCache {
    /**
     * Stays null until setUserProfile is called, so readers must handle a missing profile.
     */
    private var userProfile: UserDetailInfo? = null
    private var token: String? = null
    private var schoolID: Int? = null
    /**
     * Defaults to DEF rather than null, so getSchoolVersion always returns a value even before
     * login data arrives.
     */
    private var schoolVersion: SchoolVersion = SchoolVersion.DEF
    private var isUnionUser: Boolean = false
    private var isHomework: Boolean = false
    private var isBindPhone: Boolean = false
    private var isBindWechat: Boolean = false
    private var isMicroCourse: Boolean = false
    private var isAllManageRole: Boolean = false
    private var isReportPermission: Boolean = false
    /**
     * Unlike most flags, this one starts as true, so the comment display stays on unless a caller
     * turns it off.
     */
    private var isShowHomeworkCmt: Boolean = true
    private var isHolidayHomework: Boolean = false
    private var isJyeooPermission: Boolean = false
    private var userLevelID: Int? = null
    /**
     * This flag and the next also start as true, so these counts and rates show until they are
     * switched off.
     */
    private var isDisplayMistakeCount: Boolean = true
    private var isDisplayHomeworkRate: Boolean = true

    fun getUserProfile(): UserDetailInfo? {
        return userProfile
    }

    fun setUserProfile(userProfile: UserDetailInfo?) {
        this.userProfile = userProfile
    }

    fun getToken(): String? {
        return token
    }

    fun setToken(token: String?) {
        this.token = token
    }

    /**
     * Returns null until a school ID has been set. setSchoolID(null) also puts it back to null.
     */
    fun getSchoolID(): Int? {
        return schoolID
    }

    fun setSchoolID(schoolId: Int?) {
        this.schoolID = schoolId
    }

    fun getSchoolVersion(): SchoolVersion {
        return schoolVersion
    }

    fun setSchoolVersion(schoolVersion: SchoolVersion) {
        this.schoolVersion = schoolVersion
    }

    fun isUnionUser(): Boolean {
        return isUnionUser
    }

    fun setUnionUser(unionUser: Boolean) {
        isUnionUser = unionUser
    }

    fun isHomework(): Boolean {
        return isHomework
    }

    fun setHomework(homework: Boolean) {
        isHomework = homework
    }

    fun isBindPhone(): Boolean {
        return isBindPhone
    }

    fun setBindPhone(bindPhone: Boolean) {
        isBindPhone = bindPhone
    }

    fun isBindWechat(): Boolean {
        return isBindWechat
    }

    fun setBindWechat(bindWechat: Boolean) {
        isBindWechat = bindWechat
    }

    fun isMicroCourse(): Boolean {
        return isMicroCourse
    }

    fun setMicroCourse(microCourse: Boolean) {
        isMicroCourse = microCourse
    }

    fun isAllManageRole(): Boolean {
        return isAllManageRole
    }

    fun setAllManageRole(allManageRole: Boolean) {
        isAllManageRole = allManageRole
    }

    fun isReportPermission(): Boolean {
        return isReportPermission
    }

    fun setReportPermission(reportPermission: Boolean) {
        isReportPermission = reportPermission
    }

    fun isShowHomeworkCmt(): Boolean {
        return isShowHomeworkCmt
    }

    fun setShowHomeworkCmt(showHomeworkCmt: Boolean) {
        isShowHomeworkCmt = showHomeworkCmt
    }

    fun isHolidayHomework(): Boolean {
        return isHolidayHomework
    }

    fun setHolidayHomework(holidayHomework: Boolean) {
        isHolidayHomework = holidayHomework
    }

    fun isJyeooPermission(): Boolean {
        return isJyeooPermission
    }

    fun setJyeooPermission(jyeooPermission: Boolean) {
        isJyeooPermission = jyeooPermission
    }

    /**
     * Returns null until set, like the school ID, so callers cannot tell "unset" from "cleared".
     */
    fun getUserLevelID(): Int? {
        return userLevelID
    }

    fun setUserLevelID(userLevelId: Int?) {
        this.userLevelID = userLevelId
    }

    fun isDisplayMistakeCount(): Boolean {
        return isDisplayMistakeCount
    }

    fun setDisplayMistakeCount(displayMistakeCount: Boolean) {
        isDisplayMistakeCount = displayMistakeCount
    }

    fun isDisplayHomeworkRate(): Boolean {
        return isDisplayHomeworkRate
    }

    fun setDisplayHomeworkRate(displayHomeworkRate: Boolean) {
        isDisplayHomeworkRate = displayHomeworkRate
    }

    /**
     * Returns true only for a non-blank token that is not the tourist token of the current role.
     * Example: a null or "  " token gives false through the blank check. The teacher tourist token
     * on a teacher client gives false.
     */
    fun isLogin(): Boolean {
        // A fixed per-role token marks a tourist session, which does not count as logged in
        val isTouristStatus = if (ClientUtil.isTeacher()) {
            // Only the teacher constant is compared here, so which constant counts as tourist
            // depends on ClientUtil.isTeacher() at call time.
            token == "dGVhY2hlcjp0ZWFjaGVy"
        } else {
            token == "c3R1ZGVudDpzdHVkZW50"
        }
        // isNullOrBlank handles a null token, so the comparisons above never need their own null
        // check.
        return !token.isNullOrBlank() && !isTouristStatus
    }
}
