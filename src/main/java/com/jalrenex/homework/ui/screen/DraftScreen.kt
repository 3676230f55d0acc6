/*
 * Renders a screen made of a column holding only a title bar, whose back action returns to the
 * previous destination.
 */
package com.jalrenex.homework.ui.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavHostController
import com.jalrenex.lib.ui.TitleBar

@Composable
fun DraftScreen(modifier: Modifier, navController: NavHostController, owner: ViewModelStoreOwner) {
    Column(modifier = modifier) {
        TitleBar(
            title = "草稿箱",
            onBack = {
                navController.popBackStack()
            }
        )
    }
}
