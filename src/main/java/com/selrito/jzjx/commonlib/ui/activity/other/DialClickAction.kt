/*
 * Click handler that throttles dialing: a click is accepted only when at least time ms have passed
 * since the last accepted click recorded in lastClickTime.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import com.selrito.jzjx.commonlib.drive.ContractsIntent
import com.selrito.jzjx.commonlib.vm.other.ContractsVM

class DialClickAction(
  private val time: Long,
  private val lastClickTime: MutableLongState,
  private val vm: ContractsVM,
  private val ctx: Context,
  private val dialState: State<ContractsIntent.ShowDial>,
): () -> Unit {
  override fun invoke() {
    // With time = 500 and the last accepted click at 1000, a click at 1400 gives 900, which is
    // below 1000, so it is dropped. A click at 1500 gives 1000 and passes.
    val currentTimeMillis = System.currentTimeMillis()
    // Clicks within [time] ms of the last accepted click are ignored
    if (currentTimeMillis - time >= lastClickTime.longValue) {
      vm.dispatch(ContractsIntent.ShowDial(false))
      ctx.startActivity(
        Intent(
          Intent.ACTION_DIAL,
          Uri.parse("tel:" + dialState.value.phone)
        )
      )
      lastClickTime.longValue = currentTimeMillis
    }
  }
}
