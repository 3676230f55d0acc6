/*
 * Shows one question's comment detail for a student, either with a single-question score row or
 * with a whole-paper score board. The companion's start and startWhole pack the arguments into
 * intent extras, and onCreate reads them back by the same keys and sends them to
 * StuCmtQuestionDetailVM as an Init intent. The screen then draws only from the view model's three
 * state flows: internalState holds the mode and title, questionState holds the image, answer,
 * analysis and loading status, and wholeState holds the whole-paper scores. The only state kept in
 * the UI is the expand flag, which sits in setContent and is passed down to ExpandImage, which
 * reports changes back through a callback.
 */
package com.jalrenex.homework.ui.stu.comment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.jalrenex.homework.driver.StuCmtQuestionDetailIntent
import com.jalrenex.homework.vm.StuCmtQuestionDetailVM
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXViewModelScaffold
import com.jalrenex.lib.ui.accent5
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.jalrenex.lib.ui.question.Question
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.util.extension.clickNoRipple
import com.jalrenex.lib.util.extension.clickableSingle
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.lib.util.extension.getLongOrNull
import com.jalrenex.lib.util.extension.previewImage

/**
 * 单题评语详情页
 * @param isWhole 整卷/单题对比
 * @param scoreMode 批改模式：1 为分数，其余为正确率
 * @param homeworkID 作业ID
 * @param sheetDetailID 评语ID
 * @param studentID 学生ID
 */
class StuCmtQuestionDetailActivity : ComposeActivity() {

