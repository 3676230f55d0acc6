/*
 * Shows an exam's optional questions on one screen: a zoomable question image on the left, a 60dp
 * strip of question numbers with a skip button on the right, and a title bar on top. The launch
 * extras are read once per activity instance and sent to MarkOptionalVM as InitQuInfo and then
 * RequestDetail. From then on every visible part is drawn from the view model's markOptionUiState,
 * and user actions go back as dispatched MarkOptionalUiBehavior values. A loading overlay and a
 * completion dialog also follow that state, and the dialog closes the activity.
 */
package com.selrito.jzjx.commonlib.ui.activity.mark

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.zIndex
import androidx.compose.foundation.shape.CircleShape
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.load
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.ui.fontTitleColor
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.mark.MarkOptionQu
import com.selrito.jzjx.commonlib.drive.mark.MarkOptionalUiBehavior
import com.selrito.jzjx.commonlib.drive.mark.MarkOptionalUiState
import com.selrito.jzjx.commonlib.ui.photoview.PhotoView
import com.selrito.jzjx.commonlib.vm.mark.MarkOptionalVM

class MarkOptionalActivity : ComposeActivity() {
    companion object {
        /**
         * Normal optional-question mode. isBlankMode is put as false, and defDataID and blankTotal
         * are not put, so onCreate reads them as -1 and 0. A null context builds no intent and
         * starts nothing.
         */
        fun start(context: Context?, examID: Int, quNum: String) {
            Intent(context ?: return, MarkOptionalActivity::class.java).apply {
                this.putExtra("isBlankMode", false)
                this.putExtra("examID", examID)
                this.putExtra("quNum", quNum)
            }.run { context?.startActivity(this) }
        }

        /**
         * Blank mode, which puts all five extras, so defDataID and blankTotal reach InitQuInfo
         * with the caller's values instead of the -1 and 0 defaults.
         */
        fun startBlank(context: Context?, examID: Int, quNum: String, defDataID: Int, blankTotal: Int) {
            Intent(context ?: return, MarkOptionalActivity::class.java).apply {
                this.putExtra("examID", examID)
                this.putExtra("quNum", quNum)
                this.putExtra("defDataID", defDataID)
                this.putExtra("isBlankMode", true)
                this.putExtra("blankTotal", blankTotal)
            }.run { context?.startActivity(this) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar(darkIcons = true)
            // The view model comes from the activity's ViewModelStore, so it and its state outlive
            // a configuration change while the composition is rebuilt.
            val vm = viewModel<MarkOptionalVM>()

            // Each emission of markOptionUiState recomposes every reader of state below, including
            // the title, the image, the list and both dialogs.
            val state by vm.markOptionUiState.collectAsState()

            // The effect is tied to this activity's lifecycle, so each new activity instance,
            // including one recreated after a configuration change, runs this block and dispatches
            // again to the same retained view model.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                val isBlankMode = this.intent.getBooleanExtra("isBlankMode", false)
                val examID = this.intent.getIntExtra("examID", -1)
                val quNum = this.intent.getStringExtra("quNum") ?: ""
                val defDataID = this.intent.getIntExtra("defDataID", -1)
                val blankTotal = this.intent.getIntExtra("blankTotal", 0)
                // Nothing is dispatched without both an exam ID and a non-blank question number.
                // For example, a start with quNum "" sends no request, and the screen keeps the
                // view model's initial state.
                if (examID != -1 && quNum.isNotBlank()) {
                    // InitQuInfo goes first, then RequestDetail. In normal mode defDataID and
                    // blankTotal are still passed, as -1 and 0.
                    vm.dispatch(MarkOptionalUiBehavior.InitQuInfo(examID, quNum, isBlankMode, defDataID, blankTotal))
                    vm.dispatch(MarkOptionalUiBehavior.RequestDetail)
                }
            }

            JZJXScaffold {
                Column(// 底层页面
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                ) {
                    // The higher zIndex draws the bar above the sibling Row wherever the two
                    // overlap.
                    TitleBar(modifier = Modifier
                        .zIndex(2f)
                        .fillMaxWidth()
                        .height(44.dp)
                        .background(Color(0xFF18263E))
                        .padding(horizontal = 16.dp, vertical = 8.dp), vm, state)
                    // weight(1f) gives the Row all the height left below the 44dp bar, inside the
                    // navigation-bar padding.
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)) {
                        // The image area takes all the width left after the fixed 60dp question
                        // list.
                        Box(modifier = Modifier.weight(1f)) {
                            // The factory builds the PhotoView once. The update block runs again
                            // when state.quUrl changes and reloads the image through Coil, and a
                            // failed load shows img_state_empty.
                            AndroidView(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .zIndex(-1f),
                                factory = { return@AndroidView PhotoView(it) },
                                update = {
                                    val imageUrl = state.quUrl
                                    (it as ImageView).load(data = imageUrl) { error(R.drawable.img_state_empty) }
                                }
                            )
                            // The banner overlays the top 32dp of the image and says that, once a
                            // paper is set as blank, its blank questions need no marking and score
                            // 0. The close icon only dispatches ShowHideHint(false), so the banner
                            // hides only when the view model turns isShowHint off.
                            if (state.isShowHint) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth(1f)
                                        .height(32.dp)
                                        .background(Color(0xFFFFFBE6))
                                        .padding(horizontal = 16.dp)
                                ) {
                                    Text(
                                        modifier = Modifier.align(Alignment.CenterStart),
                                        text = "试卷被指定为空白后，这些空白题不需要被批阅，得分为0",
                                        color = Color(0xFFFCAD38),
                                        fontSize = 12.sp
                                    )
                                    Icon(
                                        modifier = Modifier
                                            .size(22.dp)
                                            .align(Alignment.CenterEnd)
                                            .clickNoRipple { vm.dispatch(MarkOptionalUiBehavior.ShowHideHint(false)) },
                                        painter = painterResource(id = R.drawable.ic_close),
                                        contentDescription = null,
                                        tint = Color(0xFFFCAD38)
                                    )
                                }
                            }
                        }
                        RightQuList(vm, state)
                    }
                }

                // Any positive loading count shows the overlay, and zero or below hides it.
                LoadingDialog(state.loading > 0)// 全屏加载蒙版

                // The dismiss callback and the confirm button both finish the activity. Pressing
                // the button runs both callbacks, first confirm and then dismiss.
                FinishDialog(isShow = state.isShowFinishDialog, onDismissRequest = { this@MarkOptionalActivity.finish() }) {
                    this@MarkOptionalActivity.finish()
                }
            }
        }
    }

    /**
     * The back icon finishes the activity directly without dispatching anything to the view model.
     * The centred title is state.title, drawn in white on the dark bar.
     */
    @Composable
    private fun TitleBar(modifier: Modifier = Modifier, vm: MarkOptionalVM, state: MarkOptionalUiState) {
        Box(modifier = modifier) {
            Icon(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .clickNoRipple { this@MarkOptionalActivity.finish() },
                painter = painterResource(id = R.drawable.ic_nav_back),
                contentDescription = null,
                tint = Color.White
            )
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = state.title,
                color = Color.White,
                fontSize = 14.sp,
            )
        }
    }

    /**
     * The question numbers scroll in the weighted area, and the 34dp skip button stays pinned
     * below them. Tapping it dispatches SkipQu.
     */
    @Composable
    private fun RightQuList(vm: MarkOptionalVM, state: MarkOptionalUiState) {
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .width(60.dp)
                .background(Color.White),
            verticalArrangement = Arrangement.Top,
        ) {
            LazyColumn(modifier = Modifier
                .fillMaxWidth()
                .weight(1f), contentPadding = PaddingValues(horizontal = 4.dp, vertical = 8.dp)) {
                // One QuItem is drawn per entry of state.quList, so a change in selection shows
                // only after the view model emits a new list.
                items(state.quList) {
                    QuItem(vm, it)
                }
            }
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(34.dp)
                .background(MaterialTheme.colorScheme.primary)
                .clickNoRipple { vm.dispatch(MarkOptionalUiBehavior.SkipQu) }, contentAlignment = Alignment.Center) {
                Text(
                    text = "跳过",
                    color = Color.White,
                    fontSize = 14.sp,
                )
            }
        }
    }

    /**
     * A selected item gets a light tinted background and primary-coloured text, and other items
     * are grey with fontTitleColor. The click handler comes from QuItemClickAction, built from
     * this item and the view model.
     */
    @Composable
    fun QuItem(vm: MarkOptionalVM, qu: MarkOptionQu) {
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(28.dp)
            .background(
                color = Color(if (qu.isSelected) 0xFFF1F2FF else 0xFFF4F4F4),
                shape = RoundedCornerShape(4.dp)
            )
            .clickNoRipple(onClick = QuItemClickAction(qu, vm)), contentAlignment = Alignment.Center) {
            Text(
                text = qu.quNumber,
                color = if (qu.isSelected) MaterialTheme.colorScheme.primary else fontTitleColor,
                fontSize = 12.sp,
            )
        }
    }

    /**
     * The dialog is in the composition only while isShow is true. Back presses and outside taps
     * are turned off, so the button is the only way to leave it. The message reads that the
     * optional questions have been processed, and the button reads "OK".
     */
    @Composable
    private fun FinishDialog(
        isShow: Boolean,
        onDismissRequest: () -> Unit,
        onBtnConfirm: () -> Unit,
    ) {
        if (isShow) {
            Dialog(
                onDismissRequest = onDismissRequest,
                properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
            ) {
                Column(
                    modifier = Modifier
                        .width(240.dp)
                        .background(Color.White, RoundedCornerShape(16.dp))
                        .padding(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(20.dp)
                ) {
                    Text(
                        text = "选做题处理完成",
                        color = fontTitleColor,
                        fontSize = 14.sp,
                    )
                    // The button runs onBtnConfirm before onDismissRequest, so the confirm action
                    // happens first.
                    TextButton(
                        shape = CircleShape,
                        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
                        modifier = Modifier.fillMaxWidth(),
                        contentPadding = PaddingValues(vertical = 12.dp),
                        onClick = {
                            onBtnConfirm()
                            onDismissRequest()
                        },
                    ) {
                        Text(text = "确定", color = Color.White, fontSize = 16.sp)
                    }
                }
            }
        }
    }
}
