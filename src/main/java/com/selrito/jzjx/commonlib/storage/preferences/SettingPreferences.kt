/*
 * Keeps app settings in the "jzjx_settings" file behind a lazily created singleton from
 * instance(). City data is stored as Gson JSON text and parsed again on every read. Each get
 * therefore builds a fresh object, and changing that object does not change storage until it is
 * set again. Plain values use the typed helpers of BasePreferences, and each getter supplies its
 * own default for an absent key. The properties at the end call the same get and set methods, so
 * both forms share one storage.
 */
package com.selrito.jzjx.commonlib.storage.preferences

import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selrito.jzjx.commonlib.data.server.City

/**
 * ## SharedPreference数据存储 (设置相关) ##
 */
class SettingPreferences : BasePreferences(Utils.getApp(), "jzjx_settings") {

    companion object {

        private const val KEY_LOC_CITY = "loc_city"

        private const val KEY_COMMON_CITY = "common_city"

        private const val KEY_QA_ONLINE = "qa_online"

        private const val KEY_SMS_VERIFY = "sms_verify_time"

        /**
         * 一键批改
         */
        const val TEACHER_MARK_TYPE_ONE_KEY = 1


        /**
         * 分开批改
         */
        const val TEACHER_MARK_TYPE_MARK = 2


        /**
         * 得分 1
         */
        const val TEACHER_MARK_LINE_ONE = 1


        /**
         * 得分 2
         */
        const val TEACHER_MARK_LINE_TWO = 2


        /**
         * 得分 1 且得分 2
         */
        const val TEACHER_MARK_LINE_DEFAULT = 0


        /**
         * 阅卷配置 - 阅卷类型
         */
        private const val KEY_TEACHER_MARK_TYPE = "teacher_mark_type"

        /**
         * 阅卷配置 - 得分配置
         */
        private const val KEY_TEACHER_MARK_SCORES = "teacher_mark_scores"


        /**
         * 阅卷配置 - 分数线
         */
        private const val KEY_TEACHER_MARK_SCORE_LINE = "teacher_mark_score_line"


        /**
         * 阅卷配置 - 自动批改
         */
        private const val KEY_TEACHER_MARK_AUTO = "teacher_mark_auto"


        /**
         * 自动批改 (是)
         */
        const val TEACHER_MARK_AUTO_YES = 1


        /**
         * 自动批改 (否)
         */
        const val TEACHER_MARK_AUTO_NO = 2


        /**
         * 布置作业学段
         */
        private const val KEY_HWK_ASSIGN_LEVEL = "hwk_assign_level"


        /**
         * 布置作业学科
         */
        private const val KEY_HWK_ASSIGN_SUBJECT = "hwk_assign_subject"


        /**
         * 获取单例实例
         */
        fun instance() = instanceHolder ?: run {
            // Double-checked locking. The check before the lock skips locking once the instance
            // exists. The check inside the lock stops two threads that both saw null from each
            // building an instance.
            synchronized(SettingPreferences::class.java) {
                instanceHolder ?: SettingPreferences().also { instanceHolder = it }
            }
        }

        /**
         * Volatile, so a thread that reads a non-null holder sees a fully built instance.
         */
        @Volatile
        private var instanceHolder: SettingPreferences? = null
    }


    /**
     * 当前定位城市信息
     */
    fun setLocCity(value: City?) = setString(KEY_LOC_CITY, Gson().toJson(value))

    /**
     * Nothing stored gives null. setLocCity(null) stores the JSON text "null", which Gson also
     * reads back as null.
     */
    fun getLocCity(): City? = getString(KEY_LOC_CITY).let {
        if (it.isNullOrBlank()) null else Gson().fromJson(it, City::class.java)
    }


    /**
     * 常用城市 (最多保留最后 6 个)
     */
    fun setCommonCity(value: List<City>) =
        setString(
            KEY_COMMON_CITY, Gson().toJson(
                value.takeLast(6)
            )
        )

    /**
     * Reads back at most six cities, because setCommonCity keeps only the last six of its list:
     * given eight cities, the first two are dropped. Nothing stored gives an empty list. The
     * TypeToken supplies the generic List<City> type that Gson needs.
     */
    fun getCommonCity(): List<City> = getString(KEY_COMMON_CITY).let {
        if (it.isNullOrBlank()) emptyList() else Gson().fromJson(it, object : TypeToken<List<City>>() {}.type)
    }


    /**
     * 当前在线状态 (默认在线)
     */
    fun setOnlineStatus(value: Boolean) = setBoolean(KEY_QA_ONLINE, value)


    /**
     * Defaults to true, so a user who never changed it counts as online.
     */
    fun getOnlineStatus(): Boolean = getBoolean(KEY_QA_ONLINE, true)


