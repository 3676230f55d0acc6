/*
 * Holds one account record tied to a school, with login credentials, a student's name, level,
 * grade and class, and sheet and selection flags.
 */
package com.selrito.jzjx.commonlib.drive.account

/**
 * All fields have defaults, with the three numeric IDs at -1; stuIDs is a String kept apart from
 * the Int stuID.
 */
data class RegisterSchoolEntity(
    val schoolID: Int = -1,
    val schoolName: String = "",
    val userID: Int = -1,
    val account: String = "",
    val password: String = "",
    val phone: String = "",
    val stuID: Int = -1,
    val stuIDs: String = "",
    val level: String = "",
    val grade: String = "",
    val stuName: String = "",
    val classNum: String = "",
    val isSheet: Boolean = false,
    val isSelected: Boolean = false
)
