package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.Subject
import com.selrito.jzjx.commonlib.data.local.IPublishTchData
import java.io.Serializable

data class TeacherItem(
    val avatar: String? = null,  //头像
    val blockMySchool: Int,
    val createTime: String,
    val delFlag: String,
    val description: String,
    val id: Int,
    val level: String,
    val name: String,
    val phone: Any,
    val schoolId: Int,
    val subjectId: String,
    val updateTime: String
):Serializable, IPublishTchData {
    /**
     * Null when the server sends no avatar; callers must handle a missing image.
     */
    override fun getTchAvatar(): String? = avatar

    override fun getTchName(): String = name

    override fun getTchDesc(): String = description

    /**
     * Always returns the subject for 0, whatever subjectId holds.
     */
    override fun getTchSubject(): Subject= EnumUtil.getSubject(0)
}
