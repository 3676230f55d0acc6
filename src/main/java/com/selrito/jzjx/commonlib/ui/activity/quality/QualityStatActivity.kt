/*
 * Shows statistics for one student and lets the user step to the previous or next student. The
 * launching intent's "stuID" and "year" extras are sent to QualityStatVM as an Init intent. The
 * screen is then redrawn from the state the view model publishes: a header with the student card,
 * a table of stat rows or an empty view, paging buttons that send Previous and Next intents, and a
 * loading dialog. On either kind of back action, the student ID currently in the state is handed
 * back as the activity result before the activity finishes, so a caller using a launcher learns
 * which student was viewed last.
 */
package com.selrito.jzjx.commonlib.ui.activity.quality

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import coil.compose.AsyncImage
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.colorLineDark
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF4
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.widget.table.VerticalTableRows
import com.jalrenex.lib.util.extension.scaleNumber
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.quality.QualityStatUiIntent
import com.selrito.jzjx.commonlib.drive.quality.QualityStatUiState
import com.selrito.jzjx.commonlib.utils.displaySchoolClass
import com.selrito.jzjx.commonlib.vm.quality.QualityStatVM

/**
 * 学生统计分析界面;
 */
class QualityStatActivity : ComposeActivity() {

    /**创建时的回调;*/
    override fun onCreate(savedInstanceState: Bundle?) {
        // The base class runs its setup first; only then does setContent install the Compose tree
        // that holds the whole UI.
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            // Inside an activity's setContent, viewModel() is scoped to this activity, so
            // recomposition and configuration changes reuse the same QualityStatVM and its loaded
            // data instead of creating a new one.
            val vm: QualityStatVM = androidx.lifecycle.viewmodel.compose.viewModel()
            // Every new uiState value recomposes the screen; the back lambdas below read the
            // current state when they run, not the state at first composition.
            val state by vm.uiState.collectAsState()

            // The effect attaches after ON_CREATE has already passed, and a lifecycle observer
            // added late still receives the events it missed, so Init is dispatched when the
            // effect first attaches. Missing extras arrive as -1 rather than failing, so the view
            // model must cope with a stuID or year of -1.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                // The keys "stuID" and "year" must match the ones written in start().
                val stuID = intent.getIntExtra("stuID", -1)
                val year = intent.getIntExtra("year", -1)
                vm.dispatch(QualityStatUiIntent.Init(stuID, year))
            }

