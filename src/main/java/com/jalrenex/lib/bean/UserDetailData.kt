/*
 * Groups one user's profile, school, application list and password/phone cycle values as plain
 * immutable data, with no behaviour of its own.
 */
package com.jalrenex.lib.bean

/**
 * All sixteen properties are nullable with no defaults, so every one must be passed and callers
 * must null-check each read.
 */
data class UserDetailData(
    val isMicroCourse: Int?,
    val userInfo: UserDetailInfo?,//user-detail
    val schoolInfo: SchoolInfo?,// school-info
    val notification: String?,
    val applicationList: List<UserApplication>?,
    val isDisplay: Int?,
    val lastStatId: Int?,
    val routerList: String?,
    val trumpetInfo: TrumpetInfo?,//扩音器
    val newDevice: Int?,
    val phoneCycle: Int?,
    val passwordCycle: Int?,
    val isForcePhone: Int?,
    val password: String?,
    val passwordTime: String?,
    val phoneTime: String?
)
