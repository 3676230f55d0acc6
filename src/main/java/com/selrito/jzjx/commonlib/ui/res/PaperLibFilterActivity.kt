/*
 * Lets the user pick a level and a subject from filter groups, then either returns the pair to the
 * caller or stores it for assigning homework. A PaperLibVM supplies the filter options and the
 * current selection; each tap is sent back to it as a SelectFilter intent and the screen redraws
 * from its filterState. The integer "mode" extra decides the confirm path. With no mode, the IDs
 * go back as an activity result. With a mode, they are saved, written into HwkCache.assignParams,
 * and confirm opens the next screen.
 */
package com.selrito.jzjx.commonlib.ui.res

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.storage.datastore.saveHomeworkLevel
import com.jalrenex.lib.storage.datastore.saveHomeworkSubject
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.filter.FilterGroup
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.drive.paper.PaperLibIntent
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.activity.hwk.HwkBankAssignActivity
import com.selrito.jzjx.commonlib.ui.activity.hwk.PaperListActivity
import com.selrito.jzjx.commonlib.vm.paper.PaperLibVM
import kotlinx.coroutines.launch

class PaperLibFilterActivity : ComposeActivity() {

    companion object {
        /**
         * Opens the screen with a mode, so confirm later chooses the follow-up screen; a null
         * context returns without starting anything.
         */
        fun start(context: Context?, mode: Int) {
            Intent(context ?: return, PaperLibFilterActivity::class.java).apply {
                putExtra("mode", mode)
            }.run { context?.startActivity(this) }
        }

        /**
         * Starts the screen through the caller's launcher with no "mode" extra.
         */
        fun start(
            context: Context?,
            launcher: ActivityResultLauncher<Intent>
        ) {
            // Because no mode is put here, getIntExtra later reads the default -1, so confirming
            // hands levelID and subjectID back as the result instead of opening another screen.
            launcher.launch(Intent(context, PaperLibFilterActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            val context = LocalContext.current
            // The view model is scoped to this activity, so it keeps its filter state across
            // recompositions.
            val vm: PaperLibVM = viewModel(this)
            vm.internalState.collectAsState()
            val state = vm.filterState.collectAsState()
            val mode = intent.getIntExtra("mode", -1)
            val scope = rememberCoroutineScope()
            // The constant key runs Init once, in the first composition; recomposing does not
            // dispatch it again.
            LaunchedEffect("init") {
                vm.dispatch(PaperLibIntent.Init)

            }
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                // Clears the shared assign parameters before this screen writes the new level,
                // subject and type into them.
                HwkCache.clearAssignParams()
            }
            LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
            }
            // Only a RESULT_OK from a screen opened through this launcher (HwkBankAssignActivity,
            // modes 202 and 204) passes OK on to this screen's caller and closes it. Screens
            // opened by PaperListActivity.start are not tied to this callback.
            val launcher = rememberLauncherForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) {
                if (it.resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

            JZJXScaffold(Color.White) {

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding()
                ) {
                    TitleBar(title = "设置学科学段") {
                        finish()
                    }
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .verticalScroll(rememberScrollState())
                            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        // A group is drawn only after the view model has supplied its filter, so
                        // an empty state shows no groups.
                        if (state.value.levelFilter != null) {
                            FilterGroup(
                                filter = state.value.levelFilter,
                                selectedItem = state.value.level,
                                onSelected = {
                                    vm.dispatch(PaperLibIntent.SelectFilter(it))
                                }
                            )
                        }
                        if (state.value.subjectFilter != null) {
                            FilterGroup(
                                filter = state.value.subjectFilter,
                                selectedItem = state.value.subject,
                                onSelected = {
                                    vm.dispatch(PaperLibIntent.SelectFilter(it))
                                }
                            )
                        }
                    }
                    Button(
                        onClick = {
                            val level = state.value.level?.key?.toString()?.toIntOrNull() ?: -1
                            val subject = state.value.subject?.key?.toString()?.toIntOrNull() ?: -1
                            if (ClientUtil.isDebug()) {
                                Log.i("FilterWTF", "$level $subject")
                            }
                            if (level == -1) {
                                ToastCompose.showShort(context, "请选择学段")
                            } else if (subject == -1) {
                                ToastCompose.showShort(context, "请选择学科")
                            } else {
                                // Without a mode the selection is handed back to the caller
                                if (mode < 0) {
                                    val intent = Intent()
                                    intent.putExtra("levelID", level)
                                    intent.putExtra("subjectID", subject)
                                    setResult(Activity.RESULT_OK, intent)
                                    finish()
                                } else {
                                    // The DataStore saves run in a coroutine and are not awaited.
                                    // The cache writes and confirm below carry on at once, before
                                    // the values are stored.
                                    scope.launch {
                                        saveHomeworkLevel(this@PaperLibFilterActivity, level)
                                        saveHomeworkSubject(this@PaperLibFilterActivity, subject)
                                    }
                                    // The cache must hold the level and subject before confirm,
                                    // because confirm only sets the type and then opens the next
                                    // screen.
                                    HwkCache.assignParams.level = level
                                    HwkCache.assignParams.subjectId = subject
                                    confirm(mode, launcher)
                                }
                            }
                        }, modifier = Modifier
                            .padding(start = 24.dp, end = 24.dp, bottom = 32.dp)
                            .fillMaxWidth()
                            .navigationBarsPadding(),
                        shape = CircleShape
                    ) {
                        confirmButtonContent()
                    }
                }
            }
        }
    }

    /**
     * Each known mode pairs an assignParams.type with a target screen: 201 gives type 3 and
     * PaperListActivity with 0, 202 gives type 1 and HwkBankAssignActivity, 203 gives type 4 and
     * PaperListActivity with 1, and 204 gives type 5 and HwkBankAssignActivity. Any other
     * non-negative mode matches no branch, so nothing opens and the screen stays.
     */
    private fun confirm(mode: Int, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
        when (mode) {
            201 -> {
                HwkCache.assignParams.type = 3
                PaperListActivity.start(this, 0)
            }

            202 -> {
                HwkCache.assignParams.type = 1
                // HwkBankAssignActivity is started through the launcher, so an OK result from it
                // closes this screen with OK too.
                HwkBankAssignActivity.start(this, launcher)
            }

            203 -> {
                HwkCache.assignParams.type = 4
                PaperListActivity.start(this, 1)
            }

            204 -> {
                HwkCache.assignParams.type = 5
                HwkBankAssignActivity.start(this, launcher)
            }
        }
    }
}
