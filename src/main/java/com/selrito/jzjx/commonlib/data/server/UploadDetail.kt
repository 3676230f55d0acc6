/*
 * Carries an upload url; height and width stay null unless given.
 */
package com.selrito.jzjx.commonlib.data.server

data class UploadDetail(
    val url: String,
    val height: Int? = null,
    val width: Int? = null,
)
