/*
 * Shows one evaluation task for one student at a time. The activity reads the task, role, student
 * and subject IDs from its launching Intent, turns them into a QualityUiIntent.Init for QualityVM,
 * and redraws from the view model's uiState flow. Student switches, option choices, commit and
 * dialog dismissal go back to the view model as QualityUiIntent values, and student switches also
 * scroll the shared LazyListState. The header, StudentCard, the SurveyQu list and CommitDialog all
 * read the same state snapshot. Callers open the screen through start, and when the screen closes
 * with a positive stuID, that ID is returned as the activity result.
 */
package com.selrito.jzjx.commonlib.ui.activity.quality

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.accent2
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF4
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.widget.IconButton
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.def.QualityDef
import com.selrito.jzjx.commonlib.drive.quality.QualitySurveyEntity
import com.selrito.jzjx.commonlib.drive.quality.QualitySurveyOption
import com.selrito.jzjx.commonlib.drive.quality.QualityUiIntent
import com.selrito.jzjx.commonlib.drive.quality.QualityUiState
import com.jalrenex.lib.ui.clickNoRipple
import com.selrito.jzjx.commonlib.utils.displaySchoolClass
import com.selrito.jzjx.commonlib.vm.quality.QualityVM
import kotlinx.coroutines.launch

/**
 * 考评页面
 */
class QualityActivity : ComposeActivity() {

