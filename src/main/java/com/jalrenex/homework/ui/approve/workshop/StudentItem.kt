/*
 * Renders one student's card in the approval list and lets the teacher select the student, open
 * the original paper, request an AI comment and enter or pick a score. StudentItem draws the white
 * bordered card and its edited tint. It then fades between two layouts: StudentItemNormal, which
 * embeds ScorePanel inline, and StudentItemExtreme, which hands scoring to a dialog through
 * onShowPanelDialog. Both layouts pick between the full image and the score and answer region
 * images the same way, and both put a DashScoreLabel on top. DashScoreLabel colours and words the
 * score according to the question's ApproveScorePanelType.
 */
package com.jalrenex.homework.ui.approve.workshop

import android.util.Log
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalrenex.homework.R
import com.jalrenex.homework.driver.ApproveEvent
import com.jalrenex.homework.entity.approve.QuestionNumEntity
import com.jalrenex.homework.entity.approve.ScorePanelEntity
import com.jalrenex.homework.entity.approve.StudentEntity
import com.jalrenex.homework.enums.ApproveQuestionType
import com.jalrenex.homework.enums.ApproveScorePanelType
import com.jalrenex.homework.ui.approve.ScorePanel
import com.jalrenex.homework.vm.approve.LocalApproveVM
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.CompositeUtil
import com.jalrenex.lib.util.extension.dashedBorder
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.util.extension.scaleNumber

/**
 * 学生列表Item
 */
