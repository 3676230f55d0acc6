/*
 * Read-only contract for teacher data; all four properties are non-null.
 */
package com.selrito.jzjx.commonlib.data.local

interface ILiveClassTeacherData {
    val tchID: Int
    val tchName: String
    val tchHead: String
    val tchDesc: String
}
