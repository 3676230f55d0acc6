/*
 * Immutable subject entry; only sort is nullable, so callers must handle null.
 */
package com.jalrenex.lib.bean.cms

data class SubjectListItem(
    val id: Int,
    val name: String,
    val sort: Int?
)
