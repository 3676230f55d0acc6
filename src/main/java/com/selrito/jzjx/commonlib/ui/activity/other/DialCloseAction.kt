/*
 * Click handler that only dispatches ShowDial(false) to the view model.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import com.selrito.jzjx.commonlib.drive.ContractsIntent
import com.selrito.jzjx.commonlib.vm.other.ContractsVM

class DialCloseAction(
  private val vm: ContractsVM,
): () -> Unit {
  override fun invoke() {
    vm.dispatch(ContractsIntent.ShowDial(false))
  }
}
