/*
 * Names one setting by id, enabled by default unless isEnabled is passed false.
 */
package com.jalrenex.marking.entity

data class SettingEntity(
    val id: Int,
    val name: String,
    val isEnabled: Boolean = true
)
