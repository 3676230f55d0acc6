/*
 * Persists the signed-in user's token, profile, school info, saved accounts and homework-form
 * choices in one Preferences DataStore, and mirrors several of them into the in-memory
 * ProfileCache. At login, saveProfile turns a UserDetailData into permission flags on
 * ProfileCache, then stores the user and school parts as Gson JSON strings. The edit functions
 * read that JSON back, copy one field and write it again. Saved accounts are a string set of
 * ProfileEntity JSON matched by id, and logout clears the cache, the profile and the token
 * together. The plain functions at the end forward to the extension functions for callers that
 * pass the Context as an argument.
 */
package com.jalrenex.lib.storage.datastore

import android.content.Context
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson
import com.jalrenex.lib.bean.SchoolInfo
import com.jalrenex.lib.bean.UserDetailData
import com.jalrenex.lib.bean.UserDetailInfo
import com.jalrenex.lib.enums.SchoolVersion
import com.jalrenex.lib.enums.TchRole
import com.jalrenex.lib.network.HttpConstants
import com.jalrenex.lib.storage.cache.MistakeCache
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.getCollection
import com.jalrenex.lib.storage.setCollection
import com.jalrenex.lib.storage.UserPreferences
import com.jalrenex.lib.util.ClientUtil
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import org.json.JSONArray

/** 登录 Token 相关存储 */
val Context.profileDataStore: DataStore<Preferences> by preferencesDataStore(name = "profile_ds")

/** Token 存储键名 */
internal val KEY_TOKEN = stringPreferencesKey("user_token")

/** 用户信息存储键名 */
internal val KEY_USER_PROFILE = stringPreferencesKey("user_profile")

/** 学校信息存储键名 */
internal val KEY_SCHOOL_PROFILE = stringPreferencesKey("school_profile")

/** 新设备用户 ID */
private val NEW_DEVICE_USERS = stringSetPreferencesKey("new_device_users")

/** 上次输入账号 */
internal val KEY_INPUT_ACCOUNT = stringPreferencesKey("input_account")

/** 账号列表 */
internal val KEY_ACCOUNT_SET = stringSetPreferencesKey("account_set")

/** 最近登录账号 ID */
internal val KEY_CURRENT_ID = intPreferencesKey("current_id")

/** 选择的发作业层级 */
internal val KEY_HW_LEVEL = intPreferencesKey("hw_level")

/** 选择的发作业学科 */
internal val KEY_HW_SUBJECT = intPreferencesKey("hw_subject")

/** 选择的邮件标题 */
internal val KEY_HW_EMAIL_TITLE = stringPreferencesKey("hw_email_title")

/** 保存 Token */
suspend fun Context.saveToken(token: String?) {
    // The cache is set before the disk write and is not rolled back if the edit throws; a blank
    // token is kept in the cache as given but removed from disk.
    ProfileCache.token = token
    profileDataStore.edit { prefs ->
        if (!token.isNullOrBlank()) {
            prefs[KEY_TOKEN] = token
        } else {
            // With the key removed, readToken falls back to HttpConstants.DEFAULT_TOKEN instead of
            // returning null.
            prefs.remove(KEY_TOKEN)
        }
    }
}

/** 获取 Token */
suspend fun Context.readToken(): String = profileDataStore.data
    .map { prefs -> prefs[KEY_TOKEN] }
    .firstOrNull() ?: HttpConstants.DEFAULT_TOKEN

/** 清除 Token */
suspend fun Context.clearToken() {
    // Unlike saveToken(null), this leaves ProfileCache.token untouched.
    profileDataStore.edit { prefs ->
        prefs.remove(KEY_TOKEN)
    }
}

/** 判断是否已登录 */
suspend fun Context.isLogin(): Boolean {
    // Reads the raw key with no default, so a missing token is null here rather than
    // DEFAULT_TOKEN.
    val token = profileDataStore.data.map { it[KEY_TOKEN] }.firstOrNull()
    // A token equal to the fixed string for the current client role, chosen by
    // ClientUtil.isTeacher, counts as not logged in, the same as null or blank.
    val isDefToken = if (ClientUtil.isTeacher) token == "dGVhY2hlcjp0ZWFjaGVy" else
        token == "c3R1ZGVudDpzdHVkZW50"
    return !(token.isNullOrBlank() || isDefToken)
}

