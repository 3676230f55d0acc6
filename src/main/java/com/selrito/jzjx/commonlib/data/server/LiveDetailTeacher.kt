/*
 * Wraps a teacher from the live detail data as ILiveClassTeacherData, with each tch getter reading
 * its matching field on every call.
 */
package com.selrito.jzjx.commonlib.data.server

import com.selrito.jzjx.commonlib.data.local.ILiveClassTeacherData

/**
 * 直播详情中的老师
 */

data class LiveDetailTeacher(
    val id: Int, // 老师的id
    val name: String, // 老师的姓名
    val description: String, // 老师的描述
    val phone: String?, // 老师的手机号
    val avatar: String // 老师的头像
):ILiveClassTeacherData{
    override val tchID: Int get() = id

    /**
     * The head image is the avatar string, passed on unchanged.
     */
    override val tchHead: String get() = avatar

    override val tchName: String get() = name

    override val tchDesc: String get() = description


}
