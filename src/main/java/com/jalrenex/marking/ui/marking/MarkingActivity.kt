/*
 * Hosts a Compose marking UI whose launch arguments arrive as Intent extras built by the companion
 * start functions. On creation, dispatchInit reads these extras into a MarkingIntent.Init for the
 * activity-scoped MarkingVM. The view model's orientation state then drives requestedOrientation
 * and the status bar. A two-route NavHost switches between the marking and setting screens.
 */
package com.jalrenex.marking.ui.marking

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.marking.driver.kernal.MarkingIntent
import com.jalrenex.marking.emuns.marking.MarkingMode
import com.jalrenex.marking.emuns.marking.Orientation
import com.jalrenex.marking.emuns.marking.Role
import com.jalrenex.marking.vm.MarkingVM
import kotlinx.coroutines.delay

class MarkingActivity:ComposeActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            val navCtrl= rememberNavController()
            val isLandscape=LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
            // Passing the activity as owner scopes the view model to the activity rather than to a
            // navigation destination.
            val vm=viewModel<MarkingVM>(this)
            val state=vm.internalState.collectAsState()
            val isStatusBarVisible = remember { mutableStateOf(false) }
            // Track the status bar visibility reported by the system
            SideEffect {
                val view = window?.decorView
                // From API 30, visibility comes from the insets themselves; older releases report
                // it as a flag bitmask, where a cleared FULLSCREEN bit means the bar is showing.
                if (Build.VERSION.SDK_INT >= 30){
                    view?.setOnApplyWindowInsetsListener { v, insets ->
                        isStatusBarVisible.value = insets.isVisible(WindowInsets.Type.statusBars())
                        insets
                    }
                }else{
                    view?.setOnSystemUiVisibilityChangeListener {visibility ->
                        isStatusBarVisible.value = (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
                    }
                }
            }
            // In portrait the bar is always requested visible; in landscape it follows the tracked
            // state.
            InitSystemBar(
                if (isLandscape){
                    isStatusBarVisible.value
                }else true)
            // In landscape, hide the status bar again shortly after it appears
            LaunchedEffect(
                isStatusBarVisible.value,
                isLandscape
            ) {
                if (isLandscape && isStatusBarVisible.value) {
                    delay(500)
                    isStatusBarVisible.value = false
                }
            }

            // Init is dispatched when the lifecycle reports ON_CREATE, so it runs again each time
            // the activity is created, while the activity-scoped view model keeps its state.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE){
                dispatchInit(vm)
            }

            // The view model's orientation decides the locked screen orientation; landscape allows
            // sensor-driven flipping between both landscape sides, while portrait is fixed.
            LaunchedEffect(state.value.orientation) {
                when(state.value.orientation){
                    Orientation.LANDSCAPE -> {
                        isStatusBarVisible.value = false
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    }
                    Orientation.PORTRAIT -> {
                        isStatusBarVisible.value = true
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
            }

            JZJXScaffold {
                NavHost(
                    navController = navCtrl,
                    startDestination = "marking",
                    modifier = Modifier
                        .fillMaxSize()
                ) {
                    composable("marking"){
                        MarkingScreen(
                            modifier = Modifier
                                .fillMaxSize()
                                .navigationBarsPadding()
                            ,
                            navController = navCtrl,
                            owner = this@MarkingActivity,
                        ) {
                            // The screen's trailing callback closes the whole activity rather than
                            // popping a navigation entry.
                            finish()
                        }
                    }
                    composable("setting"){
                        SettingScreen(
                            Modifier
                                .fillMaxSize()
                                .navigationBarsPadding()
                            ,
                            navCtrl,
                            this@MarkingActivity
                        )
                    }
                }
            }
        }
    }

    private fun dispatchInit(vm: MarkingVM){
        // Only a mode value of 2 selects CLASS; any other value, or no extras, gives DEF. For
        // example, startClass stores 2 and gets CLASS.
        val mode = if (intent.extras?.getIntOrNull("mode") == 2) MarkingMode.CLASS else MarkingMode.DEF
        // With no examID extra, -1 is passed on.
        val examID = intent.extras?.getIntOrNull("examID") ?: -1
        val questionNum = intent.extras?.getString("questionNum") ?: ""
        // The role extra is matched against each Role's id; an unknown or absent id falls back to
        // Role.FIRST.
        val role = Role.entries.firstOrNull { it.id == intent.extras?.getIntOrNull("role") } ?: Role.FIRST
        vm.dispatchMarking(MarkingIntent.Init(examID, questionNum, mode, role))
    }

    companion object{

        fun start(
            context: Context?
        ){
            // A null context makes the function return before anything is built; the Intent has no
            // extras, so dispatchInit uses all of its fallbacks.
            val intent= Intent(context ?: return,MarkingActivity::class.java)
            context?.startActivity(intent)
        }

        /**
         * Builds the extras bundle that dispatchInit reads, for the default marking mode.
         */
        fun startDef(
            context: Context?,
            examID:Int,
            questionNum:String,
            role:Int
        ){
            val intent= Intent(context,MarkingActivity::class.java)
            val bundle= Bundle().apply {
                this.putInt("mode",1)
                this.putSerializable("mode", MarkingMode.DEF)
                this.putInt("examID", examID)
                this.putString("questionNum",questionNum)
                // The role's Int id, as dispatchInit reads it.
                this.putInt("role", role)
            }
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }

        /**
         * Stores mode 2, the only value dispatchInit maps to MarkingMode.CLASS.
         */
        fun startClass(
            context: Context?,
            examID:Int,
            questionNum:String,
            role:Int
        ){
            val intent= Intent(context,MarkingActivity::class.java)
            val bundle= Bundle().apply {
                this.putInt("mode",2)
                this.putInt("examID", examID)
                this.putString("questionNum",questionNum)
                this.putInt("role", role)
            }
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }

    }

}