/** 保存用户基准配置至缓存 */
suspend fun Context.saveProfile(detail: UserDetailData?) {
    // A null detail, as logout passes, makes userInfo and schoolInfo null, so the cache fields
    // below take their fallback values and both stored JSON keys are removed.
    val userInfo = detail?.userInfo
    val schoolInfo = detail?.schoolInfo
    // Blank and non-numeric parts are dropped, e.g. "1,,3,x" gives [1, 3]; a missing field gives
    // an empty list.
    val roleIds = userInfo?.teacherRoleType?.split(",")
        ?.filter { it.isNotBlank() }?.mapNotNull { it.toIntOrNull() } ?: emptyList()
    // The first comma-separated level is the base level, e.g. "12,15" gives 12; a non-numeric
    // first part gives null.
    val baseID = userInfo?.levelId?.split(",")?.firstOrNull()?.toIntOrNull()
    ProfileCache.apply {
        userLevelID = baseID
        userData = detail
        userProfile = userInfo
        schoolID = userInfo?.schoolId ?: -1
        isMicroCourse = detail?.isMicroCourse == 1
        isUnionUser = userInfo?.schoolType == 2
        isHomework = schoolInfo?.isHomework() ?: false
        // Any value other than 0, including a missing one, turns the comment display on.
        isShowHomeworkCmt = userInfo?.isDisplayStudentHomework != 0
        isHolidayHomework = userInfo?.isAllowHolidayHomework == 1
        isBindPhone = !userInfo?.phone.isNullOrBlank()
        isBindWechat = !userInfo?.wxOpenId.isNullOrBlank()
        isJyeooPermission = userInfo?.isAllowJyeoo == 1
        // all() on an empty list is true, so a user with no role ids, or a null detail, gets true
        // here.
        isAllManageRole = roleIds.all { it == TchRole.MNG_TEACHER.id }
        // A missing "name" or "childList" throws inside this block, and the catch leaves
        // isCareerManage at its previous value.
        try {
            var hasManageTask = false
            detail?.routerList?.let { routerStr ->
                if (!routerStr.isNullOrBlank()) {
                    val routerArray = JSONArray(routerStr)
                    for (i in 0 until routerArray.length()) {
                        val parent = routerArray.getJSONObject(i)
                        if (parent.getString("name") == "生涯规划") {
                            val children = parent.getJSONArray("childList")
                            for (j in 0 until children.length()) {
                                val child = children.getJSONObject(j)
                                // The flag is reassigned for each child, so the result is the one
                                // left by the last "生涯规划" parent that has children.
                                hasManageTask = child.getString("name") == "生涯规划管理"
                                if (hasManageTask) break
                            }
                        }
                    }
                }
            }
            // Set only after the whole scan succeeds; a null or blank routerList gives false.
            isCareerManage = hasManageTask
        } catch (_: Exception) {
            // 路由解析失败时保留原有权限状态
        }
        // Uses the entry whose level equals the base level; a missing list, a missing entry or a
        // null isDisplay falls back to 1 (shown). For example, with base level 12 and only {level
        // 10, isDisplay 0}, the count is shown.
        isDisplayMistakeCount = (userInfo?.configurationExtendVO?.isDisplayErrorCount
            ?.filterNotNull()?.firstOrNull { it.level == baseID }?.isDisplay ?: 1) == 1
        isDisplayHomeworkRate = (userInfo?.configurationExtendVO?.isDisplayScoreRate
            ?.filterNotNull()?.firstOrNull { it.level == baseID }?.isDisplay ?: 1) == 1
        if (ClientUtil.isDebug) {
            Log.i("ProfileInit", "显示错题本字段：${userInfo?.configurationExtendVO}")
        }
        // A null or unknown schoolVersion id maps to SchoolVersion.DEF.
        schoolVersion = SchoolVersion.entries
            .firstOrNull { it.id == userInfo?.schoolVersion } ?: SchoolVersion.DEF
        // True if any role id lies in the inclusive id range TEACHER..SCHOOL_LEADER or equals
        // UN_USER; an empty list gives false.
        isReportPermission = roleIds.any { roleId ->
            roleId in TchRole.TEACHER.id .. TchRole.SCHOOL_LEADER.id ||
                roleId == TchRole.UN_USER.id
        }
        // The check runs before the id is recorded, so isNewDevice is true the first time this
        // user id passes through here and false after that.
        userInfo?.userId?.let {
            isNewDevice = isNewDeviceUser(it)
            setNewDeviceUser(it)
        }
    }
    // The old View screens read the profile from UserPreferences.
    UserPreferences.instance().userInfo = userInfo
    // Cleared on every profile change, logout included.
    MistakeCache.clear()
    // User and school JSON are written in one edit, so they change together.
    profileDataStore.edit { prefs ->
        if (userInfo == null) {
            prefs.remove(KEY_USER_PROFILE)
        } else {
            prefs[KEY_USER_PROFILE] = Gson().toJson(userInfo)
        }
        if (schoolInfo == null) {
            prefs.remove(KEY_SCHOOL_PROFILE)
        } else {
            prefs[KEY_SCHOOL_PROFILE] = Gson().toJson(schoolInfo)
        }
    }
}