    /**
     * Reads the extras once, dispatches Init, then renders the page with a loading mask over it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Passing the activity as owner scopes the view model to this activity, so it lives
            // through configuration changes while the composition is rebuilt.
            val vm = viewModel<StuCmtQuestionDetailVM>(this)
            // Each of the three flows is collected separately, so an emission from any one of them
            // triggers recomposition of the content that reads it.
            val internalState by vm.internalState.collectAsState()
            val state by vm.questionState.collectAsState()
            val wholeState by vm.wholeState.collectAsState()

            // The observer receives ON_CREATE when the effect first enters composition, so Init is
            // dispatched once per activity instance. A recreated activity dispatches it again into
            // the same view model.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                // A missing flag reads as false, which selects the single-question layout.
                val isWhole = intent.extras?.getBoolean("isWhole") ?: false
                // A missing mode becomes 0, and every value except 1 is shown as correct rate.
                val scoreMode = intent.extras?.getIntOrNull("scoreMode") ?: 0
                // The three IDs are the only required extras. The get…OrNull helpers return null
                // when a key is absent, and the check below relies on that.
                val homeworkID = intent.extras?.getIntOrNull("homeworkID")
                val sheetDetailID = intent.extras?.getLongOrNull("sheetDetailID")
                val studentID = intent.extras?.getIntOrNull("studentID")
                // These four strings are optional. questionNum is passed on as nullable, while the
                // three score strings are replaced with "" when missing.
                val questionNum = intent.extras?.getString("questionNum")
                val currentScore = intent.extras?.getString("currentScore")
                val totalScore = intent.extras?.getString("totalScore")
                val answer = intent.extras?.getString("answer")

                // If any ID is missing, nothing is dispatched and a parameter-error toast is
                // shown. The page then keeps whatever defaults the view model's states start with.
                if (homeworkID != null && sheetDetailID != null && studentID != null) {
                    vm.dispatch(
                        StuCmtQuestionDetailIntent.Init(
                            scoreMode = scoreMode,
                            homeworkID = homeworkID,
                            sheetDetailID = sheetDetailID,
                            studentID = studentID,
                            questionNum = questionNum,
                            isWhole = isWhole,
                            outCurrentScore = currentScore ?: "",
                            outTotalScore = totalScore ?: "",
                            outAnswer = answer ?: ""
                        )
                    )
                } else {
                    // The activity stays open after the toast, so the user leaves it with the back
                    // icon.
                    ToastCompose.showShort(this, "参数错误")
                }
            }

            // 图片展开
            var showExpanded by remember { mutableStateOf(false) }

            // The system bar setup runs before the scaffold content on every composition.
            InitSystemBar()
            JZJXViewModelScaffold {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White)
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The fixed 40dp header sits below the status bar inset, while the outer
                    // Column already reserves the navigation bar inset.
                    Box(
                        modifier = Modifier
                            .statusBarsPadding()
                            .fillMaxWidth()
                            .height(40.dp)
                            .background(Color.White)
                    ) {
                        Icon(
                            painter = painterResource(com.jalrenex.lib.R.drawable.ic_nav_back),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(start = 16.dp)
                                .size(18.dp)
                                .align(Alignment.CenterStart)
                                .clickNoRipple {
                                    // Back only closes this activity, and no result is returned to
                                    // the caller.
                                    finish()
                                },
                            tint = Color.Unspecified
                        )
                        // The 50dp side padding keeps the centred title clear of the back icon,
                        // which ends at 16dp + 18dp = 34dp from the left edge. Long numbers are
                        // cut to one ellipsized line.
                        Text(
                            text = internalState.questionNum,
                            modifier = Modifier
                                .align(Alignment.Center)
                                .fillMaxWidth()
                                .padding(horizontal = 50.dp),
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleMedium
                        )
                    }
                    // Only questionState's loading decides between the empty view and the content,
                    // even in whole-paper mode. The empty view takes all remaining height through
                    // weight(1f).
                    if (state.loading.isErrorOrEmpty()) {
                        EmptyView(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                        )
                    } else {
                        // The board is chosen from internalState.isWhole, not from the raw extra,
                        // so it reflects whatever the view model stored from Init.
                        if (internalState.isWhole) {
                            // 整卷得分看板
                            WholeLabel(
                                scoreMode = internalState.scoreMode,
                                currentScore = wholeState.currentScore,
                                totalScore = wholeState.totalScore,
                                answer = wholeState.answer
                            )
                        } else {
                            // 对比/作答的数据
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // In score mode the row reads, for example, "得分：8 /满分：10分" when
                                // currentScore is "8" and totalScore is "10".
                                if (internalState.scoreMode == 1) {
                                    Text("得分：", style = MaterialTheme.typography.titleSmall)
                                    Text(
                                        text = state.currentScore,
                                        color = accent5,
                                        style = MaterialTheme.typography.titleLarge
                                    )
                                    Text(
                                        text = " /满分：${state.totalScore}分",
                                        style = MaterialTheme.typography.titleSmall
                                    )
                                } else {
                                    // In every other mode, currentScore is shown as given after
                                    // the correct-rate label.
                                    Text("正确率：", style = MaterialTheme.typography.titleSmall)
                                    Text(
                                        text = state.currentScore,
                                        color = accent5,
                                        style = MaterialTheme.typography.titleLarge
                                    )
                                }
                            }
                        }
                        // 学生作答限时高度，支持折叠
                        Column(
                            modifier = Modifier
                                .padding(horizontal = 16.dp)
                                .fillMaxWidth()
                                .weight(1f)
                                .verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.spacedBy(16.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            // A blank URL, including an empty one, shows the no-image placeholder
                            // instead of an empty image slot.
                            if (state.sheetUrl.isNotBlank()) {
                                // isExpand comes from showExpanded, and onExpand writes it back,
                                // so the flag lives in the activity's composition and not inside
                                // ExpandImage.
                                ExpandImage(
                                    modifier = Modifier.fillMaxWidth(),
                                    isExpand = showExpanded,
                                    model = state.sheetUrl,
                                    onExpand = { showExpanded = it }
                                )
                            } else {
                                // The placeholder gets the surface colour and 16dp vertical
                                // padding so it reads as a block inside the scroll area.
                                EmptyView(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(MaterialTheme.colorScheme.surface)
                                        .padding(vertical = 16.dp),
                                    placeholder = com.jalrenex.lib.R.drawable.img_state_empty_img,
                                    msg = "无作答图片！"
                                )
                            }
                            // 答案和解析
                            QuestionDetail(
                                title = "【答案】",
                                div = state.answerDiv
                            )
                            // Answer and analysis share one layout. They differ only in title and
                            // in which div string from questionState is rendered.
                            QuestionDetail(
                                title = "【解析】",
                                div = state.analysisDiv
                            )
                        }
                    }
                }
                // The mask is drawn after the page Column inside the scaffold, so it lies above
                // the content and follows the same loading value the empty-view check uses.
                LoadingMask(state.loading)
            }
        }
    }

    /**
     * Shows a section title, an 8dp gap, and then the shared Question renderer for the given div
     * string.
     */
    @Composable
    private fun QuestionDetail(title: String, div: String) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            Question(
                questionDiv = div
            )
        }
    }

    /**
     * Shows an image that starts clamped to 120dp when it is taller than that, with an
     * expand/collapse toggle under it. On the first layout with a non-zero height, the image is
     * measured at its natural height, because isImageTooHigh starts false and no clamp is applied
     * yet. That pixel height is converted to dp and compared with limitHeight. For example, at
     * density 3.0 a 600px image is 200dp, which is over 120dp, so it is marked too high. The
     * isImageLoaded latch stops any later measurement, so the clamped 120dp layout never resets
     * the flag.
     */
    @Composable
    private fun ExpandImage(
        modifier: Modifier = Modifier,
        isExpand: Boolean,
        model: Any,
        onExpand: (Boolean) -> Unit
    ) {
        val context = LocalContext.current
        val density = LocalDensity.current

        // The three values are remembered without keys, so they keep their first measurement for
        // as long as this composable stays in the same place in the composition.
        val limitHeight = remember { mutableIntStateOf(120) }
        val isImageTooHigh = remember { mutableStateOf(false) }
        val isImageLoaded = remember { mutableStateOf(false) }

        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AsyncImage(
                model = model,
                contentDescription = null,
                modifier =
                    Modifier.fillMaxWidth()
                        .then(
                            if (!isExpand && isImageTooHigh.value) {
                                // The clamp applies only while collapsed and only after the image
                                // is known to be too high. Top-centre alignment keeps the top of
                                // the width-filled image in view.
                                Modifier.height(limitHeight.intValue.dp)
                            } else Modifier
                        )
                        .onGloballyPositioned(
                            onGloballyPositioned = { coordinates ->
                                if (!isImageLoaded.value && coordinates.size.height > 0) {
                                    // The latch is set before measuring, so this block runs at
                                    // most once. The height > 0 guard skips the empty layout that
                                    // happens before the image has loaded.
                                    isImageLoaded.value = true
                                    // 图片真实高度
                                    val realHeight = with(density) {
                                        coordinates.size.height.toDp()
                                    }
                                    // The comparison is in dp, so the same image is judged the
                                    // same way across screen densities.
                                    isImageTooHigh.value = realHeight > limitHeight.intValue.dp
                                }
                            }
                        )
                        .clickableSingle {
                            // Tapping the image opens a preview of the same model, whether it is
                            // collapsed or expanded.
                            previewImage(context, model)
                        },
                alignment = Alignment.TopCenter,
                contentScale = ContentScale.FillWidth
            )
            // Images at or under the limit never show the toggle, so they are always drawn at full
            // height.
            if (isImageTooHigh.value == true) {
                Row(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .clickableSingle {
                            // The new value is the opposite of the flag the caller passed in, and
                            // the caller stores it. Without the caller's update, the toggle would
                            // have no effect.
                            onExpand(!isExpand)
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The up icon with "收起" shows while expanded, and the down icon with "展开"
                    // shows while collapsed.
                    Icon(
                        painter = painterResource(
                            if (isExpand) com.jalrenex.lib.R.drawable.ic_expand_collapse_up else com.jalrenex.lib.R.drawable.ic_expand_collapse_down
                        ),
                        contentDescription = null,
                        tint = Color.Unspecified
                    )
                    Text(
                        text = if (isExpand) "收起" else "展开",
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }

    /**
     * Shows the whole-paper score board. The colour switches to primary on a full score or a 100
     * correct rate, and to accent5 otherwise.
     */
    @Composable
    private fun WholeLabel(
        scoreMode: Int,
        currentScore: String,
        totalScore: String,
        answer: String
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // scoreMode 1 shows scores, and every other value shows correct rate, which matches
            // the single-question row.
            if (scoreMode == 1) {
                // 分数
                // 两处红色：得分（之后） 满分（不相等） 正确率（不等于100）

                Text("得分：", style = MaterialTheme.typography.titleSmall)
                // 是否相等
                val isFullScore = currentScore == totalScore
                // With a non-blank answer, answer "A" and currentScore "8" give "A/8分" followed by
                // "满分：10". isFullScore is a plain string comparison, so both values must be
                // formatted the same way to count as full.
                if (answer.isNotBlank()) {
                    // 需要斜杠
                    Text(
                        text = "$answer/$currentScore" + "分",
                        color = if (isFullScore) MaterialTheme.colorScheme.primary else accent5,
                        style = MaterialTheme.typography.titleLarge
                    )
                    Text(text = "满分：$totalScore", style = MaterialTheme.typography.titleSmall)
                } else {
                    // Without an answer, the large text is just currentScore, followed by
                    // "/满分：10".
                    Text(
                        text = currentScore,
                        color = if (isFullScore) MaterialTheme.colorScheme.primary else accent5,
                        style = MaterialTheme.typography.titleLarge
                    )
                    Text(text = "/满分：${totalScore}", style = MaterialTheme.typography.titleSmall)
                }

            } else {
                //正确率
                val isEq = currentScore == "100"
                // With an answer, the coloured answer comes first, then "/正确率：85%" for
                // currentScore "85".
                if (answer.isNotBlank()) {
                    Text(
                        text = answer,
                        color = if (isEq) MaterialTheme.colorScheme.primary else accent5,
                        style = MaterialTheme.typography.titleLarge
                    )
                    Text(
                        text = "/正确率：${currentScore}%",
                        style = MaterialTheme.typography.titleSmall
                    )
                } else {
                    // Without an answer, the label is followed by the coloured rate, for example
                    // "85%".
                    Text("正确率：", style = MaterialTheme.typography.titleSmall)
                    Text(
                        text = currentScore + "%",
                        color = if (isEq) MaterialTheme.colorScheme.primary else accent5,
                        style = MaterialTheme.typography.titleLarge
                    )
                }
            }
        }
    }

    /**
     * Both entry points write the extras keys that onCreate reads, so renaming a key on either
     * side breaks the link.
     */
    companion object {
        /**
         * @param scoreMode 批改模式：1 为分数，其余为正确率
         * @param homeworkID 作业ID
         * @param sheetDetailID 单题评语ID
         */
        fun start(
            context: Context?,
            scoreMode: Int,
            homeworkID: Int,
            sheetDetailID: Long,
            studentID: Int,
            questionNum: String?
        ) {
            // A null context builds no intent, and nothing is started.
            val intent = Intent(context ?: return, StuCmtQuestionDetailActivity::class.java)
            // isWhole is written as false, so this entry point always opens the single-question
            // layout.
            val extras = Bundle().apply {
                putBoolean("isWhole", false)
                putInt("scoreMode", scoreMode)
                putInt("homeworkID", homeworkID)
                putLong("sheetDetailID", sheetDetailID)
                putInt("studentID", studentID)
                // A null questionNum leaves the key out, and onCreate then reads null for it.
                questionNum?.let { putString("questionNum", it) }
            }
            // The bundle is merged into the intent's extras as a whole.
            intent.putExtras(extras)
            // context is known to be non-null here because of the early return above, so the safe
            // call never skips the start.
            context?.startActivity(intent)
        }

        /**
         * Same as start, but isWhole is true and the whole-paper score strings are passed so the
         * board can be drawn from them.
         */
        fun startWhole(
            context: Context?,
            scoreMode: Int,
            homeworkID: Int,
            sheetDetailID: Long,
            studentID: Int,
            questionNum: String?,
            currentScore: String?,
            totalScore: String?,
            answer: String?,
        ) {
            // Unlike start, there is no early return, so the intent is built from context as
            // given.
            val intent = Intent(context, StuCmtQuestionDetailActivity::class.java)
            val extras = Bundle().apply {
                putBoolean("isWhole", true)
                putInt("scoreMode", scoreMode)
                putInt("homeworkID", homeworkID)
                putLong("sheetDetailID", sheetDetailID)
                putInt("studentID", studentID)
                // Each nullable string is stored only when present. Missing score strings reach
                // Init as "" through the defaults in onCreate.
                questionNum?.let { putString("questionNum", it) }
                currentScore?.let { putString("currentScore", it) }
                totalScore?.let { putString("totalScore", it) }
                answer?.let { putString("answer", it) }
            }
            intent.putExtras(extras)
            // The safe call starts the activity only when a context was given.
            context?.startActivity(intent)
        }
    }
}