@Composable
fun StudentItem(
    isModeNormal: Boolean,
    isLandscape: Boolean,
    isShowAnswerRegion: Boolean,
    isShowScoreRegion: Boolean,
    question: QuestionNumEntity,
    entity: StudentEntity,
    scorePanelList: List<ScorePanelEntity>,
    onCustom: (StudentEntity) -> Unit,
    onPanelConfirm: (StudentEntity, Set<ScorePanelEntity>) -> Unit,
    onInputConfirm: (StudentEntity, Double) -> Unit,
    onOriginPaper: (StudentEntity) -> Unit,
    onAiComment: (StudentEntity) -> Unit,
    onShowPanelDialog: (StudentEntity) -> Unit,
    onSelectedStudent: (StudentEntity) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clip(RoundedCornerShape(4.dp))
            .background(color = Color.White)
            .border(0.5.dp,
                colorLine, RoundedCornerShape(4.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        // matchParentSize sizes the tint to the Box without adding to its measured size. Because
        // it is emitted before the Crossfade, the card content is drawn over it.
        if (entity.isEdited) {
            Spacer(
                Modifier
                    .matchParentSize()
                    .background(Color.Red.copy(0.05f))
            )
        }
        // The lambda's `it` is used rather than isModeNormal, so the layout that is fading out
        // keeps its old mode until the fade ends.
        Crossfade(
            targetState = isModeNormal,
        ) {
            when (it) {
                // The callbacks here close over entity, so StudentItemNormal reports only the new
                // value; each inner `it` shadows the Crossfade state.
                true -> {
                    //普通模式
                    StudentItemNormal(
                        isLandscape = isLandscape,
                        isShowAnswerRegion = isShowAnswerRegion,
                        isShowScoreRegion = isShowScoreRegion,
                        question = question,
                        entity = entity,
                        scorePanelList = scorePanelList,
                        onCustom = {
                            onCustom(entity)
                        },
                        onPanelConfirm = {
                            onPanelConfirm(entity, it)
                        },
                        onInputConfirm = {
                            onInputConfirm(entity, it)
                        },
                        onClickOrigin = onOriginPaper,
                        onAiComment = onAiComment,
                        onSelectedStudent = onSelectedStudent
                    )
                }

                else -> {
                    //精简模式
                    StudentItemExtreme(
                        isLandscape = isLandscape,
                        isShowAnswerRegion = isShowAnswerRegion,
                        isShowScoreRegion = isShowScoreRegion,
                        question = question,
                        entity = entity,
                        onShowPanelDialog = onShowPanelDialog,
                        onSelectedStudent = onSelectedStudent
                    )
                }
            }
        }
    }
}

/**
 * 普通模式
 */
@Composable
private fun StudentItemNormal(
    isLandscape: Boolean,
    isShowAnswerRegion: Boolean,
    isShowScoreRegion: Boolean,
    question: QuestionNumEntity,
    entity: StudentEntity,
    scorePanelList: List<ScorePanelEntity>,
    onCustom: () -> Unit,
    onPanelConfirm: (Set<ScorePanelEntity>) -> Unit,
    onInputConfirm: (Double) -> Unit,
    onClickOrigin: (StudentEntity) -> Unit,
    onAiComment: (StudentEntity) -> Unit,
    onSelectedStudent: (StudentEntity) -> Unit,
    maskColor: Color = Color.Red.copy(alpha = 0.05f)
) {
    // The Context is used only to show the toast when input is rejected.
    val token = LocalContext.current
    val vm = LocalApproveVM.current
    // isSubjective needs scoreMode == 1 and a SUBJECTIVE or COMPOSITE type. With scoreMode 2 and
    // SUBJECTIVE it is false, so ScorePanel gets no edit field.
    val isSubjective = question.scoreMode == 1 && (question.questionType == ApproveQuestionType.SUBJECTIVE || question.questionType == ApproveQuestionType.COMPOSITE)
    // showPanel is false for MARK questions or whenever isSubjective holds; the panel then
    // receives an empty preselection instead of entity.selectedPanel.
    val showPanel = !(question.questionType == ApproveQuestionType.MARK || isSubjective)
    val focusManager = LocalFocusManager.current
    // remember is keyed on entity.studentScore, so the text field keeps its own copy of the score
    // across recompositions. It is reset by a failed confirm, a panel confirm, or when
    // entity.studentScore changes from outside.
    val scoreContent = remember(entity.studentScore) {
        // A null score starts the field empty; otherwise the field shows the scaleNumber text of
        // the score.
        mutableStateOf(
            entity.studentScore?.scaleNumber() ?: ""
        )
    }
    // A tap anywhere on the card selects the student. The time of 200L here is shorter than the
    // 800L used on the AI and 原卷 links.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp)
            .clickIntervalNoRipple(time = 200L) { onSelectedStudent(entity) },
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        //姓名、AI和原卷
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            //选择框、姓名和AI
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // In this layout the checkbox icon has no click of its own; selection comes from
                // the card-wide click, while in StudentItemExtreme the icon itself is the click
                // target.
                Icon(
                    painter = painterResource(if (entity.isSelected) com.jalrenex.lib.R.drawable.ic_check_square_s else com.jalrenex.lib.R.drawable.ic_check_square_n),
                    null,
                    modifier = Modifier.size(18.dp).background(Color.White),
                    tint = if (entity.isSelected) MaterialTheme.colorScheme.primary else colorLine
                )
                // The name sits in a weight(1f) row and is cut to one ellipsized line, so a long
                // name never pushes the 原卷 link out.
                Text(
                    text = entity.studentName,
                    color = if (entity.isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.typography.titleMedium.color,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium
                )
                // The AI link appears only before the student has been marked, and never for
                // OBJECTIVE or COMPOSITE questions.
                if (!entity.isEdited && question.questionType != ApproveQuestionType.OBJECTIVE && question.questionType != ApproveQuestionType.COMPOSITE) {
                    Text(
                        text = "AI",
                        modifier = Modifier.clickIntervalNoRipple(time = 800L) { onAiComment(entity) },
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
            // The 原卷 link is shown for every question type and edit state.
            Text(
                text = "原卷",
                modifier = Modifier.clickIntervalNoRipple(time = 800L) { onClickOrigin(entity) },
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        //图纸和分数标签
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Color.White),
            contentAlignment = Alignment.TopStart
        ) {
            //图纸
            if (!isShowAnswerRegion && !isShowScoreRegion) {
                // The full image is shown only when neither region flag is set. widthIn sets a
                // 150.dp minimum width only, and FillWidth scales the height to follow the width.
                AsyncImage(
                    model = entity.image,
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .widthIn(150.dp),
                    contentScale = ContentScale.FillWidth
                )
            } else {
                // When both flags are set, the score region image is stacked above the answer
                // region image.
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    //分数图
                    if (isShowScoreRegion) {
                        AsyncImage(
                            model = entity.scoreRegionImage,
                            contentDescription = null,
                            modifier = Modifier.widthIn(150.dp),
                            contentScale = ContentScale.FillWidth
                        )
                    }
                    //答案图
                    if (isShowAnswerRegion) {
                        AsyncImage(
                            model = entity.answerRegionImage,
                            contentDescription = null,
                            modifier = Modifier.widthIn(150.dp),
                            contentScale = ContentScale.FillWidth
                        )
                    }
                }
            }

            // This tint is drawn after the images, so it covers them, and before the score label,
            // so the label stays untinted on top. Kotlin's && binds tighter than ||, so the label
            // appears for every non-OBJECTIVE question but for an OBJECTIVE one only once
            // isEdited.
            if (entity.isEdited) {
                Spacer(
                    Modifier
                        .matchParentSize()
                        .background(maskColor)
                )
            }
            //未评阅的选择题不显示分数
            if (question.questionType == ApproveQuestionType.OBJECTIVE && entity.isEdited || question.questionType != ApproveQuestionType.OBJECTIVE) {
                //分数
                DashScoreLabel(
                    modifier = Modifier.align(Alignment.TopEnd),
                    type = question.scorePanelType,
                    entity = entity,
                    fullScore = question.fullScore,
                )
            }
        }
        //评分板块
        ScorePanel(
            modifier = Modifier.fillMaxWidth(),
            isShowEdit = isSubjective,
            question = question,
            defSelectedPanel = if (showPanel) entity.selectedPanel else emptySet(),
            scorePanelList = scorePanelList,
            inputValue = scoreContent.value,
            onInputFocus = {
                if (it.hasFocus) {
                    // Gaining focus asks the view model to show the input mask for this student.
                    vm.dispatch(
                        ApproveEvent.ShowInputMask(
                            isShow = true,
                            entity = entity
                        )
                    )
                } else {
                    // Losing focus, including the clearFocus issued by onInputDone, submits the
                    // current field text. The view model's callback decides whether the score is
                    // kept or reverted.
                    vm.dispatch(
                        ApproveEvent.ConfirmInput(
                            entity = entity,
                            value = scoreContent.value
                        ) { isSuccess ->
                            if (isSuccess) {
                                // This runs only after the view model accepts the text. "3.5"
                                // gives 3.5, and text that does not parse falls back to 0.0.
                                val newScore = scoreContent.value.toDoubleOrNull() ?: 0.0
                                onInputConfirm(newScore)
                            } else {
                                // The toast reuses the Context read at the top of the function.
                                ToastCompose.showShort(token, "输入有误")
                                // Rejected text is replaced by the entity's stored score: 4.0
                                // turns back into its scaleNumber text, and null clears the field.
                                scoreContent.value = entity.studentScore?.scaleNumber() ?: ""
                            }
                        }
                    )
                    // Logging happens only when ClientUtil.isDebug() returns true.
                    if (ClientUtil.isDebug()) Log.d("KeyboardStatus", "结束")
                }
            },
            onInputValue = {
                scoreContent.value = it
            },
            onInputDone = {
                focusManager.clearFocus()
            },
            onCustom = onCustom,
            onSelected = { selectedSet, _, score ->
                if (score != null) {
                    // When the panel supplies a score, the text field mirrors it, so a later focus
                    // loss confirms that value. A null score leaves the text as it was, and
                    // onPanelConfirm is still called with the selected set.
                    scoreContent.value = score.scaleNumber()
                }
                onPanelConfirm(selectedSet)
            }
        )
    }
}

/**
 * 精简模式
 */
@Composable
private fun StudentItemExtreme(
    isLandscape: Boolean,
    isShowAnswerRegion: Boolean,
    isShowScoreRegion: Boolean,
    question: QuestionNumEntity,
    entity: StudentEntity,
    onShowPanelDialog: (StudentEntity) -> Unit,
    onSelectedStudent: (StudentEntity) -> Unit,
    maskColor: Color = Color.Red.copy(alpha = 0.05f)
) {
    // Unlike the normal layout, the column has no click. Selection works only through the
    // checkbox, and scoring goes through the image tap.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        //选择框和分数
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            //选择框
            Icon(
                painter = painterResource(
                    if (entity.isSelected) com.jalrenex.lib.R.drawable.ic_check_square_s else com.jalrenex.lib.R.drawable.ic_check_square_n
                ),
                contentDescription = null,
                modifier = Modifier
                    .size(18.dp)
                    .background(Color.White)
                    .clickIntervalNoRipple(time = 200L) { onSelectedStudent(entity) },
                tint = if (entity.isSelected) MaterialTheme.colorScheme.primary else colorLine
            )
            // The weighted Spacer pushes the score label to the far end of the row. The label uses
            // the same rule as the normal layout: always shown for non-OBJECTIVE questions, and
            // for OBJECTIVE ones only after editing.
            Spacer(modifier = Modifier.weight(1f))
            //未评阅的选择题不显示分数
            if (question.questionType == ApproveQuestionType.OBJECTIVE && entity.isEdited || question.questionType != ApproveQuestionType.OBJECTIVE) {
                //分数
                DashScoreLabel(
                    type = question.scorePanelType,
                    entity = entity,
                    fullScore = question.fullScore
                )
            }
        }
        //图纸和分数标签
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Color.White)
                .clickIntervalNoRipple(time = 800L) {
                    // Any tap on the image area asks the caller to open the score panel dialog for
                    // this student; this layout has no inline scoring controls.
                    onShowPanelDialog(entity)
                },//点击唤起打分板
            contentAlignment = Alignment.TopStart
        ) {
            //图纸
            if (!isShowAnswerRegion && !isShowScoreRegion) {
                // The choice between the full image and the region images mirrors
                // StudentItemNormal: the full image appears only when both region flags are off.
                AsyncImage(
                    model = entity.image,
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .widthIn(150.dp),
                    contentScale = ContentScale.FillWidth
                )
            } else {
                // The score region image again comes first and the answer region image second when
                // both are enabled.
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    //分数图
                    if (isShowScoreRegion) {
                        AsyncImage(
                            model = entity.scoreRegionImage,
                            contentDescription = null,
                            modifier = Modifier.widthIn(150.dp),
                            contentScale = ContentScale.FillWidth
                        )
                    }
                    //答案图
                    if (isShowAnswerRegion) {
                        AsyncImage(
                            model = entity.answerRegionImage,
                            contentDescription = null,
                            modifier = Modifier.widthIn(150.dp),
                            contentScale = ContentScale.FillWidth
                        )
                    }
                }
            }


            //已经评阅的标记
            if (entity.isEdited) {
                // Because this Box has no score label, the tint covers everything in it, including
                // the images.
                Spacer(
                    Modifier
                        .matchParentSize()
                        .background(maskColor)
                )
            }
        }
    }
}

