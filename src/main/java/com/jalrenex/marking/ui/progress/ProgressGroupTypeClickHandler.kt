/*
 * Handles a tap on a question type. It navigates to the "question" route without launchSingleTop,
 * then dispatches ClickType with the fixed value 2 and the tapped type to the view model.
 */
package com.jalrenex.marking.ui.progress

import androidx.navigation.NavHostController
import com.jalrenex.marking.driver.ProgressIntent
import com.jalrenex.marking.entity.ProgressDetailEntity
import com.jalrenex.marking.vm.ProgressVM

internal class ProgressGroupTypeClickHandler(
  private val navController: NavHostController,
  private val vm: ProgressVM
) : Function1<ProgressDetailEntity.Type, Unit> {
  override fun invoke(type: ProgressDetailEntity.Type) {
    navController.navigate("question")
    vm.dispatch(ProgressIntent.ClickType(2, type))
  }
}
