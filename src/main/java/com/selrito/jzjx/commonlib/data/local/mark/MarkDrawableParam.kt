/*
 * Immutable value for one drawn annotation: type, question number, position string and optional
 * remark text.
 */
package com.selrito.jzjx.commonlib.data.local.mark

data class MarkDrawableParam(val type: Int,
                             val questionNum: String,
                             val remarksPosition: String,
                             val remarks: String?= null
)