/** 编辑个人信息-手机号 */
suspend fun Context.editUserPhone(phone: String?) {
    // Returns without change when no profile is stored. The stored copy is rebuilt from disk,
    // while ProfileCache.userProfile is copied separately and stays null if it was null.
    val profile = readUserProfile() ?: return
    val newProfile = profile.copy(phone = phone)
    ProfileCache.userProfile = ProfileCache.userProfile?.copy(phone = phone)
    profileDataStore.edit { prefs -> prefs[KEY_USER_PROFILE] = Gson().toJson(newProfile) }
}

/** 编辑个人信息-微信OpenId */
suspend fun Context.editUserWechat(wechatOpenID: String?) {
    // Same read, copy and write pattern as editUserPhone, for wxOpenId.
    val profile = readUserProfile() ?: return
    val newProfile = profile.copy(wxOpenId = wechatOpenID)
    ProfileCache.userProfile = ProfileCache.userProfile?.copy(wxOpenId = wechatOpenID)
    profileDataStore.edit { prefs -> prefs[KEY_USER_PROFILE] = Gson().toJson(newProfile) }
}

/** 编辑个人信息-头像 */
suspend fun Context.editUserAvatar(avatar: String?) {
    // Same read, copy and write pattern as editUserPhone, for avatar.
    val profile = readUserProfile() ?: return
    val newProfile = profile.copy(avatar = avatar)
    ProfileCache.userProfile = ProfileCache.userProfile?.copy(avatar = avatar)
    profileDataStore.edit { prefs -> prefs[KEY_USER_PROFILE] = Gson().toJson(newProfile) }
}

/** 获取用户信息 */
suspend fun Context.readUserProfile(): UserDetailInfo? = profileDataStore.data
    .map { prefs -> prefs[KEY_USER_PROFILE] }
    .firstOrNull()?.takeIf { it.isNotBlank() }?.let { Gson().fromJson(it, UserDetailInfo::class.java) }

/** 获取学校信息 */
suspend fun Context.readSchoolProfile(): SchoolInfo? = profileDataStore.data
    .map { prefs -> prefs[KEY_SCHOOL_PROFILE] }
    .firstOrNull()?.takeIf { it.isNotBlank() }?.let { Gson().fromJson(it, SchoolInfo::class.java) }

/** 新设备用户 */
suspend fun Context.setNewDeviceUser(userID: Int) {
    // Reads and writes in two separate DataStore calls rather than one edit; ids are stored as
    // strings.
    val set = profileDataStore.getCollection(NEW_DEVICE_USERS)?.toMutableSet() ?: mutableSetOf()
    set.add(userID.toString())
    profileDataStore.setCollection(NEW_DEVICE_USERS, set)
}

/** 是否是新设备用户 */
suspend fun Context.isNewDeviceUser(userID: Int): Boolean {
    // A missing set counts as empty, so every id is new until setNewDeviceUser records it.
    val set = profileDataStore.getCollection(NEW_DEVICE_USERS).orEmpty()
    return !set.contains(userID.toString())
}

/** 获取新设备用户 */
suspend fun Context.getNewDeviceUser(): Set<String> = profileDataStore.getCollection(NEW_DEVICE_USERS).orEmpty()

/** 保存账号 */
suspend fun Context.saveInputAccount(account: String) {
    profileDataStore.edit { prefs ->
        prefs[KEY_INPUT_ACCOUNT] = account
    }
}

