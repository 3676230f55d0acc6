/*
 * Either a Knowledge item holding just a name, or a video with id, name and cover URL.
 */
package com.jalrenex.report.entity

sealed class MicClsEntity {
    data class Knowledge(val name:String):MicClsEntity()
    data class Video(val videoID:Int, val name:String, val coverUrl:String):MicClsEntity()
}
