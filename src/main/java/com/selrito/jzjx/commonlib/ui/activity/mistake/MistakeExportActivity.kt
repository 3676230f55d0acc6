/*
 * Hosts a three-screen Compose navigation flow (filter, share, record) for exporting mistakes.
 * Callers launch it through startFilter or startRecord, which pack the export criteria into intent
 * extras; parameter lists are stored as Gson JSON strings. On ON_CREATE the extras are read back
 * with fallbacks and sent as one Init intent to MistakeExportVM. That view model is scoped to the
 * activity and provided to the screens through LocalMistakeExportViewModel. The launch route
 * becomes the NavHost start destination, and both back paths either finish the activity at that
 * route or pop one screen.
 */
package com.selrito.jzjx.commonlib.ui.activity.mistake

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.google.gson.Gson
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.network.params.MistakeExportParam
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXViewModelScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.getIntOrNull
import com.selrito.jzjx.commonlib.drive.mistake.MistakeExportIntent
import com.selrito.jzjx.commonlib.vm.mistake.LocalMistakeExportViewModel
import com.selrito.jzjx.commonlib.vm.mistake.MistakeExportVM

class MistakeExportActivity : ComposeActivity() {

    companion object {
        /**
         * These route strings are both the navigation destinations and the value stored in the
         * "nav" extra, so the title and back logic can compare the current route against them.
         */
        const val ROUTE_FILTER = "filter"
        const val ROUTE_SHARE = "share"
        const val ROUTE_RECORD = "record"

        fun startFilter(
            context: Context?,
            status: Int,
            subjectID: Int,
            subjectName: String,
            sortType: Int = 1,
            sortOrder: Int = 2,
            timeRange: Int = 0,
            rateMax: Double = 0.7,
            rateMin: Double = 0.0,
            questType: String?,
            examParams: List<MistakeExportParam>?,
            homeworkParams: List<MistakeExportParam>?
        ) {
            start(
                ROUTE_FILTER, context, status, subjectID, subjectName, sortType,
                sortOrder, timeRange, rateMax, rateMin, questType, examParams, homeworkParams
            )
        }

        /**
         * Passes no exam or homework lists, so start's null defaults apply and neither array extra
         * is written; the receiver then sees null lists.
         */
        fun startRecord(
            context: Context?,
            status: Int,
            subjectID: Int,
            subjectName: String,
            sortType: Int = 1,
            sortOrder: Int = 2,
            timeRange: Int = 0,
            rateMax: Double = 0.7,
            rateMin: Double = 0.0,
            questType: String?
        ) {
            start(
                ROUTE_RECORD, context, status, subjectID, subjectName, sortType,
                sortOrder, timeRange, rateMax, rateMin, questType
            )
        }

        private fun start(
            nav: String,
            context: Context?,
            status: Int,
            subjectID: Int,
            subjectName: String,
            sortType: Int = 1,
            sortOrder: Int = 2,
            timeRange: Int = 0,
            rateMax: Double = 0.7,
            rateMin: Double = 0.0,
            questType: String?,
            examParams: List<MistakeExportParam>? = null,
            homeworkParams: List<MistakeExportParam>? = null
        ) {
            // With a null context nothing is launched and no error is raised.
            context?.startActivity(
                Intent(context, MistakeExportActivity::class.java).apply {
                    putExtras(Bundle().apply {
                        putString("nav", nav)
                        putInt("status", status)
                        putInt("subjectID", subjectID)
                        putString("subjectName", subjectName)
                        putInt("sortType", sortType)
                        putInt("sortOrder", sortOrder)
                        putInt("timeRange", timeRange)
                        putDouble("rateMax", rateMax)
                        putDouble("rateMin", rateMin)
                        putString("questType", questType)
                        // Each param is serialized to its own JSON string because a Bundle cannot
                        // hold arbitrary objects. A null list omits the key, while an empty list
                        // stores an empty array.
                        examParams?.map { param -> Gson().toJson(param) }?.let {
                            putStringArray("examParams", it.toTypedArray())
                        }
                        homeworkParams?.map { param -> Gson().toJson(param) }?.let {
                            putStringArray("homeworkParams", it.toTypedArray())
                        }
                    })
                }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            val navController = rememberNavController()
            val currentBackStackEntry by navController.currentBackStackEntryAsState()
            // Passing the activity as the store owner gives every destination the same instance,
            // so state set by Init survives navigation between screens.
            val vm = viewModel<MistakeExportVM>(viewModelStoreOwner = this)
            // Starts blank and stays blank until the ON_CREATE effect fills it in; the check
            // before NavHost relies on this so the graph never gets an empty start destination.
            val currentNav = remember { mutableStateOf("") }

            // derivedStateOf recomputes only when the back stack entry changes. The record route
            // shows "export records" and every other route shows "export mistake notebook".
            val title by remember {
                derivedStateOf {
                    val route = currentBackStackEntry?.destination?.route
                    if (route == ROUTE_RECORD) "导出记录" else "导出错题本"
                }
            }

            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                // getIntOrNull turns a missing int into -1 here. Bundle.getDouble already returns
                // 0.0 for a missing key, so the 0.0 fallback below only covers a null extras
                // bundle.
                val status = intent.extras?.getIntOrNull("status") ?: -1
                val subjectID = intent.extras?.getIntOrNull("subjectID") ?: -1
                val subjectName = intent.extras?.getString("subjectName") ?: ""
                val sortType = intent.extras?.getIntOrNull("sortType") ?: -1
                val sortOrder = intent.extras?.getIntOrNull("sortOrder") ?: -1
                val timeRange = intent.extras?.getIntOrNull("timeRange") ?: -1
                val rateMax = intent.extras?.getDouble("rateMax") ?: 0.0
                val rateMin = intent.extras?.getDouble("rateMin") ?: 0.0
                val questType = intent.extras?.getString("questType")
                // Logging happens only in debug builds.
                if (ClientUtil.isDebug()) {
                    Log.i(
                        "ExportParams",
                        "status:$status\n" +
                                "subjectID:$subjectID\n" +
                                "sortType:$sortType\n" +
                                "sortOrder:$sortOrder\n" +
                                "timeRange:$timeRange\n" +
                                "rateMax:$rateMax\n" +
                                "rateMin:$rateMin\n" +
                                "questType:$questType\n"
                    )
                }
                // Each stored JSON string is decoded back into a MistakeExportParam. If the key is
                // absent, the list stays null rather than becoming empty.
                val examList = intent.extras?.getStringArray("examParams")?.map { param ->
                    Gson().fromJson(param, MistakeExportParam::class.java)
                }
                val homeworkList = intent.extras?.getStringArray("homeworkParams")?.map { param ->
                    Gson().fromJson(param, MistakeExportParam::class.java)
                }
                // A launch without "nav" opens the filter screen.
                val nav = intent.extras?.getString("nav") ?: ROUTE_FILTER
                currentNav.value = nav
                // All decoded criteria reach the view model in a single Init before any screen can
                // read them.
                vm.dispatchFilter(
                    MistakeExportIntent.Init(
                        status,
                        subjectID,
                        subjectName,
                        sortType,
                        sortOrder,
                        timeRange,
                        rateMax,
                        rateMin,
                        questType,
                        examList,
                        homeworkList
                    )
                )
            }

            JZJXViewModelScaffold(LocalMistakeExportViewModel provides vm) {
                Column(modifier = Modifier.fillMaxSize()) {
                    // If the current route is the one the activity was launched with, back closes
                    // the activity; otherwise it pops one screen. For example, after launching at
                    // filter and moving to share, the first back returns to filter and the second
                    // one finishes.
                    TitleBar(
                        title = title,
                        onBack = {
                            val route = currentBackStackEntry?.destination?.route
                            if (route == currentNav.value) finish() else navController.popBackStack()
                        }
                    )

                    // This skips composing NavHost until the launch route is known, so the graph
                    // is built once with the correct start destination.
                    if (currentNav.value.isBlank()) return@Column

                    NavHost(
                        navController = navController,
                        startDestination = currentNav.value,
                        modifier = Modifier.fillMaxWidth().weight(1f)
                    ) {
                        composable(ROUTE_FILTER) { ExportFilterScreen(navController) }

                        composable(ROUTE_SHARE) { ExportShareScreen(navController) }

                        composable(ROUTE_RECORD) { ExportRecordScreen(navController) }
                    }
                }
            }

            // Mirrors the title bar's back logic so that system back and the on-screen button
            // behave the same way.
            BackHandler {
                val route = currentBackStackEntry?.destination?.route
                if (route == currentNav.value) finish() else navController.popBackStack()
            }
        }
    }
}