/** 获取账号 */
suspend fun Context.readInputAccount(): String = profileDataStore.data
    .map { prefs -> prefs[KEY_INPUT_ACCOUNT] }
    .firstOrNull().orEmpty()

/** 保存用户 */
suspend fun Context.saveAccount(profile: ProfileEntity) {
    // Decodes all entries, drops the first one with the same id and appends the new profile, so
    // saving an account again replaces its entry.
    profileDataStore.edit { prefs ->
        val profileList = prefs[KEY_ACCOUNT_SET]?.map { Gson().fromJson(it, ProfileEntity::class.java) }?.toMutableList() ?: mutableListOf()
        val existIndex = profileList.indexOfFirst { it.id == profile.id }
        if (existIndex >= 0) profileList.removeAt(existIndex)
        profileList.add(profile)
        // Stored as a set of JSON strings, so identical encodings collapse into one entry.
        prefs[KEY_ACCOUNT_SET] = profileList.map { Gson().toJson(it) }.toSet()
    }
}

/** 获取账号列表 */
suspend fun Context.getAccountSet(): List<ProfileEntity> = profileDataStore.data
    .map { prefs -> prefs[KEY_ACCOUNT_SET] }.firstOrNull()
    ?.map { Gson().fromJson(it, ProfileEntity::class.java) }.orEmpty()

/** 删除账号 */
suspend fun Context.deleteAccount(id: Int) {
    // An unknown id leaves the list as it was, but the set is still rewritten.
    profileDataStore.edit { prefs ->
        val profileList = prefs[KEY_ACCOUNT_SET]?.map { Gson().fromJson(it, ProfileEntity::class.java) }?.toMutableList() ?: mutableListOf()
        val existIndex = profileList.indexOfFirst { it.id == id }
        if (existIndex >= 0) profileList.removeAt(existIndex)
        prefs[KEY_ACCOUNT_SET] = profileList.map { Gson().toJson(it) }.toSet()
    }
}

/** 删除当前账号 */
suspend fun Context.deleteCurrentAccount() {
    profileDataStore.edit { prefs ->
        val currentID = prefs[KEY_CURRENT_ID] ?: return@edit
        val profileList = prefs[KEY_ACCOUNT_SET]?.map { Gson().fromJson(it, ProfileEntity::class.java) }?.toMutableList() ?: mutableListOf()
        val existIndex = profileList.indexOfFirst { it.id == currentID }
        if (existIndex >= 0) profileList.removeAt(existIndex)
        prefs[KEY_ACCOUNT_SET] = profileList.map { Gson().toJson(it) }.toSet()
    }
}

/** 保存最近登录账号 ID */
suspend fun Context.saveCurrentID(userID: Int) {
    profileDataStore.edit { it[KEY_CURRENT_ID] = userID }
}

/** 获取最近登录账号 ID */
suspend fun Context.readCurrentID(): Int? = profileDataStore.data
    .map { prefs -> prefs[KEY_CURRENT_ID] }
    .firstOrNull()

/** 登出 */
suspend fun Context.logout() {
    // Order matters: saveProfile(null) resets the cache flags, leaving isAllManageRole true (empty
    // roles) and schoolID -1, so both are overridden right after it.
    UserPreferences.instance().userInfo = null
    ProfileCache.token = null
    saveProfile(null)
    ProfileCache.isAllManageRole = false
    ProfileCache.schoolID = null
    // The token is removed here. Saved accounts, the current id, the typed account and the
    // homework choices are kept.
    profileDataStore.edit { prefs ->
        prefs.remove(KEY_TOKEN)
        prefs.remove(KEY_USER_PROFILE)
        prefs.remove(KEY_SCHOOL_PROFILE)
    }
}

/** 保存选择的发作业层级 */
suspend fun Context.saveHomeworkLevel(levelID: Int) {
    profileDataStore.edit {
        it[KEY_HW_LEVEL] = levelID
    }
}

/** 获取选择的发作业层级 */
suspend fun Context.readHomeworkLevel(): Int {
    // -1 means no choice, and falls back to the first id in the stored profile's levelId, e.g.
    // "7,9" gives 7, otherwise -1; a saved -1 acts like no choice.
    val selectedLevel = profileDataStore.data
        .map { prefs -> prefs[KEY_HW_LEVEL] }
        .firstOrNull() ?: -1
    if (selectedLevel != -1) return selectedLevel
    val userProfile = readUserProfile()
    return userProfile?.levelId?.split(",")?.firstOrNull()?.toIntOrNull() ?: -1
}

