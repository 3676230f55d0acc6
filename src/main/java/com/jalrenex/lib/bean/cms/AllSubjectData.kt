/*
 * Pairs an id and a name with a sort value that is stored as a String.
 */
package com.jalrenex.lib.bean.cms

data class AllSubjectData(
        val id: Int,
        val name: String,
        val sort: String
)
