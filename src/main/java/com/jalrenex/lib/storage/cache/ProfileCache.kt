/*
 * Holds the signed-in user's session state as mutable, process-wide in-memory fields: token,
 * school and level IDs, loaded user data, and permission and display flags. Nothing here is
 * persisted, so the code that logs in or loads the profile must set these values. AccountCache
 * reads userData, userProfile, isAllManageRole and isNewDevice to make its security checks. The
 * functions at the end expose the same fields under other JVM names.
 */
package com.jalrenex.lib.storage.cache

import com.jalrenex.lib.bean.UserDetailData
import com.jalrenex.lib.bean.UserDetailInfo
import com.jalrenex.lib.enums.SchoolVersion
import com.jalrenex.lib.util.ClientUtil

object ProfileCache {
    // 用户身份信息
    var token: String? = null
    var isReportPermission: Boolean = false
    var isNewDevice: Boolean = false
    var isCareerManage: Boolean = false
    var schoolVersion: SchoolVersion = SchoolVersion.DEF
    var isAllManageRole: Boolean = false
    var isBindPhone: Boolean = false
    var isBindWechat: Boolean = false
    /**
     * A token counts as logged in only when it is non-blank and differs from the fixed constant
     * for the current client type. Teacher and student each compare against their own constant.
     */
    fun isLogin(): Boolean {
        return if (ClientUtil.isTeacher()) {
            !token.isNullOrBlank() && token != "dGVhY2hlcjp0ZWFjaGVy"
        } else {
            !token.isNullOrBlank() && token != "c3R1ZGVudDpzdHVkZW50"
        }
    }

    var schoolID: Int? = null
    var userData: UserDetailData? = null
    var userProfile: UserDetailInfo? = null
    var userLevelID: Int? = null
    var isMicroCourse: Boolean = false

    // 特殊权限
    var isJyeooPermission: Boolean = false
    var isHomework: Boolean = false
    var isUnionUser: Boolean = false
    var isHolidayHomework: Boolean = false

    // 客户化标志
    var isShowHomeworkCmt: Boolean = true
    var isDisplayMistakeCount: Boolean = true
    var isDisplayHomeworkRate: Boolean = true

    // 调用方的 getX() / isX() 写法
    @get:JvmName("loginState")
    val isLogin: Boolean get() = isLogin()
    @JvmName("token") fun getToken(): String? = token
    @JvmName("schoolID") fun getSchoolID(): Int? = schoolID
    @JvmName("schoolVersion") fun getSchoolVersion(): SchoolVersion = schoolVersion
    @JvmName("userProfile") fun getUserProfile(): UserDetailInfo? = userProfile
    @JvmName("userLevelID") fun getUserLevelID(): Int? = userLevelID
    @JvmName("microCourse") fun isMicroCourse(): Boolean = isMicroCourse
    @JvmName("careerManage") fun isCareerManage(): Boolean = isCareerManage
    @JvmName("jyeooPermission") fun isJyeooPermission(): Boolean = isJyeooPermission
    @JvmName("homework") fun isHomework(): Boolean = isHomework
    @JvmName("unionUser") fun isUnionUser(): Boolean = isUnionUser
    @JvmName("holidayHomework") fun isHolidayHomework(): Boolean = isHolidayHomework
    @JvmName("showHomeworkCmt") fun isShowHomeworkCmt(): Boolean = isShowHomeworkCmt
}
