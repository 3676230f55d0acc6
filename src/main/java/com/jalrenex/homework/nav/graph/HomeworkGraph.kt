package com.jalrenex.homework.nav.graph

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.navArgument
import com.jalrenex.homework.nav.TchHomeworkRoute
import com.jalrenex.homework.ui.screen.CustomAssignScreen
import com.jalrenex.homework.ui.screen.DraftScreen
import com.jalrenex.homework.ui.screen.LibraryScreen
import com.jalrenex.homework.ui.screen.TaskFilterScreen
import com.jalrenex.homework.ui.screen.TchDetailScreen
import com.jalrenex.homework.ui.screen.TchTaskScreen
import com.jalrenex.homework.vm.AssignVM
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor

/**
 * The teacher homework graph under the route "homework": the task list first, then its filter,
 * detail and the three ways of assigning (free, from the library, drafts). Every screen's view
 * models are scoped to [owner].
 */
fun NavGraphBuilder.homeworkGraph(navController: NavHostController, owner: ViewModelStoreOwner) {
    navigation(startDestination = TchHomeworkRoute.TASK, route = "homework") {
        composable(TchHomeworkRoute.TASK) {
            TchTaskScreen(Modifier.fillMaxSize(), navController, owner)
        }
        composable(TchHomeworkRoute.TASK_FILTER) {
            TaskFilterScreen(Modifier.fillMaxSize(), navController, owner)
        }
        composable(
            "${TchHomeworkRoute.DETAIL}?hwkID={hwkID}",
            arguments = listOf(navArgument("hwkID") { type = NavType.IntType; defaultValue = -1 })
        ) { entry ->
            TchDetailScreen(
                Modifier.fillMaxSize(), navController, owner,
                entry.arguments?.getInt("hwkID")?.takeIf { it > 0 }
            )
        }
        composable(TchHomeworkRoute.ASSIGN) {
            AssignScreen(Modifier.fillMaxSize(), navController, owner)
        }
        composable(TchHomeworkRoute.ASSIGN_CUSTOM) {
            CustomAssignScreen(Modifier.fillMaxSize(), navController, owner)
        }
        composable(TchHomeworkRoute.LIBRARY) {
            LibraryScreen(Modifier.fillMaxSize(), navController, owner)
        }
        composable(TchHomeworkRoute.DRAFT) {
            DraftScreen(Modifier.fillMaxSize(), navController, owner)
        }
    }
}

/** The ways to assign homework from [AssignVM.functionList]; each entry opens its screen by id. */
@Composable
private fun AssignScreen(modifier: Modifier, navController: NavHostController, owner: ViewModelStoreOwner) {
    val vm = viewModel<AssignVM>(owner)
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(12.dp)) {
        TitleBar(title = "布置作业", onBack = { navController.popBackStack() })
        vm.functionList.forEach { entity ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        navController.navigate(
                            when (entity.id) {
                                0 -> TchHomeworkRoute.ASSIGN_CUSTOM
                                1 -> TchHomeworkRoute.LIBRARY
                                else -> TchHomeworkRoute.DRAFT
                            }
                        ) { launchSingleTop = true }
                    }
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Image(painterResource(entity.imgRes), contentDescription = null, modifier = Modifier.size(48.dp))
                Column {
                    Text(entity.name, color = fontTitleColor, fontSize = 16.sp)
                    Text(entity.description, color = fontDescColor, fontSize = 12.sp)
                }
            }
        }
    }
}
