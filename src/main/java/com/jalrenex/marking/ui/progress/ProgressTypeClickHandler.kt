/*
 * Handles a click on a question type by navigating to the "question" route and then dispatching a
 * ClickType intent, carrying that type, to the progress view model.
 */
package com.jalrenex.marking.ui.progress

import androidx.navigation.NavHostController
import com.jalrenex.marking.driver.ProgressIntent
import com.jalrenex.marking.entity.ProgressDetailEntity
import com.jalrenex.marking.vm.ProgressVM

class ProgressTypeClickHandler(
    private val navController: NavHostController,
    private val vm: ProgressVM
) : (ProgressDetailEntity.Type) -> Unit {
    override fun invoke(type: ProgressDetailEntity.Type) {
        navController.navigate("question")
        vm.dispatch(
            ProgressIntent.ClickType(
                0,
                type
            )
        )
    }
}
