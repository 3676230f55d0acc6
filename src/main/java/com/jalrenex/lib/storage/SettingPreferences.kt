/*
 * Keeps app settings in one named preference file through the inherited typed getters and setters,
 * reached through one lazily created shared instance. Cities are saved as Gson JSON text and
 * parsed back on each read, and blank stored text reads as null or an empty list. Unset flags read
 * as true and an unset SMS time reads as 0. The device ID is created on first request and then
 * served from storage. The properties at the end call the same methods, so every access reads or
 * writes storage and nothing is cached in memory.
 */
package com.jalrenex.lib.storage

import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalrenex.lib.bean.cms.City
import java.util.UUID

class SettingPreferences : BasePreferences(Utils.getApp(), "jzjx_settings") {
    companion object {
        @Volatile
        private var ins: SettingPreferences? = null
        fun instance(): SettingPreferences {
            if (ins == null) {
                synchronized(SettingPreferences::class.java) {
                    if (ins == null) {
                        ins = SettingPreferences()
                    }
                }
            }
            return ins!!
        }

        const val DEBUG_MARK_REGION = "debug_mark_region"
        const val DEBUG_MARK_ORIGIN = "debug_mark_origin"

        private const val KEY_COMMON_CITY = "common_city"
        private const val KEY_LOC_CITY = "loc_city"

        private const val KEY_QA_ONLINE = "qa_online"
        private const val KEY_SMS_VERIFY = "sms_verify_time"

        const val KEY_SHOW_GUIDE = "show_guide"
        const val KEY_SHOW_TEMP_RANK_GUIDE = "show_temp_rank_guide"
        const val KEY_SHOW_POLICY_DIALOG = "show_policy_dialog"
    }

    fun getLocCity(): City? {
        val tmp = getString(KEY_LOC_CITY)
        if (tmp.isNullOrBlank()) return null
        return Gson().fromJson(tmp, City::class.java)
    }

    fun setLocCity(value: City?) {
        setString(KEY_LOC_CITY, Gson().toJson(value))
    }

    fun getCommonCity(): List<City> {
        val tmp = getString(KEY_COMMON_CITY)
        if (tmp.isNullOrBlank()) return listOf()
        // The TypeToken carries the full List<City> type, so Gson builds City elements rather than
        // generic maps.
        return Gson().fromJson<List<City>>(tmp, object : TypeToken<List<City>>() {}.type)!!
    }

    fun setCommonCity(value: List<City>) {
        // only the 6 most recent cities are kept
        setString(KEY_COMMON_CITY, Gson().toJson(value.takeLast(6)))
    }

    fun getOnlineStatus(): Boolean {
        return getBoolean(KEY_QA_ONLINE, true)
    }

    fun setOnlineStatus(value: Boolean) {
        setBoolean(KEY_QA_ONLINE, value)
    }

    /**
     * The first call with nothing stored saves a random UUID, and later calls return that saved
     * value. The ID therefore stays the same until the preference data is cleared.
     */
    fun deviceID(): String {
        val stored = getString("device_id")
        if (!stored.isNullOrBlank()) return stored
        val ID = UUID.randomUUID().toString()
        setString("device_id", ID)
        return ID
    }

    fun getLastSmsVerifyTime(): Long {
        return getLong(KEY_SMS_VERIFY, 0L)
    }

    fun setLastSmsVerifyTime(value: Long) {
        setLong(KEY_SMS_VERIFY, value)
    }

    fun isShowGuide(): Boolean {
        return getBoolean(KEY_SHOW_GUIDE, true)
    }

    fun setShowGuide(value: Boolean) {
        setBoolean(KEY_SHOW_GUIDE, value)
    }

    fun isShowTempRankGuide(): Boolean {
        return getBoolean(KEY_SHOW_TEMP_RANK_GUIDE, true)
    }

    fun setShowTempRankGuide(value: Boolean) {
        setBoolean(KEY_SHOW_TEMP_RANK_GUIDE, value)
    }

    fun isShowPolicyDialog(): Boolean {
        return getBoolean(KEY_SHOW_POLICY_DIALOG, true)
    }

    fun setShowPolicyDialog(value: Boolean) {
        setBoolean(KEY_SHOW_POLICY_DIALOG, value)
    }

    // 调用方的属性写法：SettingPreferences.instance().isShowGuide 等
    var locCity: City?
        @JvmName("locCity") get() = getLocCity()
        @JvmName("locCity") set(value) = setLocCity(value)

    var lastSmsVerifyTime: Long
        @JvmName("lastSmsVerifyTime") get() = getLastSmsVerifyTime()
        @JvmName("lastSmsVerifyTime") set(value) = setLastSmsVerifyTime(value)

    var showGuide: Boolean
        @JvmName("showGuide") get() = isShowGuide()
        @JvmName("showGuide") set(value) = setShowGuide(value)

    /**
     * This is a read-only view of the same stored flag as showGuide. Its getter is renamed so it
     * clashes with neither showGuide's getter nor isShowGuide().
     */
    val isShowGuide: Boolean
        @JvmName("showGuideState") get() = isShowGuide()

    var isShowTempRankGuide: Boolean
        @JvmName("showTempRankGuide") get() = isShowTempRankGuide()
        @JvmName("showTempRankGuide") set(value) = setShowTempRankGuide(value)

    var isShowPolicyDialog: Boolean
        @JvmName("showPolicyDialog") get() = isShowPolicyDialog()
        @JvmName("showPolicyDialog") set(value) = setShowPolicyDialog(value)
}
