/*
 * Shows the knowledge points chosen for an exam-based assignment, each with its score rate and
 * question count, and lets the user delete a point, open question selection for a point, or go on
 * to a homework preview. The screen's parameter arrives as a Serializable intent extra and is
 * handed to ExamSelectedKngVM through an Init behavior. Each later change comes back through
 * vm.uiState and drives recomposition. Whenever the content recomposes, the current point list is
 * written back as the activity result, so any way of closing the screen returns it. Both
 * navigation helpers fill the shared HwkCache assign parameters before starting the next activity,
 * and a successful preview result clears them.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF7
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.entity.ExamKngEntity
import com.selrito.jzjx.commonlib.data.param.ExamSelectedKngParam
import com.selrito.jzjx.commonlib.drive.exam.ExamSelectedKngUiBehavior
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.activity.hwk.HwkAssignQuActivity
import com.selrito.jzjx.commonlib.ui.activity.hwk.HwkPreviewActivity
import com.selrito.jzjx.commonlib.vm.exam.ExamSelectedKngVM
import java.io.Serializable

class ExamSelectedKngActivity : ComposeActivity() {

    companion object {
        /**
         * The caller supplies its own launcher, so the "kng" result set by this screen is
         * delivered to whatever callback that launcher was registered with. The param must be
         * Serializable, because onCreate reads it back with getSerializableExtra.
         */
        fun start(
            context: Context?,
            param: ExamSelectedKngParam,
            launcher: ActivityResultLauncher<Intent>
        ) {
            val intent = Intent(context, ExamSelectedKngActivity::class.java).apply {
                putExtra("param", param)
            }
            launcher.launch(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            val vm: ExamSelectedKngVM = viewModel()
            val state by vm.uiState.collectAsState()

            // The constant key keeps this coroutine from restarting on recomposition, so VM
            // notifications are collected once for as long as the content stays composed.
            LaunchedEffect("notification") {
                collectUiNotifications(vm)
            }
            // A newly added lifecycle observer is brought up to the current state, so this fires
            // once per activity instance, including after recreation. It dispatches Init again
            // with the same extra.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                // Android 13 and later use the typed getSerializableExtra overload, while older
                // versions fall back to the untyped one.
                val param = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra(
                        "param",
                        ExamSelectedKngParam::class.java
                    )
                } else {
                    intent.getSerializableExtra("param")
                }
                // If the extra is missing or of another type, Init is never dispatched and the VM
                // keeps whatever state it already had.
                if (param is ExamSelectedKngParam) {
                    vm.dispatch(ExamSelectedKngUiBehavior.Init(param))
                }
            }
            // This fires on the first resume and again on returning from HwkAssignQuActivity, so
            // question counts chosen there appear in the list and in the total.
            LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
                vm.dispatch(ExamSelectedKngUiBehavior.UpdateKngQuCount)
            }

            // Because state is read in this scope, the result is rebuilt on each state change. The
            // back arrow, the system back and the add row all return RESULT_OK with the latest
            // list. toSet drops entries that are equal to one another, and the LinkedHashSet it
            // returns is Serializable, so the cast holds.
            val returnKng = Intent().apply {
                val kngList = state.kngList.toSet()
                putExtra("kng", kngList as Serializable)
            }
            setResult(Activity.RESULT_OK, returnKng)

            // Only a RESULT_OK from the preview clears HwkCache.assignParams. Any other result
            // leaves the values written by gotoHwkPreview in place.
            val launcher = rememberLauncherForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) {
                if (it.resultCode == Activity.RESULT_OK) {
                    HwkCache.clearAssignParams()
                }
            }
            JZJXScaffold(color = Color.White) {
                Column(
                    Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    TitleBar(title = "已选知识点", onBack = { finish() })
                    // The header weights of 5:2:1 plus a weight-1 spacer match the column weights
                    // in KngItem. The spacer sits over the delete-icon column, so changing one set
                    // of weights without the other misaligns the columns.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp)
                            .background(whiteF7),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "知识点",
                            modifier = Modifier
                                .weight(5f)
                                .padding(start = 16.dp),
                            color = fontTitleColor,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Start
                        )
                        Text(
                            text = "得分率",
                            modifier = Modifier.weight(2f),
                            color = fontTitleColor,
                            fontSize = 14.sp
                        )
                        Text(
                            text = "题量",
                            modifier = Modifier.weight(1f),
                            color = fontTitleColor,
                            fontSize = 14.sp
                        )
                        Spacer(modifier = Modifier.weight(1f))
                    }
                    // weight(1f) gives the list only the height left over, which keeps the bottom
                    // summary and button on screen however long the list grows.
                    LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
                        // Each row passes the screen-wide mode, level, subject and student from
                        // state together with its own point's ID and name. A delete is sent to the
                        // VM by knowledgeID.
                        items(state.kngList) {
                            KngItem(
                                kng = it,
                                onClick = { kng ->
                                    gotoQuSelect(
                                        mode = state.mode,
                                        levelID = state.levelID,
                                        subjectID = state.subjectID,
                                        studentID = state.studentID,
                                        kngID = kng.knowledgeID,
                                        kngName = kng.name
                                    )
                                },
                                onDelete = { kngID ->
                                    vm.dispatch(ExamSelectedKngUiBehavior.DeleteKng(kngID))
                                }
                            )
                        }
                        // This trailing item always follows the last point. It finishes the
                        // screen, and the result set above returns the current list to the caller.
                        item {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 16.dp)
                                    .clickNoRipple {
                                        finish()
                                    },
                                horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_add_circle_outline),
                                    contentDescription = null,
                                    modifier = Modifier.size(16.dp),
                                    tint = MaterialTheme.colorScheme.primary
                                )
                                Text(
                                    text = "添加知识点",
                                    color = MaterialTheme.colorScheme.primary,
                                    fontSize = 12.sp
                                )
                            }
                        }
                    }
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color.White)
                            .padding(horizontal = 32.dp, vertical = 16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Builds the text "selected N questions" with only the count, padded by
                        // spaces, in the primary color.
                        Text(
                            text = buildAnnotatedString {
                                append("已选")
                                withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.primary))
                                {
                                    append(" " + state.totalQuCount + " ")
                                }
                                append("题")
                            },
                            fontSize = 14.sp,
                        )
                        Spacer(modifier = Modifier.height(16.dp))

                        // A total of 0 shows a toast asking the user to tap a knowledge point to
                        // pick questions. Any other total, for example 5, opens the preview with
                        // the same launcher whose callback clears the cache.
                        TextButton(
                            onClick = {
                                if (state.totalQuCount == 0) {
                                    ToastUtils.showShort("请点击知识点进行选题")
                                } else {
                                    gotoHwkPreview(
                                        mode = state.mode,
                                        levelID = state.levelID,
                                        gradeID = state.gradeID,
                                        clsNum = state.clsNum,
                                        subjectID = state.subjectID,
                                        studentID = state.studentID,
                                        launcher = launcher
                                    )
                                }
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(40.dp),
                            shape = CircleShape,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.primary
                            )
                        ) {
                            textButtonLabel()
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws one point in the same four-column layout as the header. The score rate string is shown
     * as given, and the count is converted with toString. Tapping the row reports the whole
     * entity, while the delete icon has its own click handler that reports only knowledgeID.
     */
    @Composable
    private fun KngItem(
        kng: ExamKngEntity,
        onClick: (ExamKngEntity) -> Unit,
        onDelete: (String) -> Unit
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .clickNoRipple {
                    onClick(kng)
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = kng.name,
                modifier = Modifier
                    .weight(5f)
                    .padding(start = 16.dp),
                color = fontTitleColor,
                fontSize = 14.sp
            )
            Text(
                text = kng.scoreRate,
                modifier = Modifier.weight(2f),
                color = fontTitleColor,
                fontSize = 14.sp
            )
            Text(
                text = kng.quCount.toString(),
                modifier = Modifier.weight(1f),
                color = fontTitleColor,
                fontSize = 14.sp
            )
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_del_circle_outline),
                    contentDescription = null,
                    modifier = Modifier
                        .size(16.dp)
                        .clickNoRipple { onDelete(kng.knowledgeID) },
                    tint = Color(0xFFF3403E)
                )
            }
        }
    }

    /**
     * Writes the shared cache before starting question selection, because HwkAssignQuActivity is
     * given only name, level, subject and point ID directly.
     */
    private fun gotoQuSelect(
        mode: Int,
        levelID: Int?,
        subjectID: Int?,
        studentID: Int?,
        kngID: String,
        kngName: String
    ) {
        // Inside apply, type, level and subjectId are assigned on assignParams, while the two
        // HwkCache properties are set on the cache object itself. isStudentEnter is true only when
        // mode is 0. A null studentID becomes the string "null".
        HwkCache.assignParams.apply {
            HwkCache.isStudentEnter = mode == 0
            HwkCache.examStuID = studentID.toString()
            type = 2
            level = levelID
            subjectId = subjectID
        }
        // Null level or subject IDs are passed as -1; for example, levelID = null with subjectID =
        // 3 sends -1 and 3.
        HwkAssignQuActivity.start(
            this,
            kngName,
            levelID ?: -1,
            subjectID ?: -1,
            kngID
        )
    }

    /**
     * Repeats the cache writes from gotoQuSelect so the preview sees the same mode, student, type,
     * level and subject. It then starts the preview through the given launcher so its result
     * reaches the callback in onCreate.
     */
    private fun gotoHwkPreview(
        mode: Int,
        levelID: Int?,
        gradeID: Int?,
        clsNum: String?,
        subjectID: Int?,
        studentID: Int?,
        launcher: ActivityResultLauncher<Intent>
    ) {
        HwkCache.assignParams.apply {
            HwkCache.isStudentEnter = mode == 0
            HwkCache.examStuID = studentID.toString()
            type = 2
            level = levelID
            subjectId = subjectID
        }

        // gradeID and clsNum are passed through even when null, and studentID is converted to a
        // string the same way as in the cache.
        HwkPreviewActivity.start(
            this,
            gradeID,
            clsNum,
            studentID.toString(),
            launcher
        )
    }
}
