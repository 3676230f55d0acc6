/*
 * Shows a mistake-book screen that moves between a filter page and a question page inside one
 * activity. A single MistakeVM is created here, asked for its filter data through RequestFilter,
 * and shared with both pages. Navigation starts on the filter route. Picking a subject there opens
 * the question route and sends SelectSubject with the picked value. Both the title bar's back
 * button and the system back pop the navigation stack first, and close the activity only when
 * nothing is left to pop.
 */
package com.selrito.jzjx.commonlib.ui.activity.mistake

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXViewModelScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontDescColor
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.mistake.MistakeIntent
import com.selrito.jzjx.commonlib.vm.mistake.MistakeVM
import com.selrito.jzjx.commonlib.vm.mistake.LocalMistakeVM

/**
 * Activity that hosts both mistake pages under one title bar and one navigation controller.
 */
class MistakeActivity : ComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            val activity = this@MistakeActivity
            // viewModel() scopes the instance to this activity, so it outlives recomposition and
            // is reused by both routes.
            val vm = viewModel<MistakeVM>()
            val controller = rememberNavController()
            // The back stack entry is read as Compose state, so the title bar recomposes whenever
            // the current route changes.
            val stack by controller.currentBackStackEntryAsState()

            InitSystemBar(color = Color.White)
            // The request runs when the lifecycle delivers ON_CREATE to this effect, so the filter
            // page can be filled from the view model.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) { vm.dispatch(MistakeIntent.RequestFilter) }
            // Providing vm through LocalMistakeVM lets the screens inside the NavHost reach this
            // same MistakeVM instance without it being passed in as a parameter.
            JZJXViewModelScaffold(LocalMistakeVM provides vm) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding()
                ) {
                    TitleBar(
                        title = "错题本",
                        onBack = { if (!controller.popBackStack()) activity.finish() },
                        content = {
                            // The filter action is shown on every page except the filter page itself
                            if (stack?.destination?.route != "filter") {
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                    modifier = Modifier
                                        .padding(end = 16.dp)
                                        .align(Alignment.CenterEnd)
                                ) {
                                    Row(
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.CenterVertically,
                                        modifier = Modifier.clickNoRipple(vm)
                                    ) {
                                        Icon(
                                            painter = painterResource(R.drawable.ic_rpt_filter),
                                            contentDescription = null,
                                            tint = Color.Unspecified,
                                            modifier = Modifier.size(12.dp)
                                        )
                                        Text(
                                            text = "筛选",
                                            color = fontDescColor,
                                            style = MaterialTheme.typography.bodySmall
                                        )
                                    }
                                }
                            }
                        },
                        modifier = Modifier.zIndex(1f)
                    )
                    // weight(1f) gives the NavHost all the height left below the title bar. The
                    // title bar's zIndex(1f) draws it above this content where they overlap.
                    NavHost(controller, startDestination = "filter", modifier = Modifier.fillMaxWidth().weight(1f)) {
                        composable("filter") {
                            // The trailing lambda receives the subject chosen on the filter page
                            // as it.
                            MistakeFilterScreen {
                                // The question route is pushed first, and then the chosen subject
                                // is sent to the same vm that the question page reaches through
                                // LocalMistakeVM.
                                controller.navigate("question")
                                vm.dispatch(MistakeIntent.SelectSubject(it))
                            }
                        }
                        composable("question") {
                            MistakeQuestionScreen()
                        }
                    }
                }
            }

            BackHandler {
                // Mirrors the title bar's onBack, so the system back gesture and the on-screen
                // back button act the same way.
                if (!controller.popBackStack()) activity.finish()
            }
        }
    }

    companion object {

        /**
         * Launches this activity from any caller that holds a Context. A null context makes the
         * function return before an Intent is built, so nothing starts.
         */
        fun start(context: Context?) {
            val intent = Intent(context ?: return, MistakeActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
