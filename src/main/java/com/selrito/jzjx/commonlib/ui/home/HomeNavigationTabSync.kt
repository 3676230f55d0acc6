/*
 * Navigates the controller to the state's tab route when the current destination differs, so the
 * visible tab follows the state.
 */
package com.selrito.jzjx.commonlib.ui.home

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.selrito.jzjx.commonlib.drive.home.HomeUiState

suspend fun homeNavigationTabSync(
    navController: NavHostController,
    navigationState: State<HomeUiState.NavigationState>,
) {
    var currentRoute = navController.currentBackStackEntry?.destination?.route
    // A null current route, as with an empty back stack, also counts as different and triggers
    // navigation.
    if (currentRoute != navigationState.value.tabRoute) {
        navController.navigate(navigationState.value.tabRoute) { launchSingleTop = true }
    }
}