    /**
     * Builds the whole screen inside setContent. The view model comes from viewModel(), so it is
     * scoped to this activity and not rebuilt on recomposition. uiState is collected as Compose
     * state, so each new state snapshot recomposes the tree below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar(darkIcons = false)
            val context = LocalContext.current
            val vm: QualityVM = viewModel()
            val uiState by vm.uiState.collectAsState()
            // Reads the launch extras when the lifecycle reports ON_CREATE. Missing extras fall
            // back to -1 for the IDs, 0 for markedCount and an empty task name.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                val taskID = intent.getIntExtra("taskID", -1)
                val taskName = intent.getStringExtra("taskName") ?: ""
                val markedCount = intent.getIntExtra("markedCount", 0)
                val role = intent.getIntExtra("role", -1)
                val stuID = intent.getIntExtra("stuID", -1)
                val subjectID = intent.getIntExtra("subjectID", -1)
                // subjectID is sent as null when it is negative. start omits the extra when its
                // subjectID is null, getIntExtra then returns -1, and takeIf turns -1 back into
                // null. So a subject of 5 arrives as 5, and no subject arrives as null.
                vm.dispatch(QualityUiIntent.Init(
                    taskID = taskID,
                    taskName = taskName,
                    markedCount = markedCount,
                    role = role,
                    stuID = stuID,
                    subjectID = subjectID.takeIf { it >= 0 }
                ))
            }
            // The list state is remembered here, above both StudentCard and the LazyColumn, so the
            // previous/next callbacks and the commit dialog scroll the same list the questions are
            // drawn in.
            val listState = rememberLazyListState()
            // Keyed on Unit, so loadStudents runs once when this content first enters composition,
            // not on every recomposition. It receives the view model, the list state and the
            // context.
            LaunchedEffect(Unit) {
                loadStudents(vm, listState, context)
            }
            // System back and the title bar's back arrow take the same path. The result is set
            // before finish(), because a result set after an activity finishes is not delivered to
            // the caller.
            BackHandler {
                backStuID(uiState)
                finish()
            }
            JZJXScaffold {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding()
                ) {
                    // The Box draws the title, task text and StudentCard over the 190dp header
                    // image, which FillBounds stretches to the full width.
                    Box {
                        Image(
                            painter = painterResource(id = R.drawable.img_quality_head_bg),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(190.dp),
                            contentScale = ContentScale.FillBounds
                        )
                        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                            TitleBar(
                                title = "",
                                backgroundColor = Color.Transparent,
                                titleColor = Color.White,
                                iconColor = Color.White,
                                onBack = {
                                    backStuID(uiState)
                                    finish()
                                }
                            )
                            Text(
                                text = uiState.taskName,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp),
                                color = Color.White,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Medium
                            )
                            // Progress line made of the role text, then the subject name (nothing
                            // when it is null), then the marked count over QualityDef.stuList.size
                            // in full-width brackets. For example, role text "A", no subject and 3
                            // marked of 40 gives "A（3/40）".
                            Text(
                                text = uiState.roleText + (uiState.subjectName ?: "") + "（${uiState.markedCount}/${QualityDef.stuList.size}）",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp),
                                color = Color.White,
                                fontSize = 12.sp
                            )

                            // Each navigation callback dispatches StuPrevious or StuNext first and
                            // then starts the scroll in lifecycleScope. The click callback cannot
                            // suspend, and a coroutine in that scope ends with the activity.
                            StudentCard(
                                avatar = uiState.avatar,
                                name = uiState.stuName,
                                grade = uiState.grade,
                                clsNumber = uiState.clsNumber,
                                isEnabledPrevious = uiState.isEnabledPrevious,
                                isEnabledNext = uiState.isEnabledNext,
                                onPrevious = {
                                    vm.dispatch(QualityUiIntent.StuPrevious)
                                    lifecycleScope.launch { scrollToPrevious(listState) }
                                },
                                onNext = {
                                    vm.dispatch(QualityUiIntent.StuNext)
                                    lifecycleScope.launch { scrollToNext(listState) }
                                }
                            )
                        }
                    }

                    // The question list is shown for every loading state except EMPTY and ERROR;
                    // those two show EmptyView in its place.
                    if (uiState.loadingState != LoadingState.EMPTY && uiState.loadingState != LoadingState.ERROR) {
                        Spacer(modifier = Modifier.height(8.dp))
                        // weight(1f) gives the list the height left under the header, so the
                        // questions scroll inside that area instead of pushing the header off
                        // screen.
                        LazyColumn(
                            modifier = Modifier
                                .weight(1f)
                                .background(Color.White),
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = Arrangement.spacedBy(28.dp),
                            state = listState
                        ) {
                            // Each question reports a tap as (question index, option index). The
                            // pair is forwarded unchanged as EditSurvey, so the view model decides
                            // which option becomes selected.
                            items(uiState.surveyList) {
                                SurveyQu(it) { qu, option ->
                                    vm.dispatch(QualityUiIntent.EditSurvey(qu, option))
                                }
                            }
                            // The commit button is added as the last list item, and only when
                            // there are questions, so it scrolls with them and is absent for an
                            // empty survey.
                            if (uiState.surveyList.isNotEmpty()) {
                                item {
                                    TextButton(
                                        onClick = { vm.dispatch(QualityUiIntent.Commit) },
                                        modifier = Modifier
                                            .padding(16.dp)
                                            .fillMaxWidth(),
                                        shape = CircleShape,
                                        colors = ButtonDefaults.textButtonColors(
                                            containerColor = MaterialTheme.colorScheme.primary,
                                            contentColor = Color.White
                                        ),
                                        contentPadding = PaddingValues(vertical = 8.dp)
                                    ) {
                                        Text(text = "")
                                    }
                                }
                            }
                        }
                    } else
                        EmptyView(loadingState = uiState.loadingState)
                }

                // LoadingDialog and CommitDialog sit outside the Column so they overlay the
                // content. Both are driven only by uiState, and CommitDialog shows while
                // isShowCommitDialog is true.
                LoadingDialog(uiState.loadingState)
                // hasNext reuses isEnabledNext, so the dialog offers the next-student button only
                // when StudentCard would show its next arrow.
                CommitDialog(
                    isShow = uiState.isShowCommitDialog,
                    hasNext = uiState.isEnabledNext,
                    onNext = {
                        vm.dispatch(QualityUiIntent.StuNext)
                        lifecycleScope.launch { scrollToNext(listState) }
                    },
                    onExit = { finish() },
                    onDismiss = { vm.dispatch(QualityUiIntent.ShowCommitDialog(false)) }
                )
            }
        }
    }

    /**
     * Sets RESULT_OK with the current stuID only when that ID is positive. For 0 or the -1 default
     * nothing is set, so the caller receives the platform's default cancelled result.
     */
    private fun backStuID(uiState: QualityUiState) {
        if (uiState.stuID > 0) {
            val data = Intent().apply {
                putExtra("stuID", uiState.stuID)
            }
            setResult(RESULT_OK, data)
        }
    }

