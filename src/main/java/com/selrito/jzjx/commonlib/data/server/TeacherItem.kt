/*
 * Carries one serializable teacher record and adapts it to IPublishTchData, whose getters return
 * the avatar, name and description fields unchanged.
 */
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
    override val tchAvatar: String? get() = avatar

    override val tchName: String get() = name

    override val tchDesc: String get() = description

    /**
     * The subject ignores subjectId and is looked up with the fixed code 0 on every read.
     */
    override val tchSubject: Subject get() = EnumUtil.getSubject(0)
}
