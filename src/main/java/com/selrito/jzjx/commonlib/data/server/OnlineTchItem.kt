/*
 * Entry of an OnlineTchData page, made Serializable and readable as IPublishTchData through
 * getters that return avatar, name and description unchanged.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.enums.Subject
import com.selrito.jzjx.commonlib.data.local.IPublishTchData
import java.io.Serializable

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
    override val tchAvatar: String? get() = avatar
    override val tchName: String get() = name
    override val tchDesc: String get() = description
    /**
     * Always null, whatever subjectId holds.
     */
    override val tchSubject: Subject? get() = null
}
