package com.selrito.jzjx.commonlib.ui.widget.mark

import androidx.compose.runtime.State
import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import com.selrito.jzjx.commonlib.drive.mark.ToolboxIntent
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

/**
 * Disables "previous" only when the current entity is first in the cached list.
 */
internal fun MarkContainerView.updateEnabledPrevious(
    vm: MarkVM,
    stateEntity: State<MarkPagerEntity.MarkEntity?>,
) {
    // !! throws if the entity is null. indexOf gives -1 when the entity is not in the list, which
    // leaves "previous" enabled.
    vm.dispatchToolbox(ToolboxIntent.EnabledPrevious(vm.cacheMarkPagerEntityList.indexOf(stateEntity.value!!) != 0))
}
