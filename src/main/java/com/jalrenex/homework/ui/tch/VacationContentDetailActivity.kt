package com.jalrenex.homework.ui.tch

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.jalrenex.homework.driver.vacation.VacationContentDetailIntent
import com.jalrenex.homework.nav.LocalVacationContentDetailNavController
import com.jalrenex.homework.vm.vacation.LocalVacationContentDetailVM
import com.jalrenex.homework.vm.vacation.VacationContentDetailVM
import com.jalrenex.lib.ComposeActivity

/**
 * Teacher side of a holiday homework (extras "groupID" and "homeworkID" from
 * HomeworkModuleRouter.startVacationContentTch): its chapters ("content"), a chapter's class
 * statistics and videos ("detail"), uploading videos ("upload") and binding videos to chapters
 * ("bind").
 */
class VacationContentDetailActivity : ComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val groupID = intent.extras?.getInt("groupID", -1) ?: -1
        val homeworkID = intent.extras?.getInt("homeworkID", -1) ?: -1
        setContent {
            val vm = viewModel<VacationContentDetailVM>()
            val navController = rememberNavController()
            DisposableEffect(Unit) {
                vm.dispatch(VacationContentDetailIntent.Init(groupID, homeworkID))
                onDispose { }
            }
            CompositionLocalProvider(
                LocalVacationContentDetailVM provides vm,
                LocalVacationContentDetailNavController provides navController
            ) {
                NavHost(navController = navController, startDestination = "content") {
                    composable("content", content = `ComposableSingletons$VacationContentDetailActivityKt`.contentScreen)
                    composable("detail", content = `ComposableSingletons$VacationContentDetailActivityKt`.detailScreen)
                    composable("upload", content = `ComposableSingletons$VacationContentDetailActivityKt`.uploadScreen)
                    composable("bind", content = `ComposableSingletons$VacationContentDetailActivityKt`.bindScreen)
                }
            }
        }
    }
}
