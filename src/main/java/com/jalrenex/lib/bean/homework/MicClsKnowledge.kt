/*
 * Nullable record pairing a kpoint id and name with a title and coverUrl.
 */
package com.jalrenex.lib.bean.homework

data class MicClsKnowledge(
    val coverUrl: String?,
    val id: Int?,
    val kpointId: Int?,
    val kpointName: String?,
    val title: String?,
)
