/*
 * Runs the photo-taking flow of a holiday homework in one activity. It has three navigation
 * destinations that share a single VacationImageVM and NavController through composition locals.
 * The VM is initialised with the homework id when the content starts and is told to close
 * everything when the content leaves composition.
 */
package com.jalrenex.homework.ui.stu

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.jalrenex.homework.driver.vacation.VacationImageIntent
import com.jalrenex.homework.nav.LocalVacationImageNavController
import com.jalrenex.homework.ui.stu.recycler.VacationImageAdapter
import com.jalrenex.homework.vm.vacation.LocalVacationImageVM
import com.jalrenex.homework.vm.vacation.VacationImageVM
import com.jalrenex.lib.ComposeActivity

/**
 * Photographs the pages of a holiday homework ("homeworkID" extra) and uploads them: the camera,
 * a page viewer ("photo/{defIndex}") and the check of all pages before submitting ("verify").
 */
class VacationImageActivity : ComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No extras or no key gives -1.
        val homeworkID = intent.extras?.getInt("homeworkID", -1) ?: -1
        setContent {
            val vm = viewModel<VacationImageVM>()
            val navController = rememberNavController()
            DisposableEffect(Unit) {
                vm.dispatch(VacationImageIntent.Init(homeworkID))
                // Leaving the screen stops the upload watcher.
                onDispose { vm.dispatch(VacationImageIntent.CloseAll) }
            }
            // Destination screens read the VM and the NavController from these locals instead of
            // taking them as parameters.
            CompositionLocalProvider(
                LocalVacationImageVM provides vm,
                LocalVacationImageNavController provides navController
            ) {
                // The camera is the start destination.
                NavHost(navController = navController, startDestination = "camera") {
                    composable("camera", content = `ComposableSingletons$VacationImageActivityKt`.cameraScreen)
                    // The page viewer route carries defIndex, parsed as an integer by its IntType
                    // argument.
                    composable(
                        "photo/{defIndex}",
                        arguments = listOf(navArgument("defIndex") { type = NavType.IntType }),
                        content = `ComposableSingletons$VacationImageActivityKt`.photoScreen
                    )
                    // The adapter wraps the VM's captureImageList. It is remembered only while
                    // this destination is composed, so coming back to verify builds a new one.
                    composable("verify") {
                        VacationVerifyScreen(remember { VacationImageAdapter(vm.captureImageList) })
                    }
                }
            }
        }
    }
}
