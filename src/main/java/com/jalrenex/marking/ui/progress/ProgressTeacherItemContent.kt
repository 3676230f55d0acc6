/*
 * Renders one teacher question row of a lazy list from its index, and wires the row's more-action
 * to a handler that navigates and dispatches to the view model.
 */
package com.jalrenex.marking.ui.progress

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavHostController
import com.jalrenex.marking.entity.ProgressDetailEntity
import com.jalrenex.marking.vm.ProgressVM

class ProgressTeacherItemContent(
    private val items: List<ProgressDetailEntity.Question>,
    private val owner: ViewModelStoreOwner,
    private val navController: NavHostController,
    private val vm: ProgressVM
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        TeacherQuestion(
            owner = owner,
            question = items[index],
            onMore = remember(navController, vm) {
                ProgressTypeClickHandler(navController, vm)
            }
        )
    }
}
