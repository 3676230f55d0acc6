/*
 * Hosts the mark progress screens in a Compose activity that opens either on a list or directly on
 * one exam subject's detail. Callers launch it through start or startDetail, which write an
 * isDetail flag and the IDs into the intent extras. ProgressNavGraph reads those extras back to
 * pick the start destination and to dispatch the matching init intent to MarkProgressVM. Both
 * onCreate and the nav graph take the view model from the activity's store, so they share one
 * instance and its filter state. System back goes through a single handler that closes a visible
 * filter before it pops navigation or finishes.
 */
package com.selrito.jzjx.commonlib.ui.mark

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.effect.LifecycleEffect
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXTheme
import com.selrito.jzjx.commonlib.drive.mark.MarkProgressIntent
import com.selrito.jzjx.commonlib.vm.mark.MarkProgressVM

class MarkProgressActivity: ComposeActivity() {

    companion object {

        /**
         * Sets isDetail to false so ProgressNavGraph starts on "list" and dispatches InitList.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, MarkProgressActivity::class.java).apply {
                val bundle = Bundle().apply {
                    putBoolean("isDetail", false)
                }
                putExtras(bundle)
            })
        }

        /**
         * ProgressNavGraph reads these extras under the same keys, so a key renamed here must also
         * be renamed there.
         */
        fun startDetail(context: Context?, examID: Int, subjectID: Int) {
            context?.startActivity(Intent(context, MarkProgressActivity::class.java).apply {
                val bundle = Bundle().apply {
                    putInt("examID", examID)
                    putInt("subjectID", subjectID)
                    putBoolean("isDetail", true)
                }
                putExtras(bundle)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val activity = LocalContext.current as ComponentActivity
            // The view model is scoped to the activity rather than to a navigation entry, so the
            // filter flags read here are the ones the screens' intents change.
            val vm: MarkProgressVM = viewModel(viewModelStoreOwner = activity)
            val detailFilter by vm.detailFilterState.collectAsState()
            val unionFilter by vm.unionFilterState.collectAsState()
            val navController = rememberNavController()

            InitSystemBar()
            JZJXTheme {
                Surface(modifier = Modifier.fillMaxSize()) {
                    // Back closes an open filter first, then pops navigation, finally leaves the screen
                    ProgressNavGraph(modifier = Modifier.fillMaxSize(), navController) {
                        if (detailFilter.isShow) {
                            vm.dispatch(MarkProgressIntent.ShowDetailFilter(false))
                        } else if (unionFilter.isShow) {
                            vm.dispatch(MarkProgressIntent.ShowUnionFilter(false))
                        } else {
                            // popBackStack returns false when there is nothing left to pop, for
                            // example on the start destination, and only then is the activity
                            // finished.
                            if (!navController.popBackStack()) {
                                finish()
                            }
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun ProgressNavGraph(
        modifier: Modifier = Modifier,
        navController: NavHostController = rememberNavController(),
        onBack: () -> Unit
    ) {
        val activity = LocalContext.current as ComponentActivity
        val vm: MarkProgressVM = viewModel(viewModelStoreOwner = activity)
        // With no extras at all, this falls back to false and the list flow runs.
        val isDetail = intent.extras?.getBoolean("isDetail") ?: false

        LifecycleEffect {
            if (isDetail) {
                // The -1 is used only when the intent has no extras; a bundle that lacks the key
                // yields 0 from getInt.
                val examID = intent.extras?.getInt("examID") ?: -1
                val subjectID = intent.extras?.getInt("subjectID") ?: -1
                // In detail mode the start destination is already "detail", and launchSingleTop
                // keeps this call from pushing a second copy on top of it.
                navController.navigate("detail") {
                    launchSingleTop = true
                }
                vm.dispatch(MarkProgressIntent.InitDetail(true, examID, subjectID))
            } else {
                vm.dispatch(MarkProgressIntent.InitList)
            }
        }

        // "union_detail" is never a start destination; it is reached only through the
        // navController passed into the screens.
        NavHost(navController = navController, startDestination = if (isDetail) {"detail"} else {"list"}, modifier = modifier) {
            composable("list") {
                MarkProgressListScreen(modifier = Modifier.fillMaxSize().navigationBarsPadding(), navController, onBack)
            }
            composable("detail") {
                MarkProgressDetailScreen(modifier = Modifier.fillMaxSize().navigationBarsPadding(), navController, onBack)
            }
            composable("union_detail") {
                MarkProgressUnionScreen(modifier = Modifier.fillMaxSize().navigationBarsPadding(), navController, onBack)
            }
        }
        // Intercepts system back so that it follows the same filter-then-pop-then-finish order as
        // the screens' own onBack.
        BackHandler {
            onBack()
        }
    }
}
