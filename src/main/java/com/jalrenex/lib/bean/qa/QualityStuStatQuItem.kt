/*
 * Holds a question direction and its score, both nullable, so either may be missing.
 */
package com.jalrenex.lib.bean.qa

data class QualityStuStatQuItem(
    val questionDirection: String?,
    val score: Double?
)
