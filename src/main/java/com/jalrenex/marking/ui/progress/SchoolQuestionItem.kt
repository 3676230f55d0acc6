/*
 * Renders one school question row in a lazy list and routes each of its two callbacks to a
 * navigation plus a view-model intent.
 */
package com.jalrenex.marking.ui.progress

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavHostController

import com.jalrenex.marking.driver.ProgressIntent
import com.jalrenex.marking.entity.ProgressDetailEntity
import com.jalrenex.marking.vm.ProgressVM

internal class SchoolQuestionItem(
    private val items: List<ProgressDetailEntity.Question>,
    private val owner: ViewModelStoreOwner,
    private val navController: NavHostController,
    private val vm: ProgressVM,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        SchoolQuestion(
            owner,
            items[index],
            {
                // Single-top keeps a second teacher screen from stacking on one already on top;
                // navigation happens before the intent is dispatched.
                navController.navigate("teacher") { launchSingleTop = true }
                vm.dispatch(ProgressIntent.ClickSchool(it))
            },
            {
                // The question route is pushed without single-top, and the intent carries the
                // fixed type 1 with the callback's argument.
                navController.navigate("question")
                vm.dispatch(ProgressIntent.ClickType(1, it))
            }
        )
    }

}
