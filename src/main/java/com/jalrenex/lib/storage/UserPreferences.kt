/*
 * Stores the signed-in user's token, profile, school info, PDF email, AI hint count and homework
 * level and subject in one named preference file through BasePreferences. Objects are kept as Gson
 * JSON and re-parsed on every read. Assigning userInfo also updates ClientUtil's union flag and
 * HttpConstants.schoolID. The edit helpers read, mutate and re-assign the profile, so they repeat
 * those side effects. Role and feature checks split comma-separated id strings taken from the
 * stored objects.
 */
package com.jalrenex.lib.storage

import android.util.Log
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.jalrenex.lib.bean.SchoolInfo
import com.jalrenex.lib.bean.UserDetailInfo
import com.jalrenex.lib.enums.SchoolVersion
import com.jalrenex.lib.enums.TchRole
import com.jalrenex.lib.network.HttpConstants
import com.jalrenex.lib.util.ClientUtil

class UserPreferences : BasePreferences(Utils.getApp(), "jzjx_user_info") {

    companion object {

        /**
         * Volatile together with the second null check in instance() lets other threads see only a
         * fully constructed instance.
         */
        @Volatile
        private var ins: UserPreferences? = null

        /**
         * Creates the instance lazily on first call under a class lock; Utils.getApp() must
         * already be initialised by then.
         */
        fun instance(): UserPreferences {
            if (ins == null) {
                synchronized(UserPreferences::class.java) {
                    if (ins == null) {
                        ins = UserPreferences()
                    }
                }
            }
            return ins!!
        }

        private const val KEY_TOKEN = "token"
        private const val KEY_USER_INFO = "user_info"
        private const val KEY_USER_PDF_EMAIL = "user_pdf_email"
        private const val KEY_AI_HINT_COUNT = "ai_hint_count"
        private const val KEY_SCHOOL_INFO = "school_info"
        private const val KEY_HWK_LEVEL = "hwk_level"
        private const val KEY_HWK_SUBJECT = "hwk_subject"

    }

    var token: String?
        get() {
            // With no stored token this returns HttpConstants.DEFAULT_TOKEN, which is why logout
            // does not leave the token null.
            return getString(KEY_TOKEN, HttpConstants.DEFAULT_TOKEN)
        }
        set(value) {
            setString(KEY_TOKEN, value)
        }

    var userInfo: UserDetailInfo?
        get() {
            // Each read returns a freshly parsed object, so changes made to it are lost unless it
            // is assigned back.
            val json = getString(KEY_USER_INFO, null)
            return if (json.isNullOrBlank()) {
                null
            } else {
                Gson().fromJson<UserDetailInfo>(json, UserDetailInfo::class.java)
            }
        }
        set(value) {
            // A schoolType of 2 marks a union school; a null value sets the flag false and clears
            // schoolID.
            val isUnion = value?.schoolType == 2
            ClientUtil.setUnion(isUnion)
            HttpConstants.schoolID = value?.schoolId
            // Gson writes null as the text "null", which the getter parses back to null.
            setString(KEY_USER_INFO, Gson().toJson(value))
        }

    var userPdfEmail: String?
        get() {
            return getString(KEY_USER_PDF_EMAIL, null)
        }
        set(value) {
            setString(KEY_USER_PDF_EMAIL, value)
        }

    var schoolInfo: SchoolInfo?
        get() {
            val json = getString(KEY_SCHOOL_INFO, null)
            return if (json.isNullOrBlank()) {
                null
            } else {
                Gson().fromJson<SchoolInfo>(json, SchoolInfo::class.java)
            }
        }
        set(value) {
            setString(KEY_SCHOOL_INFO, Gson().toJson(value))
        }

    fun isLogin(): Boolean {
        // The token is compared with a fixed literal chosen by ClientUtil.isTeacher(), so holding
        // that default still counts as logged out.
        val isDefaultToken = token == if (ClientUtil.isTeacher()) "dGVhY2hlcjp0ZWFjaGVy" else "c3R1ZGVudDpzdHVkZW50"
        return !token.isNullOrBlank() && !isDefaultToken
    }

