/*
 * Hosts the question detail screen in Compose. Callers open it through the three companion entry
 * points, which pack the mode, question id, starting correct and selected flags and the origin
 * question string into the intent. On creation the activity gets a QuDetailVM, collects its state,
 * and passes the intent extras to the view model as an Init behavior, while a separate effect
 * shows the view model's notifications as toasts. The page draws each entry of quEntityList as a
 * titled card, and in mistake or assign mode adds a bottom button that dispatches RequestCorrect
 * or SelectedQu. Whenever the correct or selected flag changes, the activity result is rewritten
 * so a launcher-based caller receives the latest values.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.os.Bundle
import android.content.Intent
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.effect.LifecycleEffect
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXTheme
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.themeColorSecondary
import com.jalrenex.lib.ui.toast.ToastCompose
import com.selrito.jzjx.commonlib.data.entity.QuEntity
import com.selrito.jzjx.commonlib.drive.QuDetailUiBehavior
import com.selrito.jzjx.commonlib.drive.QuDetailUiState
import com.selrito.jzjx.commonlib.ui.widget.QuView
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.vm.QuDetailVM
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Description: 题目详细页通用。
 *
 * 有三处入口 [startDef]、[startAssign]、[startMistake]
 */
class QuDetailActivity : ComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            InitSystemBar()
            // viewModel() here is scoped to this activity, so every recomposition, and a
            // configuration change, gets the same instance and its loaded state.
            val vm: QuDetailVM = viewModel()
            // The no-argument collectAsState requires a StateFlow, so uiState always has a current
            // value, and each new emission recomposes the content below.
            val uiState by vm.uiState.collectAsState()
            // The constant key starts this collector once and keeps it running until the
            // composition leaves; a changing key would cancel and restart collection.
            LaunchedEffect(key1 = "notification", block = {
                notificationEffect(vm)
            })
            LifecycleEffect({
                lifecycleEffect(this@QuDetailActivity, vm)
            })

            JZJXTheme {
                QuDetailContent(true, this, vm, uiState)
            }
        }
    }

    /** Shows the view model's messages as toasts. */
    private suspend fun notificationEffect(vm: QuDetailVM) {
        // receiveAsFlow consumes each channel element once, so a message is shown a single time
        // and is not replayed when collection restarts.
        vm.uiNotification.receiveAsFlow().collect { ToastCompose.showShort(this, it.msg) }
    }

    /** Reads the start's extras and loads the question. */
    private fun lifecycleEffect(activity: QuDetailActivity, vm: QuDetailVM) {
        // Extras can be null if the activity was started without the companion helpers; each read
        // then falls back to mode MODE_DEF, quID -1, both flags false and an empty origin string.
        val extras = activity.intent.extras
        vm.dispatch(
            QuDetailUiBehavior.Init(
                extras?.getInt("mode", MODE_DEF) ?: MODE_DEF,
                extras?.getInt("quID", -1) ?: -1,
                extras?.getBoolean("isCorrect") ?: false,
                extras?.getBoolean("isSelected") ?: false,
                extras?.getString("originQuestion") ?: ""
            )
        )
    }

    @Composable
    private fun QuDetailContent(
        isShowTitle: Boolean,
        activity: QuDetailActivity,
        vm: QuDetailVM,
        uiState: QuDetailUiState
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Back only finishes the activity; whatever result the page effect last set is what
            // the caller receives.
            if (isShowTitle) TitleBar(title = "试题详情", onBack = { activity.finish() })
            Box(modifier = Modifier.weight(1f)) {
                // rememberUpdatedState keeps one State object whose value is swapped for each new
                // uiState, and the trailing call invokes the composable that
                // QuDetailSurfaceContent returns.
                QuDetailSurfaceContent(activity, vm, rememberUpdatedState(uiState))()
            }
        }
    }

    /**
     * The question's sections, and in the mistake and assign modes the button that corrects the
     * mistake or selects the question; the caller gets "quID", "isCorrect" and "isSelected" back.
     */
    @Composable
    fun QuDetailPageContent(viewModel: QuDetailVM, uiState: State<QuDetailUiState>) {
        val state = uiState.value
        Column(modifier = Modifier.fillMaxSize()) {
            // weight(1f) plus verticalScroll lets the sections scroll within the remaining height
            // while the bottom button stays fixed beneath them.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                viewModel.quEntityList.forEach {
                    DetailItem(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color.White)
                            .padding(16.dp),
                        entity = it
                    )
                }
            }
            // MODE_DEF shows only the sections, with no button.
            if (state.mode == MODE_MISTAKE || state.mode == MODE_ASSIGN) {
                MistakeBottom(state.mode, state.isCorrect, state.isSelected) {
                    // The lambda reads state.mode from this composition, so the behavior
                    // dispatched matches the label the button was drawn with.
                    viewModel.dispatch(
                        if (state.mode == MODE_MISTAKE) QuDetailUiBehavior.RequestCorrect else QuDetailUiBehavior.SelectedQu
                    )
                }
            }
        }
        // The mask stays up while either the detail load or the correction request is in progress.
        LoadingMask(state.isLoadingDetail || state.isLoadingCorrect)
        // Keyed on both flags, this runs on first composition and again on every change, so a
        // result exists even without a tap. For example, opened by startMistake with isCorrect
        // false, the first run returns isCorrect=false; if the state later becomes true, the
        // effect reruns and overwrites the result with isCorrect=true.
        LaunchedEffect(state.isCorrect, state.isSelected) {
            val intent = Intent()
            intent.putExtra("quID", state.quID)
            intent.putExtra("isCorrect", state.isCorrect)
            intent.putExtra("isSelected", state.isSelected)
            setResult(RESULT_OK, intent)
        }
    }

    @Composable
    fun DetailItem(
        modifier: Modifier = Modifier,
        entity: QuEntity
    ) {
        Column(
            modifier,
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = entity.title,
                color = themeColor, modifier = Modifier
                    .background(themeColorSecondary, RoundedCornerShape(4.dp))
                    .padding(4.dp),
                fontSize = 12.sp
            )
            QuView(quDiv = entity.div)
            // The is check smart-casts value to String for Text; a value of any other type, or
            // null, adds no description line.
            if (entity.value is String) {
                Text(
                    text = entity.value,
                    color = fontDescColor,
                    fontSize = 12.sp,
                )
            }
        }
    }

    @Composable
    fun MistakeBottom(
        mode: Int,
        isCorrect: Boolean = false,
        isSelected: Boolean = false,
        onClick: () -> Unit,
    ) {
        LogUtil.i("QuSelected", "bottom -> $mode $isSelected")
        val backgroundColor: Color
        val textColor: Color
        val text: String
        // Both modes use the same pair of styles: the not-yet-done action is filled with
        // themeColor and white text, and the undo action uses themeColorSecondary with themeColor
        // text.
        if (mode == MODE_MISTAKE) {
            if (isCorrect) {
                backgroundColor = themeColorSecondary
                textColor = themeColor
                text = "取消订正"
            } else {
                backgroundColor = themeColor
                textColor = Color.White
                text = "订正"
            }
        } else if (mode == MODE_ASSIGN) {
            if (isSelected) {
                backgroundColor = themeColorSecondary
                textColor = themeColor
                text = "移除"
            } else {
                backgroundColor = themeColor
                textColor = Color.White
                text = "选入"
            }
        } else {
            // QuDetailPageContent only calls this with MODE_MISTAKE or MODE_ASSIGN; any other mode
            // would get an empty button with unspecified colors.
            backgroundColor = Color.Unspecified
            textColor = Color.Unspecified
            text = ""
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            contentAlignment = Alignment.TopStart
        ) {
            TextButton(
                onClick = { onClick() },
                shape = CircleShape,
                modifier = Modifier
                    .padding(horizontal = 32.dp, vertical = 16.dp)
                    .fillMaxWidth()
                    .height(40.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = backgroundColor
                )
            ) {
                Text(text = text, color = textColor)
            }
        }
    }

    /**
     * The mode values are private, so other code can choose a mode only through the three start
     * functions; lifecycleEffect reads them back by the same numbers.
     */
    companion object {
        private const val MODE_DEF = 0
        private const val MODE_MISTAKE = 1
        private const val MODE_ASSIGN = 2
        /**
         * Opens a read-only view with both flags false; because the page effect still runs, a
         * launcher caller gets quID with isCorrect and isSelected both false.
         */
        fun startDef(
            context: Context?,
            quID: Int,
            originQuestion: String,
            launcher: ActivityResultLauncher<Intent>? = null
        ) {
            start(context, quID, MODE_DEF, originQuestion, false, false, launcher)
        }

        /**
         * isCorrect seeds the button label, so passing true opens with the undo style already
         * shown.
         */
        fun startMistake(
            context: Context?,
            quID: Int,
            originQuestion: String,
            isCorrect: Boolean,
            launcher: ActivityResultLauncher<Intent>? = null
        ) {
            start(
                context, quID,
                MODE_MISTAKE, originQuestion, isCorrect, false, launcher
            )
        }

        /**
         * defSelected becomes the isSelected extra, which sets whether the button first offers to
         * select or to remove the question.
         */
        fun startAssign(
            context: Context?,
            quID: Int,
            originQuestion: String,
            defSelected: Boolean = false,
            launcher: ActivityResultLauncher<Intent>? = null
        ) {
            LogUtil.i("QuSelected", "def -> $defSelected")
            start(context, quID, MODE_ASSIGN, originQuestion, false, defSelected, launcher)
        }

        private fun start(
            context: Context?, quID: Int, mode: Int,
            originQuestion: String,
            isCorrect: Boolean = false, isSelected: Boolean = false,
            launcher: ActivityResultLauncher<Intent>? = null
        ) {
            val intent = Intent(context, QuDetailActivity::class.java)
            intent.putExtra("mode", mode)
            intent.putExtra("quID", quID)
            intent.putExtra("isCorrect", isCorrect)
            intent.putExtra("isSelected", isSelected)
            // The origin string goes in through a separate Bundle that putExtras merges into the
            // intent's extras, so lifecycleEffect reads it under the same "originQuestion" key.
            val bundle = Bundle()
            bundle.putString("originQuestion", originQuestion)
            intent.putExtras(bundle)
            // Without a launcher the activity is started through the context and no result returns
            // to the caller; if the context is also null, nothing is started.
            if (launcher == null) {
                context?.startActivity(intent)
            } else {
                launcher.launch(intent)
            }
        }

    }
}
