/*
 * Selection handler that passes the entity's id to onSelected. Calls are gated by comparing time
 * against a shared MutableState timestamp.
 */
package com.jalrenex.marking.screen

import androidx.compose.runtime.MutableState

import com.jalrenex.marking.entity.SettingEntity

class SettingEntitySelect(
    private val time: Long,
    private val lastClickTime: MutableState<Long>,
    private val onSelected: (Int) -> Unit,
    private val entity: SettingEntity
) : () -> Unit {
    override fun invoke() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - time >= lastClickTime.value) {
            // The timestamp updates only when the callback fires, and a blocked call changes
            // nothing.
            onSelected(entity.id)
            lastClickTime.value = currentTime
        }
    }
}
