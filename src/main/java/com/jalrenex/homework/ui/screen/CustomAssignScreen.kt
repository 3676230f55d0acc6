/*
 * Draws a column aligned to the top-start whose only content is a title bar, and uses the shared
 * NavHostController to go back when the back button is pressed.
 */
package com.jalrenex.homework.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavHostController
import com.jalrenex.lib.ui.TitleBar

@Composable
fun CustomAssignScreen(modifier: Modifier, navController: NavHostController, owner: ViewModelStoreOwner) {
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Back pops the top destination off navController's stack, and the Boolean result is
        // ignored.
        TitleBar(title = "自由布置作业", onBack = { navController.popBackStack() })
    }
}
