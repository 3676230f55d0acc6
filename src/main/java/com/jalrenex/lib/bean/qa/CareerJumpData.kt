/*
 * Holds an optional url plus an optional list of high-school entries, each with its own url.
 */
package com.jalrenex.lib.bean.qa

data class CareerJumpData(
    val highSchoolList: List<CareerJumpHighSchool>?,
    val url: String?
)
