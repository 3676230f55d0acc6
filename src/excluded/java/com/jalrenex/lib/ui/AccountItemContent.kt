/*
 * Builds one account row of a lazy list: it takes the profile at the given index, reads the
 * current ID and manage flag from the shared state through accountState, and passes them with two
 * callbacks to the activity's AccountItem. The callbacks send switch and delete intents to the
 * view model.
 */
package com.jalrenex.lib.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.jalrenex.lib.storage.datastore.ProfileEntity
import com.jalrenex.lib.vm.SwitchAccountVM

/**
 * 账户项内容包装类。
 */
class AccountItemContent(
    private val items: List<ProfileEntity>,
    private val activity: SwitchAccountActivity,
    private val vm: SwitchAccountVM,
    private val internalState: State<*>,
) {
    @Composable
    fun LazyItemScope.Item(index: Int) {
        // The index must lie within items, or the list lookup throws.
        val item = items[index]
        val state = accountState(internalState)
        val isCurrent = state.currentID == item.id
        val isManage = state.isManage
        // Keyed on vm, remember returns the same callback objects on every recomposition until the
        // view model changes.
        val onSwitchClick = remember(vm) { SwitchProfileAction(vm) }
        val onDeleteClick = remember(vm) { DeleteProfileAction(vm) }
        activity.AccountItem(
            profile = item,
            isCurrent = isCurrent,
            isManage = isManage,
            onSwitchClick = onSwitchClick,
            onDeleteClick = onDeleteClick,
        )
    }
}
