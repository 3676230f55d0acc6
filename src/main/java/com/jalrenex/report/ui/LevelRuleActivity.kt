/*
 * Shows the level rules for one exam subject. start packs ids and names into intent extras,
 * onCreate reads them back once into LevelRuleIntent.Init, and the screen renders the VM's title
 * state and levelList. The keys written in start and read in onCreate must match exactly. A
 * mismatched key leaves the VM with a -1 or empty-string default rather than failing.
 */
package com.jalrenex.report.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.report.driver.LevelRuleIntent
import com.jalrenex.report.vm.LevelRuleVM

/**
 * 等级规则：一次考试某科目各等级的占有比例与分段区间（LevelRuleVM）。
 */
class LevelRuleActivity : ComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            // Passing the activity as viewModelStoreOwner ties the VM to this screen, so
            // recomposition reuses the same VM and its loaded levelList.
            val vm: LevelRuleVM = viewModel(viewModelStoreOwner = this@LevelRuleActivity)
            val internalState by vm.internalState.collectAsState()

            // ON_CREATE reaches this effect once per activity instance. A recreated activity
            // therefore sends Init again with the same extras.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                val extras = intent.extras
                // A null extras bundle, or any missing key, falls back through ?: to -1 for ids
                // and an empty string for names. The VM must treat those values as absent.
                vm.dispatch(
                    LevelRuleIntent.Init(
                        statID = extras?.getIntOrNull("statID") ?: -1,
                        examID = extras?.getIntOrNull("examID") ?: -1,
                        statType = extras?.getIntOrNull("statType") ?: -1,
                        statTypeName = extras?.getString("statTypeName") ?: "",
                        subjectID = extras?.getIntOrNull("subjectID") ?: -1,
                        subjectName = extras?.getString("subjectName") ?: "",
                    )
                )
            }

            Column(Modifier.fillMaxSize().background(whiteF5)) {
                TitleBar(title = "等级规则", onBack = { finish() })
                // The subject name and stat type name come from the VM state rather than the
                // extras, separated by two spaces.
                Text(
                    text = "${internalState.subjectName}  ${internalState.statTypeName}",
                    modifier = Modifier.padding(16.dp),
                    color = fontContentColor,
                    style = MaterialTheme.typography.bodyMedium
                )
                // Horizontal contentPadding insets the cards by 16dp on each side, and spacedBy
                // puts 8dp between them, with no padding above or below the list.
                LazyColumn(
                    contentPadding = PaddingValues(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // No key is given, so cards are tracked by position; reordering levelList
                    // recomposes rows by index.
                    items(vm.levelList) {
                        // Each card stacks title, subTitle and def in falling emphasis: default
                        // colour, then content colour, then description colour with smaller type.
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .background(Color.White, RoundedCornerShape(8.dp))
                                .padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            Text(text = it.title, style = MaterialTheme.typography.titleMedium)
                            Text(text = it.subTitle, color = fontContentColor, style = MaterialTheme.typography.bodyMedium)
                            Text(text = it.def, color = fontDescColor, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * analyzeType and analyzeName are stored under the statType and statTypeName keys that
         * onCreate reads, so the parameter names and the keys differ on purpose.
         */
        fun start(
            context: Context,
            statId: Int,
            examId: Int,
            analyzeType: Int,
            analyzeName: String,
            subjectId: Int,
            subjectName: String,
        ) {
            // The six putExtra keys below are the only link to onCreate. A typo in either place
            // silently produces the -1 or empty default.
            val intent = Intent(context, LevelRuleActivity::class.java).apply {
                putExtra("statID", statId)
                putExtra("examID", examId)
                putExtra("statType", analyzeType)
                putExtra("statTypeName", analyzeName)
                putExtra("subjectID", subjectId)
                putExtra("subjectName", subjectName)
            }
            // The intent carries no flags, so it opens in the task of the given context.
            context.startActivity(intent)
        }
    }
}