            // The system back gesture is intercepted so that it goes through the same result path
            // as the title bar's back icon.
            BackHandler {
                // setResult has to run before finish(); a result set after finishing would not
                // reach the caller.
                backStuID(state)
                finish()
            }
            JZJXScaffold {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // 头部背景图
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // 背景图
                        Image(
                            painterResource(R.drawable.img_quality_head_bg),
                            null,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(170.dp),
                            contentScale = ContentScale.FillBounds
                        )
                        // Drawn on top of the 170dp header image inside the Box, so the title bar
                        // and card overlap the background; the 40dp gap pushes the card down into
                        // the picture.
                        Column(
                            verticalArrangement = Arrangement.spacedBy(40.dp)
                        ) {
                            // 标题栏
                            TitleBar(
                                title = "统计分析",
                                backgroundColor = Color.Transparent,
                                titleColor = Color.White,
                                iconColor = Color.White,
                                onBack = {
                                    backStuID(state)
                                    finish()
                                }
                            )
                            // 学生卡片
                            StudentCard(
                                state.avatar,
                                state.stuName,
                                state.grade,
                                state.classNum,
                                state.totalScore
                            )
                        }
                    }
                    // Small gap between the header and the content area below.
                    Spacer(Modifier.height(8.dp))
                    // With no rows, EmptyView takes no weight, so the paging buttons sit directly
                    // under it. Otherwise the table's weight(1f) fills the remaining height and
                    // keeps the buttons at the bottom of the screen.
                    if (state.statRowList.isEmpty()) {
                        // 无数据
                        EmptyView()
                    } else {
                        // 表格
                        VerticalTableRows(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .background(Color.White)
                                .padding(16.dp),
                            lineColor = colorLineDark,
                            scrollable = true,
                            rows = state.statRowList,
                            spans = listOf(1f, 2f, 1f)
                        )
                    }
                    // 切换按钮
                    ChangeButtons(
                        isPreviousEnabled = state.isEnabledPrevious,
                        isNextEnabled = state.isEnabledNext,
                        onPrevious = {
                            vm.dispatch(QualityStatUiIntent.Previous)
                        },
                        onNext = {
                            vm.dispatch(QualityStatUiIntent.Next)
                        }
                    )
                }
                // 加载框
                LoadingDialog(loadingState = state.loadingState)
            }
        }

    }

    /**学生卡片;*/
    @Composable
    private fun StudentCard(
        avatar: String?,
        stuName: String,
        grade: String,
        classNum: String,
        totalScore: Double
    ) {
        // The outer 16dp padding acts as a side margin, the rounded white background is painted
        // inside it, and the second padding insets the content within the card.
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(16.dp))
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The head placeholder drawable shows while the avatar loads, and the same drawable is
            // used when loading fails. The circle clip keeps the 45dp image round.
            AsyncImage(
                modifier = Modifier
                    .size(45.dp)
                    .clip(CircleShape),
                model = avatar,
                placeholder = painterResource(R.drawable.ic_head_holder),
                error = painterResource(R.drawable.ic_head_holder),
                contentDescription = null
            )
            Spacer(Modifier.width(12.dp))
            // weight(1f) lets the name column take all spare width, which pushes the "总分" label
            // and the score to the right edge of the card.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // The name is the only 16sp, medium-weight text in the card, so it reads as the
                // card's title above the grade and class line.
                Text(
                    stuName, fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    color = fontTitleColor
                )
                // Grade and class share one line, 20dp apart, under the name.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(20.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        grade, fontSize = 12.sp, color = fontContentColor
                    )
                    Text(
                        classNum.displaySchoolClass(), fontSize = 12.sp, color = fontContentColor
                    )
                }
            }
            // The small label and the large score sit side by side at the trailing end, 8dp apart.
            Text("总分", fontSize = 12.sp, color = fontContentColor)
            Spacer(Modifier.width(8.dp))
            // The score is formatted with scaleNumber(1) and drawn at 30sp in the theme's primary
            // color, so it is the most visible value on the card.
            Text(
                totalScore.scaleNumber(1),
                fontSize = 30.sp,
                color = MaterialTheme.colorScheme.primary
            )
        }
    }

    /**切换按钮;*/
    @Composable
    private fun ChangeButtons(
        isPreviousEnabled: Boolean,
        isNextEnabled: Boolean,
        onPrevious: () -> Unit,
        onNext: () -> Unit
    ) {
        // Both buttons get weight(1f), so they split the row width equally with a 16dp gap between
        // them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each button's enabled flag comes straight from the state's isEnabledPrevious or
            // isEnabledNext, so the view model alone decides whether paging is possible in each
            // direction.
            TextButton(
                onClick = onPrevious,
                modifier = Modifier.weight(1f),
                enabled = isPreviousEnabled,
                shape = CircleShape,
                colors = ButtonDefaults.textButtonColors(
                    containerColor = if (isPreviousEnabled) MaterialTheme.colorScheme.primary else whiteF4,
                    contentColor = Color.White
                ),
                contentPadding = PaddingValues(vertical = 8.dp)
            ) {
                // The label color follows the same flag: white when enabled, the content color
                // when disabled.
                Text(
                    text = "上一个",
                    color = if (isPreviousEnabled) Color.White else fontContentColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
            }
            // Mirrors the previous button but sends the Next intent and follows isEnabledNext.
            TextButton(
                onClick = onNext,
                modifier = Modifier.weight(1f),
                enabled = isNextEnabled,
                shape = CircleShape,
                colors = ButtonDefaults.textButtonColors(
                    containerColor = if (isNextEnabled) MaterialTheme.colorScheme.primary else whiteF4,
                    contentColor = Color.White
                ),
                contentPadding = PaddingValues(vertical = 8.dp)
            ) {
                // Same color switch as the previous label, driven by isNextEnabled.
                Text(
                    text = "下一个",
                    color = if (isNextEnabled) Color.White else fontContentColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }

    /**返回更新的学生ID;*/
    private fun backStuID(uiState: QualityStatUiState) {
        // A result is set only for a positive ID. For -1, which is also the default when the extra
        // was missing, or for 0, nothing is set, and the caller receives the default
        // RESULT_CANCELED with no data.
        if (uiState.stuID > 0) {
            // The returned intent carries only the "stuID" extra, under the same key used to start
            // this screen.
            val intent = Intent()
            intent.putExtra("stuID", uiState.stuID)
            setResult(RESULT_OK, intent)
        }
    }

    /**
     * Entry point for other screens, so callers never write the extra keys themselves.
     */
    companion object {
        /**
         * 跳转到学生统计;
         * @param stuID Int 学生ID
         * @param year Int 年份
         * */
        fun start(
            context: Context?,
            stuID: Int,
            year: Int,
            launcher: ActivityResultLauncher<Intent>? = null
        ) {
            // The "stuID" and "year" extras written here are exactly the keys onCreate reads.
            // Values that are not written come back as -1.
            val intent = Intent(context, QualityStatActivity::class.java)
            intent.putExtra("stuID", stuID)
            intent.putExtra("year", year)
            // Without a launcher, the screen is opened with startActivity, and any result set in
            // backStuID is simply not delivered to anyone.
            if (launcher == null) {
                // If both the context and the launcher are null, the safe call means nothing is
                // launched.
                context?.startActivity(intent)
            } else {
                // With a launcher, the caller's result callback receives RESULT_OK and the last
                // stuID when the user leaves with a positive ID.
                launcher.launch(intent)
            }
        }
    }
}
