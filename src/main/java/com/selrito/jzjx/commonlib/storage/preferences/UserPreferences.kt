/*
 * Keeps the logged-in user's data in the "jzjx_user_info" file behind a lazily created singleton.
 * User details are stored as Gson JSON. Edits such as a new phone or avatar read the details,
 * change one field and write the whole object back. The homework getters fall back to the first
 * comma-separated id in the stored details when no value of their own is saved. logout clears the
 * whole file.
 */
package com.selrito.jzjx.commonlib.storage.preferences

import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.selrito.jzjx.commonlib.data.server.UserDetailInfo
import com.selrito.jzjx.commonlib.network.HttpConstants

/**
 * ## SharedPreference数据存储 (用户信息) ##
 */
class UserPreferences : BasePreferences(Utils.getApp(), "jzjx_user_info") {

    companion object {

        /**
         * 网络请求Token
         */
        private const val KEY_TOKEN = "token"

        /**
         * 已登录过的账号
         */
        private const val KEY_ACCOUNT = "account"

        /**
         * 已登录过的密码
         */
        private const val KEY_PASSWORD = "password"

        /**
         * 用户信息
         */
        private const val KEY_USER_INFO = "user_info"

        /**
         * tpns推送设备id
         */
        private const val KEY_TPNS_PUSH_TOKEN = "tpns_push_token"

        /**
         * 作业学段
         */
        private const val KEY_HWK_LEVEL = "hwk_level"

        /**
         * 作业学科id
         */
        private const val KEY_HWK_SUBJECT = "hwk_subject"

        /**
         * 用户pdf档案邮箱
         */
        private const val KEY_USER_PDF_EMAIL = "user_pdf_email"


        /**
         * 获取单例实例
         */
        fun instance() = instanceHolder ?: run {
            // Same double-checked locking as SettingPreferences.instance().
            synchronized(UserPreferences::class.java) {
                instanceHolder ?: UserPreferences().also { instanceHolder = it }
            }
        }

        @Volatile
        private var instanceHolder: UserPreferences? = null
    }

    /**
     * 网络请求Token
     */
    fun setToken(value: String?) = setString(KEY_TOKEN, value)


    /**
     * With no token stored, HttpConstants.defaultToken is returned, so isLogin after logout
     * depends on that default.
     */
    fun getToken(): String? = getString(KEY_TOKEN, HttpConstants.defaultToken)


    fun setAccount(value: String?) = setString(KEY_ACCOUNT, value)


    fun getAccount(): String? = getString(KEY_ACCOUNT, null)


    fun setPassword(value: String?) = setString(KEY_PASSWORD, value)


    fun getPassword(): String? = getString(KEY_PASSWORD, null)


    fun setUserInfo(value: UserDetailInfo?) =
        setString(KEY_USER_INFO, Gson().toJson(value))


    /**
     * Each call parses a new object, and nothing stored gives null.
     */
    fun getUserInfo(): UserDetailInfo? = getString(KEY_USER_INFO).let {
        if (it.isNullOrBlank()) null else Gson().fromJson(it, UserDetailInfo::class.java)
    }


    fun setTpnsPushToken(value: String?) = setString(KEY_TPNS_PUSH_TOKEN, value)


    fun getTpnsPushToken(): String? = getString(KEY_TPNS_PUSH_TOKEN, null)

    /**
     * 获取作业布置的学段(已自动获取用户学段)
     */
    fun setHwkLevel(value: Int) = setInt(KEY_HWK_LEVEL, value)

    fun getHwkLevel(): Int = run {
        // A stored -1 and an absent key look the same here. Example: with no level saved and
        // levelId "3,4", the inner getInt returns 3 as its default but does not save it. Every
        // call repeats this until setHwkLevel is called.
        if (getInt(KEY_HWK_LEVEL, -1) == -1){
            getUserInfo()?.run {
                levelId?.let {
                    try {
                        return getInt(KEY_HWK_LEVEL, it.split(",").first().toInt())
                    } catch (e: Exception) {
                        // If the first part of levelId is not a number, the exception lands here,
                        // and the method goes on to the last line, giving -1.
                        getInt(KEY_HWK_LEVEL, -1)
                    }
                }
            }
        }
        // Reached when a level is stored, or when user info or levelId is null, or when parsing
        // failed.
        getInt(KEY_HWK_LEVEL, -1)

    }


    /**
     * 获取作业布置的学科(已自动获取用户学科)
     */
    fun setHwkSubject(value: Int) = setInt(KEY_HWK_SUBJECT, value)

    fun getHwkSubject(): Int = run {
        // Same fallback as getHwkLevel, using teacherSubjectId: with no subject saved and "7,9"
        // stored, 7 is returned but not saved.
        if (getInt(KEY_HWK_SUBJECT, -1) == -1) {
            getUserInfo()?.run {
                teacherSubjectId?.let {
                    try {
                        return getInt(KEY_HWK_SUBJECT, it.split(",").first().toInt())
                    } catch (e: Exception) {
                        getInt(KEY_HWK_SUBJECT, -1)
                    }
                }
            }
        }
        getInt(KEY_HWK_SUBJECT, -1)
    }


    /**
     * If no user info is stored, tempInfo is null and setUserInfo stores JSON null, so no record
     * is created.
     */
    fun changeUserPhone(newPhoneNum: String) {
        getUserInfo().let { tempInfo ->
            tempInfo?.phone = newPhoneNum
            setUserInfo(tempInfo)
        }
    }

    /**
     * True only for a non-blank token, whether stored or the default.
     */
    fun isLogin(): Boolean {
        return !getToken().isNullOrBlank()
    }

    /**
     * Same read-modify-write as changeUserPhone, with the same null case.
     */
    fun editAvatar(url: String) {
        getUserInfo().let { tempUserInfo ->
            tempUserInfo?.avatar = url
            setUserInfo(tempUserInfo)
        }
    }

    /**
     * 用户学段
     */
    fun getUserLevelId(): Int? {
        // Takes the first comma-separated id, so "2,5" gives 2. Null user info or levelId gives
        // null. A non-numeric first part makes parseInt throw NumberFormatException.
        return getUserInfo()?.levelId?.split(",")?.firstOrNull()?.let { Integer.parseInt(it) }
    }

    /**
     * 获取用户pdf邮箱
     */
    fun getUserPdfEmail(): String? = getString(KEY_USER_PDF_EMAIL, null)

    /**
     * 设置用户pdf邮箱
     */
    fun setUserPdfEmail(value: String?) = setString(KEY_USER_PDF_EMAIL, value)

    // 调用方的属性写法：UserPreferences.instance().token 等
    var token: String?
        @JvmName("token") get() = getToken()
        @JvmName("token") set(value) = setToken(value)

    var account: String?
        @JvmName("account") get() = getAccount()
        @JvmName("account") set(value) = setAccount(value)

    var password: String?
        @JvmName("password") get() = getPassword()
        @JvmName("password") set(value) = setPassword(value)

    var userInfo: UserDetailInfo?
        @JvmName("userInfo") get() = getUserInfo()
        @JvmName("userInfo") set(value) = setUserInfo(value)

    var tpnsPushToken: String?
        @JvmName("tpnsPushToken") get() = getTpnsPushToken()
        @JvmName("tpnsPushToken") set(value) = setTpnsPushToken(value)

    /**
     * Read-only: the level is set through setHwkLevel, and reading can return the user-info
     * fallback.
     */
    val hwkLevel: Int
        @JvmName("hwkLevel") get() = getHwkLevel()

    fun logout() {
        // Removes every key in the user file, including the token and user details. The
        // SettingPreferences file is not touched.
        clear()
    }
}