/** 保存选择的发作业学科 */
suspend fun Context.saveHomeworkSubject(subjectID: Int) {
    profileDataStore.edit {
        it[KEY_HW_SUBJECT] = subjectID
    }
}

/** 获取选择的发作业学科 */
suspend fun Context.readHomeworkSubject(): Int {
    // Same fallback as readHomeworkLevel, using the first id in teacherSubjectId.
    val selectedSubject = profileDataStore.data
        .map { prefs -> prefs[KEY_HW_SUBJECT] }
        .firstOrNull() ?: -1
    if (selectedSubject != -1) return selectedSubject
    val userProfile = readUserProfile()
    return userProfile?.teacherSubjectId?.split(",")?.firstOrNull()?.toIntOrNull() ?: -1
}

/** 保存选择的邮件标题 */
suspend fun Context.saveEmailTitle(title: String) {
    // Overwrites the single stored title; readEmailTitle returns null until one is saved.
    profileDataStore.edit {
        it[KEY_HW_EMAIL_TITLE] = title
    }
}

/** 获取选择的邮件标题 */
suspend fun Context.readEmailTitle(): String? = profileDataStore.data
    .map { prefs -> prefs[KEY_HW_EMAIL_TITLE] }
    .firstOrNull()

// 以上扩展函数的普通函数写法：saveToken(context, token) 等
@JvmName("saveTokenOf") suspend fun saveToken(context: Context, token: String?) = context.saveToken(token)
@JvmName("readTokenOf") suspend fun readToken(context: Context): String = context.readToken()
@JvmName("clearTokenOf") suspend fun clearToken(context: Context) = context.clearToken()
@JvmName("isLoginOf") suspend fun isLogin(context: Context): Boolean = context.isLogin()
@JvmName("saveProfileOf") suspend fun saveProfile(context: Context, detail: UserDetailData?) = context.saveProfile(detail)
@JvmName("editUserPhoneOf") suspend fun editUserPhone(context: Context, phone: String?) = context.editUserPhone(phone)
@JvmName("readUserProfileOf") suspend fun readUserProfile(context: Context): UserDetailInfo? = context.readUserProfile()
@JvmName("readSchoolProfileOf") suspend fun readSchoolProfile(context: Context): SchoolInfo? = context.readSchoolProfile()
@JvmName("saveInputAccountOf") suspend fun saveInputAccount(context: Context, account: String) = context.saveInputAccount(account)
@JvmName("saveAccountOf") suspend fun saveAccount(context: Context, profile: ProfileEntity) = context.saveAccount(profile)
@JvmName("getAccountSetOf") suspend fun getAccountSet(context: Context): List<ProfileEntity> = context.getAccountSet()
@JvmName("deleteAccountOf") suspend fun deleteAccount(context: Context, id: Int) = context.deleteAccount(id)
@JvmName("deleteCurrentAccountOf") suspend fun deleteCurrentAccount(context: Context) = context.deleteCurrentAccount()
@JvmName("saveCurrentIDOf") suspend fun saveCurrentID(context: Context, userID: Int) = context.saveCurrentID(userID)
@JvmName("readCurrentIDOf") suspend fun readCurrentID(context: Context): Int? = context.readCurrentID()
/**
 * Runs the same sequence as Context.logout, clearing cache, profile and token.
 */
@JvmName("logoutOf") suspend fun logout(context: Context) = context.logout()
@JvmName("saveHomeworkLevelOf") suspend fun saveHomeworkLevel(context: Context, levelID: Int) = context.saveHomeworkLevel(levelID)
@JvmName("readHomeworkLevelOf") suspend fun readHomeworkLevel(context: Context): Int = context.readHomeworkLevel()
@JvmName("saveHomeworkSubjectOf") suspend fun saveHomeworkSubject(context: Context, subjectID: Int) = context.saveHomeworkSubject(subjectID)
@JvmName("readHomeworkSubjectOf") suspend fun readHomeworkSubject(context: Context): Int = context.readHomeworkSubject()
