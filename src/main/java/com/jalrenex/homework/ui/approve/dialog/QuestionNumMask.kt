/*
 * Shows a fading overlay with a dimmed full-screen backdrop and a white panel at the top. The
 * panel lists question entries, each with its number, an optional rate, an optional AI confidence
 * line and a reviewed count. QuestionNumMask handles visibility, the back key, the first scroll to
 * the selected entry, and dismissal by tapping the empty area below the panel. QuestionNumItem
 * draws one entry and reports taps through onSelected. Both match the selection by comparing ids
 * with selectedNum. The caller owns isShow and must set it to false for the overlay to hide.
 */
package com.jalrenex.homework.ui.approve.dialog

import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jalrenex.homework.entity.approve.QuestionNumEntity
import com.jalrenex.lib.R
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLine

/**
 * The default scrollState is remembered here. Passing one in lets the caller keep or drive the
 * list position across shows.
 */
@Composable
fun QuestionNumMask(
    modifier: Modifier = Modifier,
    scoreMode: Int,
    scrollState: LazyListState = rememberLazyListState(),
    isShow: Boolean,
    questionNumList: List<QuestionNumEntity>,
    selectedNum: FilterItemEntityV2?,
    onSelected: (QuestionNumEntity) -> Unit,
    onDismiss: () -> Unit,
) {
    // Landscape caps the panel at 216.dp and gives each item a single-row layout. Portrait allows
    // 406.dp and a two-line layout.
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    AnimatedVisibility(
        modifier = modifier.clickNoRipple {
            //拦截点击
        },
        visible = isShow,
        enter = fadeIn(),
        exit = fadeOut(),
        label = "questionFilter",
    ) {
        // Content inside AnimatedVisibility is composed only while visible or fading. This
        // Unit-keyed effect therefore runs each time the overlay appears, not when selectedNum
        // changes while it is open. indexOfFirst gives -1 when selectedNum is null or no id
        // matches, and then nothing scrolls. A match on the third entry scrolls to index 2.
        LaunchedEffect(Unit) {
            val index = questionNumList.indexOfFirst { selectedNum != null && it.id == selectedNum.id }
            if (index >= 0) {
                scrollState.scrollToItem(index)
            }
        }
        // The backdrop and the panel column are stacked, with the column drawn above the dim
        // layer.
        Box {
            // 遮罩层
            Spacer(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.6f))
            )
            // The panel takes its own height, and the weighted spacer below fills the rest of the
            // overlay as the tap-to-close area.
            Column {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = if (isLandscape) 216.dp else 406.dp)
                        .background(
                            Color.White,
                            shape = RoundedCornerShape(
                                bottomEnd = 16.dp,
                                bottomStart = 16.dp
                            )
                        )
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // A scoreMode of 1 labels the figure after each number as a score rate. Any
                    // other value labels it as a correct rate.
                    Text(
                        text = if (scoreMode == 1) "注：题号后为题目得分率！" else "注：题号后为题目正确率！",
                        style = MaterialTheme.typography.labelMedium,
                    )
                    // This list uses the same scrollState as the LaunchedEffect above, which is
                    // why the first scroll lands here.
                    LazyColumn(
                        modifier = Modifier.fillMaxWidth(),
                        state = scrollState,
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                    ) {
                        items(questionNumList) {
                            QuestionNumItem(isLandscape, it, selectedNum, onSelected)
                        }
                    }
                }
                // weight(1f) gives this spacer all the height left under the panel. Tapping it
                // calls onDismiss with the same 800L interval setting the items use.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .clickIntervalNoRipple(time = 800L) {
                            //空白取消
                            onDismiss()
                        }
                )
            }
        }
    }
    // This sits outside AnimatedVisibility and is enabled only while isShow is true. Back presses
    // then close the overlay through onDismiss, and other handlers get them once it is hidden.
    BackHandler(enabled = isShow) {
        onDismiss()
    }
}

/**
 * Draws one entry. isSelected uses the same null-safe id match as the first scroll.
 */
@Composable
private fun QuestionNumItem(
    isLandscape: Boolean,
    entity: QuestionNumEntity,
    selectedNum: FilterItemEntityV2?,
    onClick: (QuestionNumEntity) -> Unit,
) {
    val isSelected = selectedNum != null && entity.id == selectedNum.id
    // An entry counts as fully reviewed only if totalCount is above zero and verifyCount reaches
    // it. For example, 0/0 stays grey, while 5/5 and 6/5 turn green.
    val isVerifySuccess = entity.totalCount > 0 && entity.verifyCount >= entity.totalCount
    // The background and border come before padding, so they cover the whole 12.dp-padded box. The
    // selected entry gets a filled primaryContainer box, and others get only a line border.
    val temp = Modifier
        .fillMaxWidth()
        .let {
            if (isSelected) {
                it.background(MaterialTheme.colorScheme.primaryContainer, RoundedCornerShape(4.dp))
                    .border(0.5.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(4.dp))
            } else it.border(0.5.dp, colorLine, RoundedCornerShape(4.dp))
        }
        .padding(12.dp)
        .clickIntervalNoRipple(time = 800L) {
            onClick(entity)
        }
    // The rate is added in full-width brackets only when it is not blank and not "-". For example,
    // questionNum 3 with scoreRate 80% gives 3（80%）, and "-" gives just 3.
    val title = buildString {
        append(entity.questionNum)
        if (entity.scoreRate.isNotBlank() && entity.scoreRate != "-") {
            append("（")
            append(entity.scoreRate)
            append("）")
        }
    }
    // Both layouts reuse temp, so selection styling and tap handling are the same in either
    // orientation.
    if (isLandscape) {
        Row(modifier = temp) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleSmall,
            )
            Spacer(modifier = Modifier.width(16.dp))
            // 当没有ai置信度时不占位
            if (entity.aiRate.isNotBlank()) {
                Text(
                    text = "AI批阅置信度：${entity.aiRate}",
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(modifier = Modifier.weight(1f))
            }
            // The icon is green when fully reviewed and light grey otherwise. It has no content
            // description, so only the text carries the count.
            Icon(
                painter = painterResource(R.drawable.ic_check_circle_s),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color(if (isVerifySuccess) 0xFF0BA428 else 0xFFE2E2E2)
            )
            Spacer(Modifier.width(4.dp))
            Text(
                text = "已审阅：${entity.verifyCount}/${entity.totalCount}",
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    } else {
        // Portrait puts the title on the first line and the AI text plus reviewed count on a
        // second row.
        Column(
            modifier = temp,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleSmall,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // 当没有ai置信度时不占位
                if (entity.aiRate.isNotBlank()) {
                    Text(
                        text = "AI批阅置信度：${entity.aiRate}",
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // The weighted spacer pushes the icon and count to the right only when AI text
                    // is shown. Otherwise they sit at the row's start.
                    Spacer(modifier = Modifier.weight(1f))
                }
                Icon(
                    modifier = Modifier
                        .size(16.dp),
                    painter = painterResource(R.drawable.ic_check_circle_s),
                    contentDescription = null,
                    tint = Color(if (isVerifySuccess) 0xFF0BA428 else 0xFFE2E2E2)
                )
                Text(
                    text = "已审阅：${entity.verifyCount}/${entity.totalCount}",
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}
