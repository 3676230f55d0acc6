/*
 * Shows four resource libraries and sends a tap on one to the matching paper list or question-bank
 * assign screen. The activity body and its PaperList composable share one PaperLibVM, which is
 * scoped to the activity. The title-bar action opens PaperLibFilterActivity, and its result
 * reaches the VM as a level and subject. FilterMask sends select, dismiss and confirm intents to
 * the same VM. On a tap, the VM's level and subject go into HwkCache.assignParams with a type
 * code, so both must be set before any library opens.
 */
package com.selrito.jzjx.commonlib.ui.res

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.dialog.FilterMask
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.toast.ToastCompose
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.paper.PaperLibOp
import com.selrito.jzjx.commonlib.drive.paper.PaperLibIntent
import com.selrito.jzjx.commonlib.drive.paper.PaperLibUiState
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.activity.hwk.HwkBankAssignActivity
import com.selrito.jzjx.commonlib.ui.activity.hwk.PaperListActivity
import com.selrito.jzjx.commonlib.vm.paper.PaperLibVM

class PaperLibActivity : ComposeActivity() {
    /**
     * The MODE values equal the ids of the four PaperLibOp items built in PaperList, and the when
     * in the click handler matches on them.
     */
    companion object {
        const val MODE_PAPER = 0
        const val MODE_PAPER_SCHOOL = 1
        const val MODE_QU = 2
        const val MODE_QU_SCHOOL = 3
        /**
         * If the context is null, nothing is started.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, PaperLibActivity::class.java))
        }
    }

    /**
     * It is assigned during composition, so it stays null until setContent has run. It is handed
     * to HwkBankAssignActivity.start for the two question-bank modes.
     */
    var assignLauncher: ActivityResultLauncher<Intent>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            // Passing the activity as owner gives PaperList the same VM instance, so both read one
            // state.
            val vm = viewModel<PaperLibVM>(viewModelStoreOwner = this)
            val internalState by vm.internalState.collectAsState()
            val filterState by vm.filterState.collectAsState()
            // Init is dispatched from inside composition, once the effect observes the created
            // lifecycle.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                vm.dispatch(PaperLibIntent.Init)
            }
            LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {

            }
            // When the assign screen returns RESULT_OK, this screen also returns RESULT_OK and
            // closes, so the success reaches whoever started it.
            assignLauncher = rememberLauncherForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { res ->
                if (res.resultCode == RESULT_OK) {
                    setResult(RESULT_OK)
                    this.finish()
                }
            }
            val launcher = rememberLauncherForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { res ->
                val levelID = res.data?.getIntExtra("levelID", -1)
                val subjectID = res.data?.getIntExtra("subjectID", -1)
                vm.dispatch(PaperLibIntent.LevelSubject(levelID, subjectID))
            }
            val context = LocalContext.current
            JZJXScaffold {
                Column(modifier = Modifier
                    .fillMaxSize()
                    .navigationBarsPadding()
                ) {
                    // The title switches to the filter heading while the mask is shown.
                    val title = if (filterState.isShow) {
                        "设置学段学科"
                    } else "校本资源"
                    TitleBar(
                        title = title,
                        onBack = { this@PaperLibActivity.finish() }
                    ) {
                        Text(
                            text = internalState.settingsText,
                            modifier = Modifier
                                .padding(PaddingValues(end = 16.dp))
                                .align(Alignment.CenterEnd)
                                .clickIntervalNoRipple(time = 800L) {
                                    // Passing the launcher routes the filter screen's result back
                                    // to the callback that dispatches LevelSubject.
                                    PaperLibFilterActivity.start(context, launcher)
                                },
                            fontSize = 14.sp
                        )
                    }
                    // weight(1f) gives the Box the height left under the TitleBar, and the Box
                    // stacks FilterMask over the list.
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)){
                        PaperList()
                        // listOfNotNull drops a filter that is absent, so the mask lists only the
                        // filters that exist. The current level and subject are spread as varargs,
                        // in that order.
                        FilterMask(
                            isShow = filterState.isShow,
                            filterList = listOfNotNull(filterState.levelFilter, filterState.subjectFilter),
                            selectedItems = *arrayOf(filterState.level, filterState.subject),
                            onSelect = {
                               vm.dispatch(PaperLibIntent.SelectFilter(it))
                            },
                            onDismiss = {
                               vm.dispatch(PaperLibIntent.ShowFilter(false))
                            },
                            onConfirm = {
                               vm.dispatch(PaperLibIntent.ConfirmFilter)
                            },
                        )
                    }
                }
            }
        }
    }
    private val paperList = ArrayList<PaperLibOp>().also {
        it.add(PaperLibOp(0, "试卷库", "来自示例平台大数据应用生态学校的校际资源共建共享"))
        it.add(PaperLibOp(1, "校本试卷库", "本校历次考试的试卷资源"))
        it.add(PaperLibOp(2, "试题库", "来自示例平台大数据应用生态学校的校际资源共建共享"))
        it.add(PaperLibOp(3, "校本试题库", "本校历次考试的试题资源"))
    }
    @Composable
    private fun PaperList() {
        val context = LocalContext.current
        val vm = viewModel<PaperLibVM>(viewModelStoreOwner = this)
        val state by vm.internalState.collectAsState()
        LazyColumn(
            modifier = Modifier
                .fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The four items are declared inline with ids 0 to 3, and index follows the same
            // order.
            itemsIndexed(
                arrayOf(
                    PaperLibOp(0, "试卷库", "来自示例平台大数据应用生态学校的校际资源共建共享"),
                    PaperLibOp(1, "校本试卷库", "本校历次考试的试卷资源"),
                    PaperLibOp(2, "试题库", "来自示例平台大数据应用生态学校的校际资源共建共享"),
                    PaperLibOp(3, "校本试题库", "本校历次考试的试题资源")
                )
            ) { index, item ->
                LibItem(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(86.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color.White)
                        .clickNoRipple {
                            // The values are copied on every tap, so they overwrite earlier ones
                            // even when the check below then rejects the tap.
                            HwkCache.assignParams.level = state.levelID
                            HwkCache.assignParams.subjectId = state.subjectID
                            // For example, levelID = 3 with subjectID = -1 fails this check. The
                            // user gets a warning toast, and no screen or type is set.
                            if (HwkCache.assignParams.level == null || HwkCache.assignParams.level == -1||
                                HwkCache.assignParams.subjectId == null || HwkCache.assignParams.subjectId == -1
                                ) {
                                ToastCompose.showWarnShort(context, "请点击右上角设置学段、学科")
                                return@clickNoRipple
                            }
                            // Each mode sets its own type code before navigating. An id outside 0
                            // to 3 matches no branch, so the tap does nothing past the copy above.
                            when(item.id){
                                MODE_PAPER -> {
                                    HwkCache.assignParams.type = 3
                                    // Both paper modes open PaperListActivity with the mode value
                                    // and pass no launcher, so their results do not close this
                                    // screen.
                                    PaperListActivity.start(context, MODE_PAPER)
                                }
                                MODE_PAPER_SCHOOL -> {
                                    HwkCache.assignParams.type = 4
                                    PaperListActivity.start(context, MODE_PAPER_SCHOOL)
                                }
                                MODE_QU -> {
                                    HwkCache.assignParams.type = 1
                                    // Both question modes use assignLauncher, so a successful
                                    // assignment also closes this screen.
                                    HwkBankAssignActivity.start(context, assignLauncher)
                                }
                                MODE_QU_SCHOOL -> {
                                    HwkCache.assignParams.type = 5
                                    HwkBankAssignActivity.start(context, assignLauncher)
                                }
                            }
                        },
                    index = index,
                    entity = item
                )
            }
        }
    }
    @Composable
    fun LibItem(modifier: Modifier = Modifier, index: Int, entity: PaperLibOp) {
        // The icon alternates by index parity. Indices 0 and 2 get ic_paper_1, and indices 1 and 3
        // get ic_paper_2.
        val imgRes = when {
            (index % 2) == 0 -> R.drawable.ic_paper_1
            else -> R.drawable.ic_paper_2
        }
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(28.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The image spans the full 86.dp row height at a fixed 90.dp width. Crop fills that
            // box, cutting off whatever overflows.
            Image(
                painter = painterResource(id = imgRes),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxHeight()
                    .width(90.dp),
                contentScale = ContentScale.Crop
            )
            // The name and description sit centred vertically beside the image, 8.dp apart.
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
            ) {
                Text(text = entity.name, color = fontTitleColor, fontSize = 16.sp)
                Text(text = entity.desc, fontSize = 12.sp)
            }
        }
    }
}
