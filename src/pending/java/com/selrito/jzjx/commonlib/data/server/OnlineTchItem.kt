package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.enums.Subject
import com.selrito.jzjx.commonlib.data.local.IPublishTchData
import java.io.Serializable

/**
 * Serializable so items can be passed between screens, for example in an Intent or Bundle.
 */
data class OnlineTchItem(
    val avatar: String,
    val description: String,
    val id: Int,
    val level: String,
    val name: String,
    val schoolId: Int,
    val status: Int,
    val subjectId: String
):Serializable, IPublishTchData {
    override fun getTchAvatar(): String? = avatar
    override fun getTchName(): String = name
    override fun getTchDesc(): String? = description
    /**
     * Always null: subjectId arrives as a String and is never mapped to a Subject.
     */
    override fun getTchSubject(): Subject? = null
}