    /**
     * Student header row. When disabled, the previous and next arrows are replaced by 16dp
     * spacers, so the avatar and text stay in the same place either way. The two weighted spacers
     * split the leftover width evenly, which places the grade between the name and the class
     * label.
     */
    @Composable
    private fun StudentCard(
        avatar: String?,
        name: String,
        grade: String,
        clsNumber: String,
        isEnabledPrevious: Boolean,
        isEnabledNext: Boolean,
        onPrevious: () -> Unit,
        onNext: () -> Unit
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(16.dp, 16.dp, 0.dp, 0.dp)
                )
                .padding(horizontal = 20.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (isEnabledPrevious)
                IconButton(
                    modifier = Modifier.size(16.dp),
                    painter = painterResource(id = R.drawable.ic_previous_n),
                    pressedPainter = painterResource(id = R.drawable.ic_previous_s),
                    contentDescription = null,
                    onClick = onPrevious
                )
            else Spacer(modifier = Modifier.size(16.dp))
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The default head image is drawn while the avatar loads and when loading fails.
                AsyncImage(
                    model = avatar,
                    contentDescription = null,
                    modifier = Modifier
                        .size(45.dp)
                        .clip(CircleShape),
                    placeholder = painterResource(R.drawable.ic_def_head),
                    error = painterResource(R.drawable.ic_def_head)
                )
                Spacer(modifier = Modifier.width(16.dp))
                Text(
                    text = name,
                    color = fontTitleColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = grade,
                    color = fontContentColor,
                    fontSize = 16.sp
                )
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = clsNumber.displaySchoolClass(),
                    color = fontContentColor,
                    fontSize = 16.sp
                )
            }
            if (isEnabledNext)
                IconButton(
                    modifier = Modifier.size(16.dp),
                    painter = painterResource(id = R.drawable.ic_next_n),
                    pressedPainter = painterResource(id = R.drawable.ic_next_s),
                    contentDescription = null,
                    onClick = onNext
                )
            else Spacer(modifier = Modifier.size(16.dp))
        }
    }

    /**
     * Draws one question: a number badge, a type badge, the question text and a bordered option
     * list. Option taps are reported through onEdit with this entity's index first and the
     * option's index second.
     */
    @Composable
    fun SurveyQu(entity: QualitySurveyEntity, onEdit: (Int, Int) -> Unit) {
        Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = entity.quNumber,
                    modifier = Modifier
                        .widthIn(min = 27.dp)
                        .background(color = accent2, shape = RoundedCornerShape(4.dp))
                        .padding(4.dp),
                    color = Color.White,
                    fontSize = 12.sp
                )
                // Type names longer than 10 characters are cut with the inclusive range 0..10,
                // which keeps 11 characters. A 15-character name therefore shows its first 11.
                Text(
                    text = if (entity.typeName.length > 10) entity.typeName.substring(
                        0..10
                    ) else entity.typeName,
                    modifier = Modifier
                        .background(color = accent1, shape = RoundedCornerShape(4.dp))
                        .padding(4.dp),
                    color = Color.White,
                    fontSize = 12.sp
                )
            }
            Text(
                text = entity.content,
                color = fontTitleColor,
                fontSize = 14.sp
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, colorLine)
            ) {
                // A divider is drawn before the option whose index is 0 and after every option.
                // That option gets lines above and below, and each following option shares the
                // line drawn after the one before it.
                entity.options.forEach { option ->
                    if (option.index == 0) HorizontalDivider(color = colorLine)
                    SurveyOption(
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp, vertical = 16.dp),
                        option
                    ) { onEdit(entity.index, it) }
                    HorizontalDivider(color = colorLine)
                }
            }
        }
    }

    /**
     * One selectable option row. The click passes option.index rather than the list position.
     * Selection changes only the icon and its tint, never the text colour.
     */
    @Composable
    private fun SurveyOption(
        modifier: Modifier = Modifier,
        option: QualitySurveyOption,
        onClick: (Int) -> Unit
    ) {
        Row(
            modifier = modifier.clickNoRipple { onClick(option.index) },
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            val color = if (option.isSelected) MaterialTheme.colorScheme.primary else colorLine
            Icon(
                painter = painterResource(id = if (option.isSelected) R.drawable.ic_check_circle_s else R.drawable.ic_check_circle_n),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 2.dp)
                    .size(16.dp),
                tint = color
            )
            Text(
                text = option.content,
                color = fontTitleColor,
                fontSize = 14.sp,
            )
        }
    }

    /**
     * Success dialog shown after a commit. Returning early when isShow is false removes the Dialog
     * from composition, which is how it closes.
     */
    @Composable
    private fun CommitDialog(
        isShow: Boolean,
        hasNext: Boolean,
        onNext: () -> Unit,
        onExit: () -> Unit,
        onDismiss: () -> Unit
    ) {
        if (!isShow) return
        // Back press and outside taps are turned off, so the dialog stays open until one of its
        // buttons is used.
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false
            )
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(16.dp),
                    )
                    .padding(28.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_success_tch),
                    contentDescription = null,
                    modifier = Modifier.size(40.dp),
                    tint = Color.Unspecified
                )
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = "考评提交成功！",
                    color = fontTitleColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
                Spacer(modifier = Modifier.height(20.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    TextButton(
                        onClick = onExit,
                        modifier = Modifier.weight(1f),
                        shape = CircleShape,
                        colors = ButtonDefaults.textButtonColors(
                            containerColor = whiteF4,
                            contentColor = Color.White
                        ),
                        contentPadding = PaddingValues(0.dp, 8.dp)
                    ) { Text(text = "") }
                    if (hasNext)
                        // Next runs onNext before onDismiss, so StuNext and its scroll are issued
                        // before the dialog is hidden. This button is left out when there is no
                        // next student, and the weighted exit button then takes the whole row.
                        TextButton(
                            onClick = {
                                onNext()
                                onDismiss()
                            },
                            modifier = Modifier.weight(1f),
                            shape = CircleShape,
                            colors = ButtonDefaults.textButtonColors(
                                containerColor = MaterialTheme.colorScheme.primary,
                                contentColor = Color.White
                            ),
                            contentPadding = PaddingValues(0.dp, 8.dp)
                        ) { Text(text = "") }
                }
            }
        }
    }

    companion object {
        /**
         * Launches the screen. subjectID is put only when it is non-null, and QualityActivity
         * reads an absent extra back as null. With a launcher, the activity starts for a result
         * whose Intent can carry stuID. Without one, it starts through context, and a null context
         * starts nothing.
         */
        fun start(
            context: Context?,
            taskID: Int,
            taskName: String,
            markedCount: Int,
            role: Int,
            stuID: Int,
            subjectID: Int?,
            launcher: ActivityResultLauncher<Intent>? = null
        ) {
            val intent = Intent(context, QualityActivity::class.java).apply {
                putExtra("taskID", taskID)
                putExtra("taskName", taskName)
                putExtra("markedCount", markedCount)
                putExtra("role", role)
                putExtra("stuID", stuID)
                subjectID?.let {
                    putExtra("subjectID", it)
                }
            }
            if (launcher == null) context?.startActivity(intent)
            else launcher.launch(intent)
        }
    }
}