    /**
     * 判断是否拥有作业上报权限
     */
    fun hasReportPermission(): Boolean {
        val typeStr = userInfo?.teacherRoleType
        // Non-numeric entries are dropped: "1,x,5" gives [1, 5], and "x" gives an empty list and
        // returns false.
        val typeList = typeStr?.split(",")?.mapNotNull { it.toIntOrNull() } ?: emptyList()
        if (typeList.isEmpty()) {
            return false
        } else {
            typeList.forEach {
                // The range TEACHER..SCHOOL_LEADER is inclusive, and UN_USER is accepted on its
                // own.
                if ((it in TchRole.TEACHER.id..TchRole.SCHOOL_LEADER.id) || it == TchRole.UN_USER.id) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 是否是管理员角色
     */
    fun isAllMngRole(): Boolean {
        val typeStr = userInfo?.teacherRoleType
        val typeList = typeStr?.split(",")
        Log.i("TchRole", (typeList?.joinToString()) ?: "!!!")
        // A missing user or role string returns false. A role string that is blank or only commas
        // returns true. Otherwise every non-blank entry must equal MNG_TEACHER's id as text, so "
        // 3" with a space would not match.
        typeList?.let { list ->
            val filter = list.filter { it.isNotBlank() }
            if (filter.isEmpty()) {
                return true
            } else {
                filter.forEach {
                    if (it != TchRole.MNG_TEACHER.id.toString()) {
                        return false
                    }
                }
                return true
            }
        } ?: return false
    }

    fun editAvatar(url: String) {
        // If no profile is stored, null is written back, which also resets the union flag and
        // schoolID.
        val info = userInfo
        info?.avatar = url
        userInfo = info
    }

    fun changeUserPhone(newPhoneNum: String) {
        val info = userInfo
        info?.phone = newPhoneNum
        userInfo = info
    }

    fun changeWxOpenID(wxOpenID: String) {
        val info = userInfo
        info?.wxOpenId = wxOpenID
        userInfo = info
    }

    fun isBindWx(): Boolean {
        if (userInfo?.wxOpenId.isNullOrBlank()) {
            return false
        }
        return true
    }

    fun isBindPhone(): Boolean {
        if (userInfo?.phone.isNullOrBlank()) {
            return false
        }
        return true
    }

    fun getSchoolVersion(): SchoolVersion {
        // Falls back to DEF when there is no user or no entry matches the stored id.
        val schoolVersion = (userInfo ?: return SchoolVersion.DEF).schoolVersion
        return SchoolVersion.entries.find { it.id == schoolVersion } ?: SchoolVersion.DEF
    }

    fun isJyeoo(): Boolean {
        return userInfo?.isAllowJyeoo == 1
    }

    fun isHomework(): Boolean {
        // Needs the exact entry "221" in the comma-separated list; "2210" does not match.
        return (schoolInfo?.application ?: return false).split(",").contains("221")
    }

    fun isUnionSchool(): Boolean {
        // This reads schoolInfo.type, whereas the union flag set in the userInfo setter comes from
        // userInfo.schoolType.
        return schoolInfo?.type == 2
    }

    fun getUserLevelId(): Int? {
        // Returns the first listed level, for example 3 for "3,4".
        return userInfo?.levelId?.split(",")?.firstOrNull()?.toInt()
    }

    var aiHintCount: Int
        get() = getInt(KEY_AI_HINT_COUNT, 0)
        set(value) {
            setInt(KEY_AI_HINT_COUNT, value)
        }

    fun logout() {
        // Only the profile, school and token are cleared; PDF email, AI hint count and the
        // homework choices remain.
        userInfo = null
        schoolInfo = null
        token = null
    }

    fun getHwkLevel(): Int {
        // When the read with default -1 yields -1, the first profile level (for example 2 from
        // "2,3") becomes the default of a second read. If parsing fails, -1 is returned. Nothing
        // is written back to storage.
        if (getInt(KEY_HWK_LEVEL, -1) == -1 && userInfo?.levelId != null) {
            return userInfo?.levelId?.let {
                try {
                    getInt(KEY_HWK_LEVEL, it.split(",").first().toInt())
                } catch (e: Exception) {
                    getInt(KEY_HWK_LEVEL, -1)
                }
            }!!
        }
        return getInt(KEY_HWK_LEVEL, -1)
    }

    fun setHwkLevel(level: Int) {
        // A stored choice takes the place of the profile-based fallback in getHwkLevel.
        setInt(KEY_HWK_LEVEL, level)
    }

    fun getHwkSubject(): Int {
        // Same fallback as getHwkLevel, using the first id in teacherSubjectId.
        if (getInt(KEY_HWK_SUBJECT, -1) == -1 && userInfo?.teacherSubjectId != null) {
            try {
                return getInt(KEY_HWK_SUBJECT, userInfo!!.teacherSubjectId!!.split(",").first().toInt())
            } catch (e: Exception) {
                return getInt(KEY_HWK_SUBJECT, -1)
            }
        }
        return getInt(KEY_HWK_SUBJECT, -1)
    }

    fun setHwkSubject(subject: Int) {
        setInt(KEY_HWK_SUBJECT, subject)
    }
}
