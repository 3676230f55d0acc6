/*
 * Holds a class number plus level and year; only classNum has a default, so level and year must
 * always be passed.
 */
package com.selrito.jzjx.commonlib.data.local

data class LiveClsCrowed(
    var classNum: String? = null,
    var level: Int,
    var year: Int
)
