/*
 * Entry page listing the temporary rankings available for one exam. The companion start copies
 * mode, examID, name, grade, time and type from a TempRankExamEntity into extras. onCreate reads
 * them once before composing, shows the name and a description line, and offers one entry that
 * opens TempRankActivity. The exam mode decides which TempRankActivity starter that entry uses.
 */
package com.jalrenex.report.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.report.entity.TempRankExamEntity

/**
 * 临时榜入口：一次考试可看的临时榜（成绩临时榜；新高考考试另有选科组合临时榜）。
 */
class TempRankFrontListActivity : ComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults when extras are missing: mode 1, examID -1, and a dash for the name.
        val mode = intent.getIntExtra("mode", 1)
        val examID = intent.getIntExtra("examID", -1)
        val name = intent.getStringExtra("name") ?: "-"
        // Null or blank parts are dropped before joining with two spaces. For example, grade "G",
        // a blank time and a null type give just "G". With all three absent the description is an
        // empty string.
        val desc = listOfNotNull(
            intent.getStringExtra("grade"),
            intent.getStringExtra("time"),
            intent.getStringExtra("type")
        ).filter { it.isNotBlank() }.joinToString("  ")
        setContent {
            InitSystemBar()
            Column(Modifier.fillMaxSize().background(whiteF5)) {
                TitleBar(title = "临时榜", onBack = { finish() })
                Column(
                    Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    Text(text = name, style = MaterialTheme.typography.titleMedium)
                    Text(text = desc, color = fontContentColor, style = MaterialTheme.typography.bodySmall)
                    FrontItem("成绩临时榜") {
                        // When ExamModeDef.isNew accepts the mode, the new-NCEE starter is used;
                        // otherwise the plain start is used. Both receive the same mode and
                        // examID.
                        if (ExamModeDef.isNew(mode)) {
                            TempRankActivity.startNewNCEE(this@TempRankFrontListActivity, mode, examID)
                        } else {
                            TempRankActivity.start(this@TempRankFrontListActivity, mode, examID)
                        }
                    }
                }
            }
        }
    }

    /**
     * A full-width white rounded card. Its whole area, padding included, reacts to taps because
     * the click modifier is applied before the inner padding.
     */
    @Composable
    private fun FrontItem(title: String, onClick: () -> Unit) {
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(8.dp))
                .clickIntervalNoRipple(onClick = onClick)
                .padding(16.dp),
            style = MaterialTheme.typography.titleSmall
        )
    }

    companion object {
        /**
         * The keys written here are exactly the ones onCreate reads. A null string field on the
         * entity is stored as a null extra, so onCreate receives null for it.
         */
        fun start(context: Context, item: TempRankExamEntity) {
            val intent = Intent(context, TempRankFrontListActivity::class.java).apply {
                putExtra("mode", item.mode)
                putExtra("examID", item.examID)
                putExtra("name", item.name)
                putExtra("grade", item.grade)
                putExtra("time", item.time)
                putExtra("type", item.type)
            }
            context.startActivity(intent)
        }
    }
}