/**
 * 虚线分数标签
 */
@Composable
private fun DashScoreLabel(
    modifier: Modifier = Modifier,
    type: ApproveScorePanelType,
    entity: StudentEntity,
    fullScore: Double
) {
    // The colour is recomputed only when studentScore or type changes. A null score counts as 0.0,
    // so an unmarked student falls through to accent0; OPTION, RANGE and LEVEL always use accent0.
    val color = remember(entity.studentScore, type) {
        val score = entity.studentScore ?: 0.0
        when (type) {
            ApproveScorePanelType.JUDGE -> {
                when {
                    // For JUDGE the bounds are fixed rather than taken from fullScore. Exactly
                    // 100.0 takes the first colour, 50.0 or any value strictly between 0.0 and
                    // 100.0 takes the second, and 0.0, null or anything above 100.0 gets accent0.
                    score == 100.0 -> {
                        Color(0xFF1FA058)
                    }

                    score < 100.0 && score > 0.0 -> {
                        Color(0xFFFF8A00)
                    }

                    else -> {
                        accent0
                    }
                }
            }

            ApproveScorePanelType.SCORE -> {
                when {
                    // For SCORE the comparison uses fullScore. With fullScore 10.0, a score of
                    // 10.0 takes the first colour, 6.0 takes the second, and 0.0 or 12.0 gets
                    // accent0.
                    score == fullScore -> {
                        Color(0xFF1FA058)
                    }

                    score < fullScore && score > 0.0 -> {
                        Color(0xFFFF8A00)
                    }

                    else -> {
                        accent0
                    }
                }
            }

            else -> accent0
        }
    }
    // widthIn gives a 42.dp minimum so short values keep the same box. The fill uses the label
    // colour at alpha 0.1, and the dashed border uses the full colour.
    Box(
        modifier = modifier
            .widthIn(42.dp)
            .background(color.copy(alpha = 0.1f), RoundedCornerShape(4.dp))
            .dashedBorder(color, RoundedCornerShape(4.dp), 1.dp)
            .padding(4.dp),
        contentAlignment = Alignment.Center
    ) {
        when (type) {
            ApproveScorePanelType.JUDGE -> {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(
                            when {
                                // The nullable score is compared directly. 100.0 picks the correct
                                // icon and 0.0 the wrong icon; every other value, null included,
                                // gets the half icon.
                                entity.studentScore == 100.0 -> {
                                    R.drawable.ic_approve_correct
                                }

                                entity.studentScore == 0.0 -> {
                                    R.drawable.ic_approve_wrong
                                }

                                else -> {
                                    R.drawable.ic_approve_half
                                }
                            }
                        ), contentDescription = null, modifier = Modifier.size(16.dp),
                        tint = color
                    )
                    //正确率
                    if (entity.studentScore != 100.0 && entity.studentScore != 0.0 && entity.studentScore != 50.0) {
                        // The text is shown only when the score is not 100.0, 0.0 or 50.0. So 50.0
                        // shows just the half icon, 75.0 adds its percent() text, and null passes
                        // every check and shows 未评.
                        Text(
                            text = entity.studentScore?.percent() ?: "未评",
                            color = color,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }

            ApproveScorePanelType.SCORE -> {
                // A marked score appears as its scaleNumber text followed by 分; a null score shows
                // 未评.
                Text(
                    text = entity.studentScore?.let {
                        "${it.scaleNumber()}分"
                    } ?: "未评",
                    color = color,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleSmall,
                )
            }

            // OPTION shows the student's answer instead of a score, using 未填 when the answer is
            // null or blank. The colour stays accent0 whatever the score.
            ApproveScorePanelType.OPTION -> {
                Text(
                    text = if (entity.studentAnswer.isNullOrBlank()) "未填" else entity.studentAnswer,
                    color = accent0,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleSmall,
                )
            }

            // RANGE shows the bare scaleNumber text with no unit, or 未评 when there is no score.
            ApproveScorePanelType.RANGE -> {
                Text(
                    text = entity.studentScore?.scaleNumber() ?: "未评",
                    color = accent0,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleSmall,
                )
            }

            // LEVEL receives the nullable score unchanged and displays only the first component of
            // the pair that CompositeUtil.getLevel returns.
            ApproveScorePanelType.LEVEL -> {
                Text(
                    text = CompositeUtil.getLevel(entity.studentScore).first,
                    color = accent0,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleSmall,
                )
            }
        }
    }
}
