/*
 * Draws a white header bar with a tappable title in the middle, a back icon at the left, rotate
 * and settings icons at the right, and a thin divider underneath. The title text and the arrow
 * direction come from the filter state of the ApproveVM supplied through LocalApproveVM, so the
 * bar redraws whenever that state changes. The rotate icon follows the current device orientation.
 * Every tap only calls one of the caller's callbacks, and the bar changes no state itself.
 */
package com.jalrenex.homework.ui.approve.workshop

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.jalrenex.homework.R
import com.jalrenex.homework.vm.approve.ApproveVM
import com.jalrenex.homework.vm.approve.LocalApproveVM
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.colorLine

/**
 * 顶部标题
 *
 */
@Composable
fun TopBar(
    modifier: Modifier = Modifier,
    onClickTitle: () -> Unit,
    onScreenRotate: () -> Unit,
    onSetting: () -> Unit,
    onBack: () -> Unit,
) {
    // Only ORIENTATION_LANDSCAPE counts as horizontal, so square or undefined orientations get the
    // portrait icon.
    val isHorizontal = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    // An ApproveVM must be provided through LocalApproveVM somewhere above this composable,
    // because the view model is not passed in as a parameter.
    val approveVM: ApproveVM = LocalApproveVM.current
    // collectAsState subscribes to filterState, so each new filter value recomposes the title and
    // the arrow.
    val filterState by approveVM.filterState.collectAsState()
    val examQuestionNum = filterState.questionNum
    // When no question number is selected (null), the title shows empty text, but the arrow still
    // shows and the row can still be tapped.
    val currentQuestionNumName = examQuestionNum?.name ?: ""


    Column(
        modifier.background(Color.White)
    ) {
        // The Box stacks its children on top of each other: the title row spans the full width,
        // the back icon is aligned to the start and the icon row to the end.
        Box(
            Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp)
        ) {


            // The 80dp padding on both sides keeps the centred title clear of the edge icons, and
            // long names are cut with an ellipsis in the width left. The arrow points up while
            // isShowQuestionNum is true and down otherwise, tinted with the titleMedium colour to
            // match the text.
            Row(
                modifier = Modifier
                    .padding(horizontal = 80.dp)
                    .fillMaxWidth()
                    .clickIntervalNoRipple(time = 100L, onClick = onClickTitle),
                horizontalArrangement = Arrangement.spacedBy(2.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                //文字
                Text(
                    text = currentQuestionNumName,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium,
                )
                //箭头
                Icon(
                    painter = painterResource(
                        id = if (filterState.isShowQuestionNum)
                            com.jalrenex.lib.R.drawable.ic_arrow_up
                        else
                            com.jalrenex.lib.R.drawable.ic_arrow_down
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.typography.titleMedium.color
                )

            }

            // 后退
            Icon(
                painter = painterResource(id = com.jalrenex.lib.R.drawable.ic_nav_back),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 16.dp)
                    .size(18.dp)
                    .align(Alignment.CenterStart)
                    .clickIntervalNoRipple(time = 100L, onClick = onBack),
            )

            // Tint Unspecified keeps the drawables' own colours. These two icons use an interval
            // of 800, while the title and back use 100.
            Row(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // 旋转
                Icon(
                    painter = painterResource(
                        id = if (isHorizontal) R.drawable.ic_approve_landscape else R.drawable.ic_approve_portrait
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .clickIntervalNoRipple(time = 800L, onClick = onScreenRotate),
                    tint = Color.Unspecified
                )

                // 设置
                Icon(
                    painter = painterResource(id = com.jalrenex.lib.R.drawable.ic_mark_settings_b),
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .clickIntervalNoRipple(time = 800L, onClick = onSetting),
                    tint = Color.Unspecified
                )

            }

        }
        // The 0.5dp divider sits below the Box inside the Column, so it spans the bar's full
        // width.
        HorizontalDivider(thickness = .5.dp, color = colorLine)
    }
}
