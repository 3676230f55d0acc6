/*
 * Holds a video's file details, checksum, duration and score alongside the picker's LocalMedia
 * object.
 */
package com.jalrenex.lib.entity

import com.luck.picture.lib.entity.LocalMedia

data class LocalVideoEntity(
    val fileName: String,
    val uri: String,
    val filePath: String,
    val length: Long,
    val md5: String,
    val duration: Long,
    val scoreRate: String,
    val localMedia: LocalMedia
)
