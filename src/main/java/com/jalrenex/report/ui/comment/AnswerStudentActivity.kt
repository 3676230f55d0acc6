/*
 * Lists the students who gave one chosen answer, with their score and level. The companion start
 * flattens the entity's student list into three parallel string arrays plus a title. onCreate
 * reads them back and renders a header row followed by one numbered row per name. Index i of each
 * array belongs to the same student, because all three arrays are mapped from one list in the same
 * order.
 */
package com.jalrenex.report.ui.comment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.report.driver.CommentUiState
import com.jalrenex.report.entity.comment.AnswerStatisticEntity

/**
 * 作答学生名单：试卷讲评中点选某一答案后，列出作答该答案的学生、得分与等级。
 */
class AnswerStudentActivity : ComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra("title") ?: "学生名单"
        // Missing arrays become empty. An empty names array shows only the header row.
        val names = intent.getStringArrayExtra("names").orEmpty()
        val scores = intent.getStringArrayExtra("scores").orEmpty()
        val levels = intent.getStringArrayExtra("levels").orEmpty()
        setContent {
            InitSystemBar()
            Column(Modifier.fillMaxSize().background(whiteF5)) {
                TitleBar(title = title, onBack = { finish() })
                LazyColumn(Modifier.fillMaxWidth().background(Color.White)) {
                    item {
                        StudentRow("序号", "姓名", "得分", "等级", fontContentColor)
                    }
                    // The names array decides the row count. If scores or levels are shorter, the
                    // missing cells show a dash. Row numbers are 1-based, so the first student
                    // shows "1".
                    itemsIndexed(names.toList()) { index, name ->
                        StudentRow(
                            "${index + 1}", name,
                            scores.getOrElse(index) { "-" }, levels.getOrElse(index) { "-" },
                            Color.Unspecified
                        )
                    }
                }
            }
        }
    }

    @Composable
    private fun StudentRow(index: String, name: String, score: String, level: String, color: Color) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)) {
            listOf(index, name, score, level).forEach {
                Text(
                    text = it,
                    modifier = Modifier.weight(1f),
                    color = color,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
        HorizontalDivider(thickness = .5.dp, color = colorLine)
    }

    companion object {
        fun start(
            context: Context,
            internalState: CommentUiState.InternalState,
            questionState: CommentUiState.QuestionState,
            entity: AnswerStatisticEntity
        ) {
            // The question prefix is added only when questionNum is not blank. For example,
            // questionNum "5", answer "A" and count 12 give the title "第5题 答案：A（12人）".
            val question = if (internalState.questionNum.isNotBlank()) "第${internalState.questionNum}题 " else ""
            val intent = Intent(context, AnswerStudentActivity::class.java).apply {
                putExtra("title", "${question}答案：${entity.answer}（${entity.count}人）")
                putExtra("names", entity.studentList.map { it.name }.toTypedArray())
                putExtra("scores", entity.studentList.map { it.score }.toTypedArray())
                putExtra("levels", entity.studentList.map { it.level }.toTypedArray())
            }
            context.startActivity(intent)
        }
    }
}
