/*
 * Hosts the marking UI in a Compose activity. It reads exam, question, mode and role extras from
 * the launching intent and dispatches them as an Init intent to a MarkingVM scoped to the
 * activity, then shows a NavHost with "marking" and "setting" destinations. The view model's
 * orientation state sets the requested screen orientation. A window listener tracks status bar
 * visibility so that, in landscape, a bar the user reveals is hidden again after 500 ms. The
 * companion helpers build the launching intent; startDef and startClass differ only in the mode
 * they store.
 */
package com.jalrenex.marking.ui.kernel

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.effect.LifecycleEffect
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXTheme
import com.jalrenex.marking.driver.kernal.MarkingIntent
import com.jalrenex.marking.emuns.MarkingMode
import com.jalrenex.marking.emuns.Orientation
import com.jalrenex.marking.emuns.Role
import com.jalrenex.marking.screen.MarkingScreen
import com.jalrenex.marking.screen.SettingScreen
import com.jalrenex.marking.vm.MarkingVM
import kotlinx.coroutines.delay

class MarkingActivity : ComposeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val context = LocalContext.current
            val nav = rememberNavController()

            val isLandscape =
                LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

            // The activity itself is the view model store owner, so the instance outlives
            // composition and navigation; the cast throws ClassCastException if the local context
            // is not a ComposeActivity.
            val vm: MarkingVM = viewModel<MarkingVM>(
                viewModelStoreOwner = LocalContext.current as ComposeActivity
            )

            val state = vm.internalState.collectAsState()
            // Remembered so the value survives recomposition; the listeners below write it from
            // outside composition, which recomposes InitSystemBar and restarts the keyed effects.
            var isStatusBarVisible = remember { mutableStateOf(false) }
            // SideEffect runs after every successful recomposition, so the listener is set again
            // each time and replaces the previous one on the decor view. API 30 and up reads
            // status bar visibility from the insets; older versions use the system UI visibility
            // flags.
            SideEffect {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window?.decorView?.setOnApplyWindowInsetsListener { v, insets ->
                        /**
                         * 监听状态栏是否显示
                         */
                        isStatusBarVisible.value = insets.isVisible(WindowInsets.Type.statusBars())
                        insets
                    }
                } else {
                    window?.decorView?.apply {
                        setOnSystemUiVisibilityChangeListener { visibility ->
                            isStatusBarVisible.value =
                                (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
                        }
                    }

                }
            }

            // Portrait always asks for a visible bar; only landscape follows the tracked value.
            InitSystemBar(if (isLandscape) isStatusBarVisible.value else true)
            /**
             * 由用户手动显示状态栏时，需要一定时间以后使其隐藏
             */
            LaunchedEffect(isStatusBarVisible.value, isLandscape) {
                // Example: in landscape the user swipes the bar in, the listener sets true, the
                // effect restarts, waits 500 ms and sets false, so InitSystemBar hides it again. A
                // key change during the delay cancels this coroutine and starts a new one.
                if (isLandscape && isStatusBarVisible.value) {
                    delay(500)
                    isStatusBarVisible.value = false
                }
            }


            LifecycleEffect({
                vm.initDebug()

                // A missing examID yields -1; a missing questionNum, mode or role falls back to
                // "", MarkingMode.DEF and Role.FIRST in the Init call below.
                val examID = intent.getIntExtra("examID", -1)
                val questionNum = intent.getStringExtra("questionNum")

                // API 33 and up uses the type-checked overload; older versions cast the untyped
                // result, which throws if the extra holds another type.
                val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra("mode", MarkingMode::class.java)
                } else {
                    intent.getSerializableExtra("mode") as MarkingMode?
                }

                val role = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra("role", Role::class.java)
                } else {
                    intent.getSerializableExtra("role") as Role?
                }

                vm.dispatchMarking(
                    MarkingIntent.Init(
                        examID, questionNum ?: "", mode ?: MarkingMode.DEF, role ?: Role.FIRST
                    )
                )
            })

            val orientation = state.value.orientation
            // Keyed on orientation so it reruns only when the state's orientation changes.
            // LANDSCAPE lets the sensor pick either landscape side and hides the bar; PORTRAIT
            // locks portrait and shows it; AUTO leaves requestedOrientation unchanged.
            LaunchedEffect(orientation) {
                when (state.value.orientation) {
                    Orientation.LANDSCAPE -> {
                        isStatusBarVisible.value = false
                        requestedOrientation = SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    }

                    Orientation.PORTRAIT -> {
                        isStatusBarVisible.value = true
                        requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
                    }

                    Orientation.AUTO -> {}
                }
            }

            JZJXTheme {
                Surface(modifier = Modifier.fillMaxSize()) {
                    NavHost(
                        navController = nav,
                        startDestination = "marking",
                        modifier = Modifier.fillMaxSize()
                    ) {
                        composable("marking") {
                            // Receives the nav controller and a callback that closes the whole
                            // activity.
                            MarkingScreen(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .navigationBarsPadding(), nav
                            ) {
                                finish()
                            }
                        }
                        composable("setting") {
                            SettingScreen(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .navigationBarsPadding(), nav
                            )
                        }
                    }

                }
            }
        }
    }

    companion object {

        /**
         * Stores no extras, so Init receives -1, "", DEF and FIRST. With a null context the intent
         * is still built but the safe call skips startActivity.
         */
        fun start(context: Context?) {
            val intent = Intent(context, MarkingActivity::class.java)
            context?.startActivity(intent)
        }

        fun startDef(context: Context?, examID: Int, questionNum: String, role: Int) {
            val bundle = Bundle()
            bundle.putSerializable("mode", MarkingMode.DEF)
            bundle.putInt("examID", examID)
            bundle.putString("questionNum", questionNum)
            // find returns null when no Role has that id; the null is stored and the reader then
            // falls back to Role.FIRST.
            bundle.putSerializable("role", Role.values().find { it.id == role })

            val intent = Intent(context, MarkingActivity::class.java)
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }

        /**
         * Same extras as startDef except the mode is MarkingMode.CLASS.
         */
        fun startClass(context: Context?, examID: Int, questionNum: String, role: Int) {
            val bundle = Bundle()
            bundle.putSerializable("mode", MarkingMode.CLASS)
            bundle.putInt("examID", examID)
            bundle.putString("questionNum", questionNum)
            bundle.putSerializable("role", Role.values().find { it.id == role })
            val intent = Intent(context, MarkingActivity::class.java)
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }
    }

}
