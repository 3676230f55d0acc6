/*
 * Holds one nullable authority string as a plain data class.
 */
package com.jalrenex.lib.bean

data class Authority(
    val authority: String?
)
