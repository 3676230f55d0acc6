/*
 * Holds one application entry for a user (name, icon, uri and priority), with every property
 * nullable.
 */
package com.jalrenex.lib.bean

data class UserApplication(
    val icon: String?,
    val id: Int?,
    val name: String?,
    val priority: Int?,
    val uri: String?,
    val userId: Int?
)
