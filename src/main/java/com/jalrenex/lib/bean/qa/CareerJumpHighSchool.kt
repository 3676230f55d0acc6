/*
 * One entry in CareerJumpData's list, holding a nullable name and a nullable url.
 */
package com.jalrenex.lib.bean.qa

data class CareerJumpHighSchool(
    val name: String?,
    val url: String?
)
