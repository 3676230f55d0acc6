package com.jalrenex.report.ui.comment

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.FontTitleColor
import com.jalrenex.lib.ui.WhiteF5
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.widget.PlotView
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.report.dialog.comment.CommentStuDialog
import com.jalrenex.report.ui.MultiProgress
import com.jalrenex.report.vm.comment.LocalCommentDetailVM

@Composable
fun AnswerStatistic() {
    val vm = LocalCommentDetailVM.current
    val internalState = vm.internalState.collectAsState()
    val questionState = vm.questionState.collectAsState()
    // The three dialogs are composed under either content branch.
    if (questionState.value.isComposite) CompositeContent() else NormalContent()
    PerformanceDialog()
    DistDialog()
    CommentStuDialog()
}

@Composable
private fun CompositeContent() {
    val context = LocalContext.current
    val vm = LocalCommentDetailVM.current
    val internalState = vm.internalState.collectAsState()
    val questionState = vm.questionState.collectAsState()
    val answerStatisticState = vm.answerStatisticState.collectAsState()
    // The launcher is registered with rememberLauncherForActivityResult so it survives
    // recomposition. onLauncherResult gets the view model together with the result.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onLauncherResult(vm, it)
    }
    Column(Modifier.fillMaxWidth().background(Color.White), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = "评分标准表现情况", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.weight(1f))
            if (internalState.value.scoreMode == 1) {
                Text(text = "注：红线为年级平均", style = MaterialTheme.typography.bodyMedium)
            }
        }
        // Mode 1 shows the plot and the criteria table. Any other value shows per-item level
        // distributions instead. Lines 68 and 113 make the same split, so change all three
        // together.
        if (internalState.value.scoreMode == 1) {
            PlotView(modifier = Modifier.padding(horizontal = 0.dp).fillMaxWidth().height(240.dp), plot = answerStatisticState.value.plot)
            ProgressTable(
                Modifier.padding(horizontal = 16.dp).fillMaxWidth(),
                answerStatisticState.value.criteriaList
            ) { vm.levelClicked(it) }
        } else {
            Text(
                text = "分项各等级人数分布",
                modifier = Modifier.padding(horizontal = 16.dp),
                style = MaterialTheme.typography.titleSmall
            )
            // Each item's whole block, title and bar alike, opens the level dialog for that title.
            vm.levelProgressMap.forEach { (title, value) ->
                val levelModifier = Modifier
                    .padding(horizontal = 16.dp)
                    .clickIntervalNoRipple { vm.launchLevelDialog(title, level = true) }
                Column(levelModifier, verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    Text(text = title, style = MaterialTheme.typography.titleSmall)
                    MultiProgress(Modifier.fillMaxWidth().height(20.dp), value)
                }
            }
        }
        // Skipped when the comment is null, empty or only whitespace, so no empty "总评" box is
        // drawn.
        answerStatisticState.value.comment.takeIf { !it.isNullOrBlank() }?.run {
            Text(
                text = "总评",
                modifier = Modifier.padding(horizontal = 16.dp),
                color = FontTitleColor,
                style = MaterialTheme.typography.bodyMedium
            )
            Text(
                text = answerStatisticState.value.comment ?: "",
                modifier = Modifier
                    .padding(horizontal = 16.dp).fillMaxWidth()
                    .background(WhiteF5, RoundedCornerShape(4.dp))
                    .padding(8.dp)
            )
        }
        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = if (internalState.value.scoreMode == 1) "学生得分分布" else "学生等级分布",
                color = FontTitleColor,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(Modifier.weight(1f))
        }
        answerStatisticState.value.statisticList.forEach { entity ->
            Box(
                modifier = Modifier
                    .padding(horizontal = 16.dp).fillMaxWidth()
                    .height(24.dp)
            ) {
                val progressModifier = Modifier
                    .fillMaxSize()
                    .border(
                        0.5.dp,
                        if (entity.isRightAnswer) Color(0xFFA6DEA8) else Color(0xFFB0D3F9)
                    )
                // progress is read through a lambda and is expected as a 0–1 fraction. The
                // transparent track and the border make the whole row look like one outlined bar.
                // The empty stop indicator removes the end dot. Green marks right answers and blue
                // marks the rest.
                LinearProgressIndicator(
                    progress = { entity.progress },
                    progressModifier,
                    color = if (entity.isRightAnswer) Color(0xFFDDF7DE) else Color(0xFFDFEFFF),
                    trackColor = Color.Transparent,
                    strokeCap = StrokeCap.Square,
                    drawStopIndicator = {}
                )
                // The answer and head count sit at the left end of the bar, and the percentage
                // sits at the right end.
                Text(
                    text = "${entity.answer}：${entity.count}人",
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 8.dp),
                    color = FontTitleColor,
                    fontSize = 10.sp
                )
                // proportion is a fraction, so it is scaled first: 0.25 becomes 25 before
                // percent() formats it.
                Text(
                    text = (entity.proportion * 100).percent(),
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 8.dp),
                    color = FontTitleColor,
                    fontSize = 10.sp
                )
            }
            val studentModifier = Modifier.padding(horizontal = 16.dp)
            StudentFlow(studentModifier, entity.commentStuList) {
                // The click opens ScoreDetailActivity only for composite questions. Its result
                // comes back through the launcher to onLauncherResult.
                if (questionState.value.isComposite) {
                    val intent = Intent(context, ScoreDetailActivity::class.java)
                    intent.putExtra("data_publish_id", internalState.value.targetId)
                    // The student id goes out as text, not as a number.
                    intent.putExtra("data_stu_id", it.assessId.toString())
                    intent.putExtra("data_stu_name", it.userName)
                    launcher.launch(intent)
                }
            }
        }
    }
}
