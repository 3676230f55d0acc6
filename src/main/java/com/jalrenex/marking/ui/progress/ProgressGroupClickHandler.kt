/*
 * Handles a tap on a progress group. It logs the group type in debug builds, navigates to the
 * "school" route when the type is 2 and to "teacher" for any other type, then dispatches
 * ClickGroup with the tapped detail to the view model.
 */
package com.jalrenex.marking.ui.progress

import android.util.Log
import androidx.navigation.NavHostController
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.marking.driver.ProgressIntent
import com.jalrenex.marking.entity.ProgressDetailEntity
import com.jalrenex.marking.vm.ProgressVM

internal class ProgressGroupClickHandler(
  private val navController: NavHostController,
  private val vm: ProgressVM
) : Function1<ProgressDetailEntity.Detail, Unit> {
  override fun invoke(detail: ProgressDetailEntity.Detail) {
    if (ClientUtil.isDebug) Log.i("ClickGroup", "type -> ${detail.type}")

    val jumpTo = when (detail.type) {
      2 -> "school"
      else -> "teacher"
    }

    if (ClientUtil.isDebug) Log.i("ClickGroup", "jump -> $jumpTo")

    // launchSingleTop stops repeated taps from stacking a second copy of the same destination on
    // top of the back stack.
    navController.navigate(jumpTo) {
      launchSingleTop = true
    }
    vm.dispatch(ProgressIntent.ClickGroup(detail))
  }
}
