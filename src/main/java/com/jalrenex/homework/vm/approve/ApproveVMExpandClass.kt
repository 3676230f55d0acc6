/*
 * Flips one class entry's expanded flag in classList, and loads that class's questions when it
 * opens with no table data yet.
 */
package com.jalrenex.homework.vm.approve

import com.jalrenex.homework.driver.ApproveEvent
import com.jalrenex.lib.ui.widget.tablev2.isNullOrEmpty

internal suspend fun ApproveVM.expandClass(event: ApproveEvent.ExpandClass){
    val currentExpand=event.cls.isExpand
    val index=classList.indexOf(element = event.cls )
    if (index<0) return //找不到
    classList[index]=classList[index].copy(isExpand = !currentExpand)
    // currentExpand is the state before the toggle, so false here means the row is now opening.
    if(!currentExpand&&event.cls.tableEntity.isNullOrEmpty()){
        refreshClassQuestion(index)
    }
}