    /**
     * 最后一次短信验证时间
     */
    fun setLastSmsVerifyTime(value: Long) = setLong(KEY_SMS_VERIFY, value)


    /**
     * 0 means no verify time has been saved.
     */
    fun getLastSmsVerifyTime(): Long = getLong(KEY_SMS_VERIFY, 0L)


    /**
     * 阅卷配置 - 阅卷类型
     */
    fun getTeacherMarkType() = getInt(KEY_TEACHER_MARK_TYPE, TEACHER_MARK_TYPE_MARK)


    /**
     * getTeacherMarkType returns TEACHER_MARK_TYPE_MARK (2) when nothing is stored. Any Int is
     * saved as given.
     */
    fun setTeacherMarkType(value: Int) = setInt(KEY_TEACHER_MARK_TYPE, value)


    /**
     * 阅卷配置 - 得分配置
     */
    fun getTeacherMarkScores() = getString(KEY_TEACHER_MARK_SCORES, "").toString()


    /**
     * getTeacherMarkScores returns "" when the key is absent, and toString turns the nullable
     * result into a non-null String.
     */
    fun setTeacherMarkScores(value: String) = setString(KEY_TEACHER_MARK_SCORES, value)


    /**
     * 阅卷配置 - 自动批改
     */
    fun getTeacherMarkAuto() = getInt(KEY_TEACHER_MARK_AUTO, TEACHER_MARK_AUTO_NO)


    /**
     * getTeacherMarkAuto returns TEACHER_MARK_AUTO_NO when nothing is stored.
     */
    fun setTeacherMarkAuto(value: Int) = setInt(KEY_TEACHER_MARK_AUTO, value)


    /**
     * 阅卷配置 - 分数线
     */
    fun getTeacherMarkScoreLine() = getInt(KEY_TEACHER_MARK_SCORE_LINE, TEACHER_MARK_LINE_DEFAULT)


    /**
     * getTeacherMarkScoreLine returns TEACHER_MARK_LINE_DEFAULT (0), meaning both score lines,
     * when nothing is stored.
     */
    fun setTeacherMarkScoreLine(value: Int) = setInt(KEY_TEACHER_MARK_SCORE_LINE, value)


    /**
     * 布置作业学段
     */
    fun setHwkAssignLevel(value: Int) = setInt(KEY_HWK_ASSIGN_LEVEL, value)


    /**
     * -1 means no level has been chosen yet. Unlike UserPreferences.getHwkLevel, nothing is filled
     * in from user info.
     */
    fun getHwkAssignLevel() = getInt(KEY_HWK_ASSIGN_LEVEL, -1)


    /**
     * 布置作业学科
     */
    fun setHwkAssignSubject(value: Int) = setInt(KEY_HWK_ASSIGN_SUBJECT, value)


    /**
     * -1 means no subject has been chosen yet.
     */
    fun getHwkAssignSubject() = getInt(KEY_HWK_ASSIGN_SUBJECT, -1)

    // 调用方的属性写法：SettingPreferences.instance().locCity 等
    var locCity: City?
        @JvmName("locCity") get() = getLocCity()
        @JvmName("locCity") set(value) = setLocCity(value)

    var commonCity: List<City>
        @JvmName("commonCity") get() = getCommonCity()
        /**
         * Assigning a list longer than six keeps only its last six entries.
         */
        @JvmName("commonCity") set(value) = setCommonCity(value)

    var onlineStatus: Boolean
        @JvmName("onlineStatus") get() = getOnlineStatus()
        @JvmName("onlineStatus") set(value) = setOnlineStatus(value)

    var lastSmsVerifyTime: Long
        @JvmName("lastSmsVerifyTime") get() = getLastSmsVerifyTime()
        @JvmName("lastSmsVerifyTime") set(value) = setLastSmsVerifyTime(value)

    var teacherMarkType: Int
        @JvmName("teacherMarkType") get() = getTeacherMarkType()
        @JvmName("teacherMarkType") set(value) = setTeacherMarkType(value)

    var teacherMarkScores: String
        @JvmName("teacherMarkScores") get() = getTeacherMarkScores()
        /**
         * Reading gives "" when no scores are stored.
         */
        @JvmName("teacherMarkScores") set(value) = setTeacherMarkScores(value)

    var teacherMarkAuto: Int
        @JvmName("teacherMarkAuto") get() = getTeacherMarkAuto()
        @JvmName("teacherMarkAuto") set(value) = setTeacherMarkAuto(value)

    var teacherMarkScoreLine: Int
        @JvmName("teacherMarkScoreLine") get() = getTeacherMarkScoreLine()
        @JvmName("teacherMarkScoreLine") set(value) = setTeacherMarkScoreLine(value)
}
