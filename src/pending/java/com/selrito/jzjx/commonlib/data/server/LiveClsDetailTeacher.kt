package com.selrito.jzjx.commonlib.data.server

import com.selrito.jzjx.commonlib.data.local.ILiveClassTeacherData

/**
 * Teacher record exposed through ILiveClassTeacherData; avatar feeds getTchHead and description
 * feeds getTchDesc, with no conversion.
 */
data class LiveClsDetailTeacher(
    var avatar: String,
    var description: String,
    var id: Int,
    var lives: Any,
    var name: String,
    var phone: String
):ILiveClassTeacherData{
    override fun getTchID(): Int {
        return id
    }

    override fun getTchHead(): String {
        return avatar
    }

    override fun getTchName(): String {
        return name
    }

    override fun getTchDesc(): String {
        return description
    }

}
