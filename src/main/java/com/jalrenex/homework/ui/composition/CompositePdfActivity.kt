/*
 * Reads the launch extras, checks that the fields needed for either a homework record or an exam
 * record are present, and sends the matching init intent to a CompositePdfVM, or finishes the
 * activity when a required field is missing. The view model's state flows then drive the screen: a
 * remote PDF viewer whose progress, success and error callbacks are sent back to the view model as
 * loading-state intents, a fallback image or empty view when the PDF cannot be shown, a title bar
 * with edit and download actions, several dialogs and a loading mask. The same view model instance
 * is provided through LocalCompositePdfVM, so the title bar and the dialogs read and dispatch
 * against the state the activity created.
 */
package com.jalrenex.homework.ui.composition

import android.os.Bundle
import android.util.Log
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.rajat.pdfviewer.PdfRendererView
import com.rajat.pdfviewer.compose.PdfRendererViewCompose
import com.rajat.pdfviewer.util.PdfSource
import com.jalrenex.homework.R
import com.jalrenex.homework.driver.composite.CompositePdfIntent
import com.jalrenex.homework.vm.composite.CompositePdfVM
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.JZJXViewModelScaffold
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.lib.util.extension.getLongOrNull
import com.jalrenex.homework.vm.composite.LocalCompositePdfVM
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.InitSystemBar

/**
 * Activity whose whole UI is one setContent tree. All screen state lives in the view model, and
 * the activity only reads extras and forwards viewer callbacks as intents.
 */
class CompositePdfActivity : ComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        setContent {
            // viewModel() without an explicit owner is scoped to this activity, so every
            // composable below that reads LocalCompositePdfVM gets this same instance.
            val vm = viewModel<CompositePdfVM>()
            // Collecting as state makes the tree recompose whenever the info or PDF flow emits,
            // which is how the URL, fallback and mask stay current.
            val infoState by vm.infoState.collectAsState()
            val pdfState by vm.pdfState.collectAsState()

            InitSystemBar()

            // The block runs when the lifecycle delivers ON_CREATE, not on each recomposition, so
            // the extras are parsed and an init intent is dispatched once per created activity.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                val bundle = intent.extras
                val subjectID = bundle?.getIntOrNull("subjectID")
                val classNum = bundle?.getString("classNum")

                // getBoolean already yields false for a missing key; the elvis operator only
                // covers a null extras bundle.
                val isWhole = bundle?.getBoolean("isWhole") ?: false
                val scoreMode = bundle?.getIntOrNull("scoreMode")
                val homeworkID = bundle?.getIntOrNull("homeworkID")
                val sheetDetailID = bundle?.getLongOrNull("sheetDetailID")
                // A missing regionStyle becomes -1 rather than null, because the homework init
                // takes it as a plain value and it is not among the required fields.
                val regionStyle = bundle?.getIntOrNull("regionStyle") ?: -1
                val studentID = bundle?.getIntOrNull("studentID")
                val studentName = bundle?.getString("studentName")

                val hwRecordID = bundle?.getLongOrNull("hwRecordID")
                val hwRecordStudentID = bundle?.getIntOrNull("hwRecordStudentID")

                // Whether examID is present decides the branch below. For example, extras carrying
                // examID=12 take the exam path even if homework keys are also set.
                val examID = intent.extras?.getIntOrNull("examID")
                val subjectName = intent.extras?.getString("subjectName")
                val isTechClass = intent.extras?.getBoolean("isTechClass") ?: false
                // getDouble returns 0.0 for an absent key, so containsKey is checked first to keep
                // a missing score as null instead of a real zero score.
                val score = intent.extras?.takeIf { it.containsKey("score") }?.getDouble("score")

