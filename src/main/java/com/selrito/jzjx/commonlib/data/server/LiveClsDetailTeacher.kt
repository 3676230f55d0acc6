/*
 * Holds a teacher record and exposes its id, avatar, name and description through the
 * ILiveClassTeacherData properties.
 */
package com.selrito.jzjx.commonlib.data.server

import com.selrito.jzjx.commonlib.data.local.ILiveClassTeacherData

data class LiveClsDetailTeacher(
    var avatar: String,
    var description: String,
    var id: Int,
    var lives: Any,
    var name: String,
    var phone: String
):ILiveClassTeacherData{
    /**
     * Each property is a getter, so it reflects later changes to the var fields.
     */
    override val tchID: Int
        get() = id

    override val tchHead: String
        get() = avatar

    override val tchName: String
        get() = name

    override val tchDesc: String
        get() = description

}
