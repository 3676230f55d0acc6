package com.jalrenex.report.ui.comment

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.report.vm.comment.LocalCommentDetailVM

@Composable
private fun NormalContent() {
    val context = LocalContext.current

    // 从CompositionLocal中获取 CommentDetailVM 实例。这个实例是通过 LocalCommentDetailVM 提供的
    val vm = LocalCommentDetailVM.current

    // 从 CommentDetailVM 中收集 internalState 状态，并将其转换为 Compose 的状态变量
    vm.internalState.collectAsState()

    // 从 CommentDetailVM 中收集 questionState 状态，并将其转换为 Compose 的状态变量
    val questionState by vm.questionState.collectAsState()

    // 从 CommentDetailVM 中收集 answerStatisticState 状态，并将其转换为 Compose 的状态变量
    val answerStatisticState by vm.answerStatisticState.collectAsState()

    rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        vm.refresh()
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Column {
            Text(
                text = "答案：",
                color = fontTitleColor,
                fontSize = 14.sp
            )
            // 只有客观题且有答案时才显示正确答案
            if (answerStatisticState.answer.isNotBlank() && questionState.isObjective) {
                // The item is passed an empty string, so no label is drawn before the correct
                // answer.
                QuestionItem(Modifier.fillMaxWidth(), "", answerStatisticState.answer)
            }
        }
        // Each answer option gets a bar row followed by its students. With an empty list, only the
        // answer header is shown.
        for (entity in answerStatisticState.statisticList) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(24.dp)
            ) {
                // proportion is used as a 0–1 fraction here and multiplied by 100 for the label,
                // so 0.25 fills a quarter of the bar and is shown from 25.0. The track is
                // transparent and the stop indicator is empty, so only the filled part and the
                // border show.
                LinearProgressIndicator(
                    progress = { entity.proportion.toFloat() },
                    modifier = Modifier
                        .fillMaxSize()
                        .border(
                            0.5.dp,
                            if (entity.isRightAnswer) Color(0xFFA6DEA8) else Color(0xFFB0D3F9)
                        ),
                    color = if (entity.isRightAnswer) Color(0xFFDDF7DE) else Color(0xFFDFEFFF),
                    trackColor = Color.Transparent,
                    strokeCap = StrokeCap.Square,
                    drawStopIndicator = {}
                )
                // The answer and head count sit on top of the bar at the left end.
                Text(
                    text = "${entity.answer}：${entity.count}人",
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 8.dp),
                    color = fontTitleColor,
                    fontSize = 10.sp
                )
                // The percent label sits in the same Box as the bar, at the right end, on top of
                // it.
                Text(
                    text = (entity.proportion * 100.0).percent(),
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 8.dp),
                    color = fontTitleColor,
                    fontSize = 10.sp
                )
            }
            // A tapped student is handed to the view model.
            StudentFlow(list = entity.commentStuList) {
                vm.onStudentClick(it)
            }
        }
    } // end Column 组件
} // end NormalContent
