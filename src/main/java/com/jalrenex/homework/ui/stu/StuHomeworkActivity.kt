/*
 * Hosts the student homework screen in Compose, with paper and online homework tabs. StuHomeworkVM
 * publishes a navigation state holding the selected indicator and the indicator filter. Picking a
 * tab sends SelectIndicator to the view model, and each new indicator from its state moves the
 * NavHost to that indicator's key route. Init is dispatched once through the ON_CREATE lifecycle
 * event.
 */
package com.jalrenex.homework.ui.stu

import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.jalrenex.homework.driver.StuHomeworkIntent
import com.jalrenex.homework.vm.StuHomeworkVM
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.indicator.MonoLineIndicator
import com.jalrenex.lib.ui.InitSystemBar

class StuHomeworkActivity : ComposeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Falls back to the activity itself when no local owner is provided, so both screens
            // always get a store owner for activity-scoped view models.
            val activityVMStoreOwner = LocalViewModelStoreOwner.current ?: this
            val controller = rememberNavController()
            val localViewModelStoreOwner = LocalViewModelStoreOwner.current
                ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
            // The view model is tied to the local store owner, so it survives recomposition and
            // configuration changes.
            val vm = viewModel<StuHomeworkVM>(viewModelStoreOwner = localViewModelStoreOwner)
            val vmState = vm.navigationState.collectAsState()

            // 创建时初始化
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                vm.dispatch(StuHomeworkIntent.Init)
            }

            // 控制 navigate Panel
            vmState.value.indicator?.let {
                // Keyed on the indicator value, so the effect runs again only when the selected
                // indicator changes, not on every recomposition.
                LaunchedEffect(it) {
                    // The route comes from keyString(), so navigation only reaches a screen when
                    // it returns "paper" or "online". launchSingleTop keeps the same route from
                    // being stacked twice.
                    controller.navigate(vmState.value.indicator?.keyString() ?: "") {
                        launchSingleTop = true
                    }
                }
            }

            InitSystemBar()
            JZJXScaffold {
                Column(
                    modifier = Modifier.fillMaxSize().navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    TitleBar(title = "", onBack = { finish() }) {
                        // Selection is not applied here; it goes to the view model, and the
                        // navigation effect above switches the screen once the state updates.
                        MonoLineIndicator(
                            modifier = Modifier.align(Alignment.Center),
                            filter = vmState.value.indicatorFilter,
                            selectedItem = vmState.value.indicator,
                            onSelected = { vm.dispatch(StuHomeworkIntent.SelectIndicator(it)) })
                    }
                    HorizontalDivider(thickness = 0.5.dp, color = colorLine)
                    // weight(1f) gives the NavHost all the height left below the title bar and
                    // divider. "paper" is shown until an indicator arrives.
                    NavHost(
                        controller,
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        startDestination = "paper"
                    ) {
                        composable("paper") {
                            // 纸质作业
                            PaperHomeworkScreen(controller, activityVMStoreOwner)
                        }
                        composable("online") {
                            // 数字化作业
                            OnlineHomeworkScreen(controller, activityVMStoreOwner)
                        }
                    }
                }
            }
            // Closes the activity on system back instead of returning to the previous tab.
            BackHandler { finish() }
        }
    }
}
