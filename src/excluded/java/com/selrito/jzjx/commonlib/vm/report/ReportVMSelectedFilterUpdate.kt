/*
 * Makes a single-choice selection in one report filter by writing a fresh copy of the view model
 * state, where only the items matching childId are selected.
 */
package com.selrito.jzjx.commonlib.vm.report

internal class ReportVMSelectedFilterUpdate(private val parentId: Int, private val vm: ReportVM, private val childId: Int) {
  suspend operator fun invoke() {
    // 5: class filter, 1: subject filter
    if (parentId == 5) {
      val classFilter = vm.internalState.value.classFilter
      vm.internalState.value = vm.internalState.value.copy(
        classFilter = classFilter.copy(
          filterItemList = classFilter.filterItemList.map {
            // With childId 3, item 3 becomes selected and every other item is cleared; if no id
            // matches, every item is cleared.
            it.copy(
              isSelected = (it.id == childId)
            )
          }
        )
      )
    } else if (parentId == 1) {
      val subjectFilter = vm.internalState.value.subjectFilter
      vm.internalState.value = vm.internalState.value.copy(
        subjectFilter = subjectFilter.copy(
          filterItemList = subjectFilter.filterItemList.map {
            it.copy(
              isSelected = (it.id == childId)
            )
          }
        )
      )
    }
  }
}
