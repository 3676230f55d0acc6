/*
 * Read-only contract exposing a comment's user, stars, duration, time and non-null content.
 */
package com.selrito.jzjx.commonlib.data.local

interface ILiveClassCommentData {
    val userAvatar: String
    val userName: String
    val stars: Int
    val duration: Int
    val time: String
    val content: String
}
