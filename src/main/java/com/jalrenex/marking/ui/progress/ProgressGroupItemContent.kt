/*
 * Renders one row of a lazy question list. The index picks a question from items, and
 * GroupQuestion receives that question, the owner and two click handlers. Group taps go to the
 * "school" or "teacher" route, and type taps go to the "question" route, each followed by an
 * intent to the view model. The lazy item scope argument is not used.
 */
package com.jalrenex.marking.ui.progress

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavHostController
import com.jalrenex.marking.entity.ProgressDetailEntity
import com.jalrenex.marking.vm.ProgressVM

internal class ProgressGroupItemContent {
  private val items: List<ProgressDetailEntity.Question>

  private val owner: ViewModelStoreOwner

  private val navController: NavHostController

  private val vm: ProgressVM

  constructor(
    items: List<ProgressDetailEntity.Question>,
    owner: ViewModelStoreOwner,
    navController: NavHostController,
    vm: ProgressVM
  ) {
    this.items = items
    this.owner = owner
    this.navController = navController
    this.vm = vm
  }

  @Composable
  operator fun invoke(
    item: LazyItemScope,
    index: Int,
  ) {
    // Handlers are kept across recompositions until the controller or view model changes
    val onClickGroup = remember(navController, vm) { ProgressGroupClickHandler(navController, vm) }
    // Both handlers share the same remember keys, so they are rebuilt together when either the
    // controller or the view model changes.
    val onClickType = remember(navController, vm) { ProgressGroupTypeClickHandler(navController, vm) }
    // An index outside items throws, so the list's item count has to come from this same list.
    GroupQuestion(
      owner,
      items[index],
      onClickGroup,
      onClickType,
    )
  }
}
