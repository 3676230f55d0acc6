/*
 * Shows one report detail table whose content TableVM picks by a numeric mode. The companion
 * starters fix the mode and pack their arguments into intent extras through the private start.
 * onCreate reads those extras back and dispatches them as TableIntent.Init, then renders from the
 * view model's internalState. The title follows internalState.mode and the table follows
 * internalState.table, so both reflect whatever the view model has produced from Init.
 */
package com.jalrenex.report.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.TableLockColumn
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.report.driver.TableIntent
import com.jalrenex.report.vm.TableVM

/**
 * 报告详情表格：mode 1 班级知识点，2 题目难度，3 联考题目难度，4 教学班知识点（TableVM 按 mode 取数）。
 */
class TableActivity : ComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            // Scoped to the activity, so recompositions get the same TableVM instance.
            val vm: TableVM = viewModel(viewModelStoreOwner = this@TableActivity)
            val internalState by vm.internalState.collectAsState()

            // Init is sent when this observer receives ON_CREATE, not on every recomposition. A
            // missing mode, statID or subjectID becomes -1 and a missing classNum becomes an empty
            // string. schoolID and classType are passed on as nullable values.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                val extras = intent.extras
                vm.dispatch(
                    TableIntent.Init(
                        mode = extras?.getIntOrNull("mode") ?: -1,
                        statID = extras?.getIntOrNull("statID") ?: -1,
                        schoolID = extras?.getIntOrNull("schoolID"),
                        classNum = extras?.getString("classNum") ?: "",
                        subjectID = extras?.getIntOrNull("subjectID") ?: -1,
                        classType = extras?.getIntOrNull("classType"),
                    )
                )
            }

            Column(Modifier.fillMaxSize().background(whiteF5)) {
                // Modes 2 and 3 get the difficulty title. Mode 1, mode 4 and any other value,
                // including -1 from a missing extra, get the knowledge-point title.
                val title = when (internalState.mode) {
                    2, 3 -> "题目难度分析"
                    else -> "知识点分析"
                }
                TitleBar(title = title, onBack = { finish() })
                // The table scrolls vertically inside the full-height column, so a tall table
                // moves under the fixed title bar.
                TableLockColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                    entity = internalState.table
                )
            }
        }
    }

    /**
     * Every public starter calls start with a fixed mode. Class knowledge points use 1, and the
     * exam-review overload also uses 1 but sends null schoolID and classType. The teaching-class
     * starter uses 4 and carries gradeID in the classNum extra and sectionID in the classType
     * extra. The difficulty starter uses 3 when unionID is true and 2 otherwise.
     */
    companion object {
        /**
         * The extra keys written here must match the ones read in onCreate. schoolID and classType
         * are written only when non-null, so a null argument leaves that key absent from the
         * intent.
         */
        private fun start(
            context: Context,
            mode: Int,
            statID: Int,
            schoolID: Int?,
            classNum: String,
            subjectID: Int,
            classType: Int?
        ) {
            val intent = Intent(context, TableActivity::class.java).apply {
                putExtra("mode", mode)
                putExtra("statID", statID)
                schoolID?.let { putExtra("schoolID", it) }
                putExtra("classNum", classNum)
                putExtra("subjectID", subjectID)
                classType?.let { putExtra("classType", it) }
            }
            context.startActivity(intent)
        }

        /** 班级知识点分析 */
        fun startKnowledgeAnalysis(
            ctx: Context,
            statID: Int,
            schoolID: Int?,
            clsNum: String,
            academic: Int,
            clsType: Int?
        ) = start(ctx, 1, statID, schoolID, clsNum, academic, clsType)

        /** 试卷讲评的知识点分析 */
        fun startKnowledgeAnalysis(context: Context, statId: Int, classNum: String, subject: Int) =
            start(context, 1, statId, null, classNum, subject, null)

        /** 教学班知识点分析 */
        fun startKnowledgeAnalysisCourse(
            context: Context,
            statID: Int,
            schoolID: Int?,
            gradeID: String,
            subjectID: Int,
            sectionID: Int?
        ) = start(context, 4, statID, schoolID, gradeID, subjectID, sectionID)

        /** 题目难度分析，联考用 mode 3 */
        fun startDifficultyAnalysis(
            activity: Context,
            statID: Int,
            schoolID: Int?,
            classNum: String,
            subject: Int,
            classType: Int?,
            unionID: Boolean
        ) = start(activity, if (unionID) 3 else 2, statID, schoolID, classNum, subject, classType)
    }
}