                // The homework path is used only when no examID extra exists.
                if (examID == null) {
                    // Homework init needs scoreMode, homeworkID, subjectID, a non-blank classNum,
                    // sheetDetailID and studentID. hwRecordID may stay null, hwRecordStudentID
                    // falls back to -1 and studentName to an empty string.
                    if (scoreMode == null || homeworkID == null || subjectID == null || classNum.isNullOrBlank()
                        || sheetDetailID == null || studentID == null
                    ) {
                        // The log runs only in debug builds and records which identifying fields
                        // were present when the check failed.
                        if (ClientUtil.isDebug())
                            Log.d("StuInit", "home ${classNum}_$subjectID-$subjectName-$studentID")
                        // finish() alone does not leave the lambda, so the return is what keeps an
                        // incomplete InitHomework from being dispatched.
                        finish()
                        return@LifecycleEventEffect
                    }
                    vm.dispatch(
                        CompositePdfIntent.InitHomework(
                            isWhole,
                            scoreMode,
                            homeworkID,
                            subjectID,
                            classNum,
                            sheetDetailID,
                            regionStyle,
                            studentID,
                            hwRecordID,
                            hwRecordStudentID ?: -1,
                            studentName ?: ""
                        )
                    )
                } else {
                    // Exam init requires classNum, subjectID, a non-blank subjectName and
                    // studentID. studentName defaults to an empty string and score may be null.
                    if (classNum.isNullOrBlank() || subjectID == null || subjectName.isNullOrBlank()
                        || studentID == null
                    ) {
                        if (ClientUtil.isDebug())
                            // Debug-only log for the exam branch, recording the same fields as the
                            // homework check.
                            Log.d("StuInit", "eam ${classNum}_$subjectID-$subjectName-$studentID")
                        // As in the homework branch, the early return stops InitExam from being
                        // dispatched after finishing.
                        finish()
                        return@LifecycleEventEffect
                    }
                    vm.dispatch(
                        CompositePdfIntent.InitExam(
                            examID,
                            studentID,
                            studentName ?: "",
                            subjectID,
                            subjectName,
                            classNum,
                            isTechClass,
                            score
                        )
                    )
                }
            }

            // Providing vm here is what lets PdfTitleBar and the dialogs call
            // LocalCompositePdfVM.current without the view model being passed in.
            JZJXViewModelScaffold(LocalCompositePdfVM.provides(vm)) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding()
                ) {
                    // The title bar sits above a Box with weight(1f), so the viewer gets all
                    // remaining height above the navigation bar padding.
                    PdfTitleBar()
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The viewer is composed even while pdfUrl is still blank. Its source is
                        // rebuilt from the current pdfState on each recomposition.
                        PdfRendererViewCompose(
                            source = PdfSource.Remote(pdfState.pdfUrl),
                            lifecycleOwner = LocalLifecycleOwner.current,
                            modifier = Modifier.fillMaxSize(),
                            statusCallBack = object : PdfRendererView.StatusCallBack {
                                // Each progress report becomes a render-state intent. A value of
                                // 100 marks Success, and any other value shows Loading with the
                                // percentage, e.g. 42 gives the label "42%".
                                override fun onPdfLoadProgress(
                                    progress: Int, downloadedBytes: Long, totalBytes: Long?
                                ) {
                                    if (progress == 100) {
                                        vm.dispatch(CompositePdfIntent.PdfRenderState(LoadingState.Success))
                                    } else {
                                        vm.dispatch(
                                            CompositePdfIntent.PdfRenderState(
                                                LoadingState.Loading(
                                                    "PDF渲染中. . .",
                                                    "$progress%"
                                                )
                                            )
                                        )
                                    }
                                }

                                // The library's default handling runs first, then the download
                                // state is reset to IDLE.
                                override fun onPdfLoadSuccess(absolutePath: String) {
                                    super.onPdfLoadSuccess(absolutePath)
                                    // The file is fetched: the download state leaves LOADING.
                                    vm.dispatch(CompositePdfIntent.PdfDownloadState(LoadingState.IDLE))
                                }

                                // A viewer error sets the render state to Error. That state counts
                                // toward the fallback condition below and hides the download
                                // action in the title bar.
                                override fun onError(error: Throwable) {
                                    error.printStackTrace()
                                    vm.dispatch(
                                        CompositePdfIntent.PdfRenderState(
                                            LoadingState.Error("PDF渲染失败", error)
                                        )
                                    )
                                }
                            }
                        )
                        // Since && binds tighter than ||, the first term is (blank URL and
                        // info-load error or empty). The fallback is also shown when the URL is
                        // set but download or render ended in error or empty. It is drawn after
                        // the viewer in the same Box, so it sits on top of it.
                        if (pdfState.pdfUrl.isNullOrBlank() && pdfState.loading.isErrorOrEmpty()
                            || (pdfState.pdfUrl.isNotBlank() && pdfState.downloadLoading.isErrorOrEmpty())
                            || (pdfState.pdfUrl.isNotBlank() && pdfState.renderLoading.isErrorOrEmpty())
                        ) {
                            //显示图片
                            if (infoState.homeworkUrl.isNotBlank()) {
                                // The image is scaled to the full width and centered vertically;
                                // with no image URL an empty view fills the area instead.
                                AsyncImage(
                                    model = infoState.homeworkUrl,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .align(Alignment.Center),
                                    contentScale = ContentScale.FillWidth
                                )
                            } else EmptyView(modifier = Modifier.fillMaxSize())
                        }
                    }
                }

                //pdfDialog
                EditPdfDialog()
                //weightDialog
                WeightDialog()
                //download Dialog
                PdfDownloadDialog()
                //Load Dialog
                LoadingMask(
                    loadingStates = listOf(
                        infoState.loading,
                        pdfState.loading,
                        pdfState.downloadLoading,
                        pdfState.renderLoading
                    )
                )
            }
        }
    }

    /**
     * Title row that reads internal, info and PDF state from the provided view model. Teachers see
     * studentName, followed by the score level in full-width parentheses when one exists, with the
     * 分 suffix only when scoreMode is 1. For example, name "S", level "85" and mode 1 give
     * "S（85分）", while any other mode gives "S（85）". Other users see a fixed title.
     */
    @Composable
    private fun PdfTitleBar() {
        val vm = LocalCompositePdfVM.current
        val internalState by vm.internalState.collectAsState()
        val infoState by vm.infoState.collectAsState()
        val pdfState by vm.pdfState.collectAsState()

        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .background(color = Color.White)
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .statusBarsPadding(),
            horizontalArrangement = Arrangement.Start
        ) {
            Icon(
                painter = painterResource(com.jalrenex.lib.R.drawable.ic_nav_back),
                contentDescription = null,
                modifier = Modifier
                    .size(18.dp)
                    .clickIntervalNoRipple {
                        // The back icon finishes the activity directly rather than dispatching an
                        // intent.
                        finish()
                    },
                tint = MaterialTheme.typography.titleMedium.color
            )

            Spacer(modifier = Modifier.width(8.dp))
            Text(
                if (ClientUtil.isTeacher()) {
                    buildString {
                        append(internalState.studentName)
                        // The parentheses are added only for a non-blank scoreLevel, so a
                        // teacher's title can be just the student name.
                        if (infoState.scoreLevel.isNotBlank()) {
                            append("（")
                            append(infoState.scoreLevel)
                            if (internalState.scoreMode == 1) {
                                append("分")
                            }
                            append("）")
                        }
                    }
                } else "作文报告",
                style = MaterialTheme.typography.titleMedium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // The weighted spacer pushes the edit and download actions to the end of the row.
            Spacer(modifier = Modifier.weight(1f))
            // The edit action appears only for teachers and only when internalState.examID is zero
            // or negative. Tapping it dispatches ShowEdit(true).
            if (ClientUtil.isTeacher() && internalState.examID <= 0) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    modifier = Modifier
                        .clickIntervalNoRipple {
                            vm.dispatch(CompositePdfIntent.ShowEdit(true))
                        },
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_pdf_edit),
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                    Text(
                        text = "修改",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.primary
                    )
                }
            }

            // This fixed gap is always present, even when one or both actions are hidden.
            Spacer(modifier = Modifier.width(16.dp))

            // The download action is shown only when the URL is set and neither the download nor
            // the render state is error or empty. For a non-blank URL this is the exact opposite
            // of the fallback condition's last two terms, so the action and the fallback image
            // never appear together.
            if (pdfState.pdfUrl.isNotBlank() && !pdfState.downloadLoading.isErrorOrEmpty()
                && (!pdfState.renderLoading.isErrorOrEmpty())
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .clickIntervalNoRipple { vm.dispatch(CompositePdfIntent.ShowDownload(true)) },
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_pdf_download),
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                    Text(
                        text = "下载",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.primary
                    )
                }
            }
        }
    }

    /**
     * Dialog shown while weightState.isShow is true. Both an outside dismiss and the close icon
     * dispatch ShowWeight(false), so closing always goes through the view model.
     */
    @Composable
    private fun WeightDialog() {
        val vm = LocalCompositePdfVM.current
        val weightState by vm.weightState.collectAsState()
        if (weightState.isShow) {
            Dialog(
                onDismissRequest = { vm.dispatch(CompositePdfIntent.ShowWeight(false)) }
            ) {
                Column(
                    modifier = Modifier
                        .background(Color.White, RoundedCornerShape(16.dp))
                        .padding(16.dp),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top
                ) {
                    // The Box overlays a centered heading and a close icon aligned to the end on
                    // one line.
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            "作文等级说明",
                            style = MaterialTheme.typography.titleMedium,
                            modifier = Modifier.align(Alignment.Center)
                        )
                        // The tint is Unspecified, so the close drawable keeps its own colors.
                        Icon(
                            painter = painterResource(R.drawable.ic_close),
                            contentDescription = null,
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .size(16.dp)
                                .clickIntervalNoRipple {
                                    vm.dispatch(CompositePdfIntent.ShowWeight(false))
                                },
                            tint = Color.Unspecified
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        "作文整体等级由各分项等级及权重自动计算，各分项与权重：",
                        style = MaterialTheme.typography.titleSmall
                    )
                    // Entries are numbered from 1 by using index + 1. Each pair prints its first
                    // value, then the weight label and its second value; the first entry of ("A",
                    // 30), for example, renders as "1.A  权重：30".
                    weightState.weightList.forEachIndexed { index, pair ->
                        Text(
                            (index + 1).toString() + "." + pair.first + "  权重：" + pair.second,
                            style = MaterialTheme.typography.titleSmall,
                            color = fontTitleColor
                        )
                    }
                }
            }
        }
    }
}
