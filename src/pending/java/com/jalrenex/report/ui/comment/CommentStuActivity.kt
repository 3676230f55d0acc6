package com.jalrenex.report.ui.comment

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXViewModelScaffold
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.lib.util.extension.getLongOrNull
import com.jalrenex.report.driver.comment.CommentStuIntent
import com.jalrenex.report.vm.comment.CommentStuVM
import com.jalrenex.report.vm.comment.LocalCommentStuVM

/**
 * 学生讲评页面：根据 Intent 参数按 commentMode 初始化 CommentStuVM，
 * 并通过 LocalCommentStuVM 提供给界面。
 */
class CommentStuActivity : ComposeActivity() {

    @OptIn(ExperimentalFoundationApi::class, ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val focusManager = LocalFocusManager.current
            val softwareKeyboardController = LocalSoftwareKeyboardController.current
            val windowInfo = LocalWindowInfo.current
            val density = LocalDensity.current
            val context = LocalContext.current
            // The ViewModel is scoped to this activity, so it survives configuration changes such
            // as rotation along with its state.
            val vm: CommentStuVM = viewModel(viewModelStoreOwner = this@CommentStuActivity)
            val internalState by vm.internalState.collectAsState()
            val filterState by vm.filterState.collectAsState()
            val infoState by vm.infoState.collectAsState()
            val stuState by vm.stuState.collectAsState()
            // This loading state is held only in composition, not in the ViewModel, so it is lost
            // if the activity is recreated.
            val loadingState = remember { mutableStateOf<LoadingState>(LoadingState.IDLE) }
            val scrollStateOfTab = rememberScrollState()
            val scope = rememberCoroutineScope()
            val windowWidth = windowInfo.containerSize.width
            val windowHeight = windowInfo.containerSize.height

            // Runs once, when the lifecycle reaches ON_CREATE, so a recomposition does not re-send
            // an Init intent. A missing or unknown commentMode is read as 1. Values outside 1, 2
            // and 3 dispatch nothing.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                val extras = intent.extras
                val commentMode = extras?.getIntOrNull("commentMode") ?: 1
                when (commentMode) {
                    // Mode 1 init. Missing int extras become -1, except schoolID, classType and
                    // classNum, which stay null. A statUnionID of zero or less is passed as null,
                    // so only a positive id is treated as a union.
                    1 -> vm.dispatch(
                        CommentStuIntent.Init(
                            commentMode = commentMode,
                            mark = extras?.getString("item") ?: "",
                            statID = extras?.getIntOrNull("statID") ?: -1,
                            schoolID = extras?.getIntOrNull("schoolID"),
                            classType = extras?.getIntOrNull("classType"),
                            classNum = extras?.getString("classNum"),
                            subjectID = extras?.getIntOrNull("subjectID") ?: -1,
                            isObjective = extras?.getBoolean("isObjective") ?: false,
                            statClassID = extras?.getIntOrNull("statClassID") ?: -1,
                            statSchoolID = extras?.getIntOrNull("statSchoolID") ?: -1,
                            statUnionID = extras?.getIntOrNull("statUnionID")?.takeIf { it > 0 },
                            isItemScore = extras?.getBoolean("isItemScore") ?: false,
                            isUnion = extras?.getBoolean("isUnion") ?: false
                        )
                    )
                    // Mode 2 init. This is the only mode that reads sheetDetailID as a Long, with
                    // -1L when it is absent. Missing question and mark strings become empty
                    // strings.
                    2 -> vm.dispatch(
                        CommentStuIntent.InitTemp(
                            commentMode = commentMode,
                            mark = extras?.getString("item") ?: "",
                            schoolID = extras?.getIntOrNull("schoolID"),
                            examID = extras?.getIntOrNull("examID") ?: -1,
                            classNum = extras?.getString("classNum"),
                            subjectID = extras?.getIntOrNull("subjectID") ?: -1,
                            questionNum = extras?.getString("questionNum") ?: "",
                            sheetDetailID = extras?.getLongOrNull("sheetDetailID") ?: -1L,
                            markInfoPointID = extras?.getIntOrNull("markInfoPointID") ?: -1,
                            isObjective = extras?.getBoolean("isObjective") ?: false
                        )
                    )
                    // Mode 3 init, with arguments given by position. Their order must match the
                    // declared parameter order of InitHomework, because swapping two Ints or two
                    // Strings would still compile.
                    3 -> vm.dispatch(
                        CommentStuIntent.InitHomework(
                            commentMode,
                            extras?.getIntOrNull("scoreMode") ?: -1,
                            extras?.getIntOrNull("homeworkID") ?: -1,
                            extras?.getBoolean("isWhole") ?: false,
                            extras?.getString("classNum"),
                            extras?.getString("item") ?: "",
                            extras?.getString("questionNum") ?: "",
                            extras?.getBoolean("isObjective") ?: false,
                            extras?.getIntOrNull("selectType") ?: -1
                        )
                    )
                }
            }
            // 处理关闭
            LaunchedEffect(internalState.triggerFinish) {
                // LaunchedEffect also runs once with false on first composition, so this check
                // keeps the activity from finishing at start. It finishes only when the ViewModel
                // sets triggerFinish to true.
                if (internalState.triggerFinish) {
                    // The result must be set before finish() for RESULT_OK to reach the caller.
                    setResult(Activity.RESULT_OK)
                    // 还原屏幕方向
                    this@CommentStuActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                    // Orientation is reset to full sensor before closing, so a locked orientation
                    // from this screen does not carry over.
                    finish()
                }
            }

            InitSystemBar()

            // vm is provided through LocalCommentStuVM, so nested composables reach the same
            // instance without passing it down.
            JZJXViewModelScaffold(LocalCommentStuVM provides vm) {
                // The container width and height are pixel values from LocalWindowInfo, converted
                // with toInt() before being passed on.
                screenContent(
                    focusManager, softwareKeyboardController, vm, this@CommentStuActivity, scrollStateOfTab,
                    internalState, infoState, scope, stuState, density,
                    windowWidth.toInt(), windowHeight.toInt(), context, loadingState, filterState
                )
            }
        }
    }
}
