package com.selrito.jzjx.commonlib.ui.mark

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLineDark
import com.jalrenex.lib.ui.colorWarnRed
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.themeColor
import com.selrito.jzjx.commonlib.drive.mark.MarkProgressDetailEntity
import com.selrito.jzjx.commonlib.utils.toPercent

/** 每行放几个阅卷老师（或学校） */
private const val TCH_IN_ROW = 3

/**
 * 一道题的阅卷进度：题目的已阅/任务量，按阅卷类型（或班级）分组，每组列出其老师；
 * 联考下的学校可点开（[click]），看该校老师的进度
 */
@Composable
internal fun QuestionItem(
    modifier: Modifier = Modifier,
    entity: MarkProgressDetailEntity.QuEntity,
    click: ((MarkProgressDetailEntity.TchEntity) -> Unit)? = null
) {
    // 本题内的学校入口共用一个上次点击时间
    val lastClickTime: MutableState<Long> = remember { mutableStateOf(0L) }
    Column(modifier.padding(16.dp), Arrangement.spacedBy(12.dp), Alignment.Start) {
        Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(8.dp), Alignment.CenterVertically) {
            Text(
                text = entity.title,
                modifier = Modifier.weight(1f),
                color = fontTitleColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
            Text(
                text = readAndTotal("已阅/任务量：", entity.readCountAll, entity.workloadAll, entity.readCountAll >= entity.workloadAll),
                color = fontContentColor,
                fontSize = 12.sp
            )
        }
        if (entity.isOptQuestion && entity.isBlankCount > 0) {
            Text(text = "空白题：${entity.isBlankCount}", color = fontContentColor, fontSize = 12.sp)
        }
        entity.typeList.forEach { type ->
            Divider(color = colorLineDark, thickness = 0.5.dp)
            // 没有分组明细时，按整题已阅人数对正常卡人数显示
            val isQuestionOnly = type.workloadAll == 0 && type.tchList.isEmpty()
            Text(
                text = if (isQuestionOnly) readAndTotal(type.title, type.questionReadCountAll, type.sheetCount, type.isDone)
                else readAndTotal(type.title, type.readCountAll, type.workloadAll, type.isDone),
                color = fontContentColor,
                fontSize = 12.sp
            )
            type.tchList.chunked(TCH_IN_ROW).forEach { row ->
                Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(8.dp), Alignment.Top) {
                    row.forEach { tch ->
                        TchItem(Modifier.weight(1f), tch, lastClickTime, click)
                    }
                    repeat(TCH_IN_ROW - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }
}

/**
 * 选做题（按学生处理）的进度：待处理与空白题数量，及处理人
 */
@Composable
internal fun OptionalQuItem(
    modifier: Modifier = Modifier,
    entity: MarkProgressDetailEntity.QuEntity
) {
    Column(modifier.padding(16.dp), Arrangement.spacedBy(12.dp), Alignment.Start) {
        Text(
            text = entity.title,
            color = fontTitleColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
        Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(16.dp), Alignment.CenterVertically) {
            entity.typeList.forEach { type ->
                Text(
                    text = type.title,
                    color = if (type.type == 1 && entity.workloadAll > 0) colorWarnRed else fontContentColor,
                    fontSize = 12.sp
                )
            }
        }
        val names = entity.typeList.flatMap { it.tchList }.map { it.teacherName }
        if (names.isNotEmpty()) {
            Divider(color = colorLineDark, thickness = 0.5.dp)
            Text(text = "处理人：" + names.joinToString("、"), color = fontContentColor, fontSize = 12.sp)
        }
    }
}

@Composable
private fun TchItem(
    modifier: Modifier,
    tch: MarkProgressDetailEntity.TchEntity,
    lastClickTime: MutableState<Long>,
    click: ((MarkProgressDetailEntity.TchEntity) -> Unit)?
) {
    val color = if (tch.isDone) fontContentColor else colorWarnRed
    Column(
        modifier = modifier
            .background(Color(0xFFF5F7FA), RoundedCornerShape(4.dp))
            .then(
                if (tch.isSchool && click != null) {
                    Modifier.clickNoRipple(onClick = DebouncedClick(800L, lastClickTime, click, tch))
                } else Modifier
            )
            .padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(
            text = tch.teacherName,
            color = if (tch.isSchool && click != null) themeColor else color,
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // 班级批阅与选做题的行没有现成的描述，用已阅/任务量
        Text(
            text = tch.desc.ifEmpty { "${tch.readCount}/${tch.workload}" },
            color = color,
            fontSize = 10.sp
        )
        if (tch.isSchool && tch.schoolRate != null) {
            Text(text = "学校进度：" + tch.schoolRate.toPercent(2), color = color, fontSize = 10.sp)
        }
    }
}

/** "标题 已阅/总数"，未完成时数字标红 */
private fun readAndTotal(title: String, read: Int, total: Int, isDone: Boolean) = buildAnnotatedString {
    append(title)
    withStyle(SpanStyle(color = if (isDone) themeColor else colorWarnRed)) {
        append("$read/$total")
    }
}
