/*
 * Click handler that reports the entity's id to onSelected. Calls are gated by a check against a
 * shared MutableState timestamp.
 */
package com.jalrenex.marking.screen

import androidx.compose.runtime.MutableState

import com.jalrenex.marking.entity.SettingEntity

class SettingEntityClick(
    private val time: Long,
    private val lastClickTime: MutableState<Long>,
    private val onSelected: (Int) -> Unit,
    private val entity: SettingEntity
) : () -> Unit {
    override fun invoke() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - time >= lastClickTime.value) {
            // The timestamp is stored only after the callback runs, so a blocked click leaves it
            // unchanged.
            onSelected(entity.id)
            lastClickTime.value = currentTime
        }
    }
}
