/*
 * Shows a screen where a student confirms which shown answer sheet is theirs, in either a claim
 * mode or a repeat mode chosen by the launch extras. The companion launchers pack isClaim,
 * homeworkID and classNum into the intent, and ClaimContent reads them back at ON_CREATE to
 * dispatch an init intent to ClaimVM. The UI then renders from the VM's internalState and
 * sheetState flows and sends every user action back as a ClaimIntent. On confirm, the VM is handed
 * a callback that returns RESULT_OK with an isRefresh flag and closes the screen. Two modifier
 * helpers add ripple-free clicks gated by a minimum interval.
 */
package com.jalrenex.homework.ui.stu.comment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.layout.ContentScale
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.jalrenex.homework.driver.ClaimIntent
import com.jalrenex.homework.entity.ClaimImageEntity
import com.jalrenex.homework.vm.ClaimVM
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.ColorLine
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXViewModelScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.accent5
import com.jalrenex.lib.ui.dialog.CommonHintDialogV2
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.jalrenex.lib.ui.photoview.PhotoActivity
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.extension.getIntOrNull

class ClaimActivity : ComposeActivity(){

    companion object{
        /**
         * Claim mode needs a non-blank classNum, or ClaimContent toasts and finishes at start.
         * With a launcher the caller receives the RESULT_OK result set on confirm; without one the
         * result is not delivered back. A null context with no launcher starts nothing.
         */
        fun startClaim(context: Context?, homeworkID: Int, classNum: String, launcher: ActivityResultLauncher<Intent>? = null){
            val intent = Intent(context, ClaimActivity::class.java)
            val bundle = Bundle().apply {
                putBoolean("isClaim", true)
                putInt("homeworkID", homeworkID)
                putString("classNum", classNum)
            }
            intent.putExtras(bundle)
            if (launcher != null)
                launcher.launch(intent)
            else
                context?.startActivity(intent)
        }

        /**
         * Puts no classNum, because isClaim false routes to InitRepeat, which takes only the
         * homework ID.
         */
        fun startRepeat(context: Context?, homeworkID: Int, launcher: ActivityResultLauncher<Intent>? = null){

            val intent = Intent(context, ClaimActivity::class.java)
            val bundle = Bundle().apply {
                putBoolean("isClaim", false)
                putInt("homeworkID", homeworkID)
            }
            intent.putExtras(bundle)
            if (launcher != null)
                launcher.launch(intent)
            else
                context?.startActivity(intent)
        }

    }

    /**
     * Passes the activity itself so the composable can read its intent extras, set its result and
     * finish it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ClaimContent(this)
        }
    }
}

/**
 * Builds the whole screen from ClaimVM state; urlList is the image list of the group at
 * sheetState.currentIndex, and an index outside sheetGroupList gives an empty list, so nothing is
 * drawn.
 */
@Composable
private fun ClaimContent(activity: ClaimActivity) {
    val vm = viewModel<ClaimVM>()
    val internalState by vm.internalState.collectAsState()
    val sheetState by vm.sheetState.collectAsState()
    val urlList = vm.sheetGroupList.getOrNull(sheetState.currentIndex)?.second ?: emptyList()
    // These flags only change the text colour; the buttons still dispatch at either end. With 3
    // groups, index 0 gives canPrevious false and canNext true (0 < 2), and index 2 gives canNext
    // false.
    val canPrevious = sheetState.currentIndex != 0
    val canNext = sheetState.currentIndex < vm.sheetGroupList.lastIndex
    // Runs once the lifecycle reaches ON_CREATE. A homework ID for which getIntOrNull yields null
    // ends the screen before anything is dispatched; isClaim falls back to false when the extras
    // lack it.
    LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
        val bundle = activity.intent.extras
        val isClaim = bundle?.getBoolean("isClaim") ?: false
        val homeworkID = bundle?.getIntOrNull("homeworkID")
        val classNum = bundle?.getString("classNum")
        if (homeworkID == null){
            ToastCompose.showShort(activity, "参数错误")
            activity.finish()
            return@LifecycleEventEffect
        }
        if (isClaim){
            // Only claim mode checks classNum; repeat mode ignores it.
            if (classNum.isNullOrBlank()){
                ToastCompose.showShort(activity, "参数错误")
                activity.finish()
                return@LifecycleEventEffect
            }
            vm.dispatch(ClaimIntent.InitClaim(homeworkID, classNum))
        }else{
            vm.dispatch(ClaimIntent.InitRepeat(homeworkID))
        }
    }
    InitSystemBar()
    JZJXViewModelScaffold {

        Column(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
        ) {
            // Repeat mode shows a 1-based position, so index 1 out of 3 groups reads (2/3).
            TitleBar(
                title = if (internalState.isClaim) "作业认领" else "重复答卷（${sheetState.currentIndex + 1}/${vm.sheetGroupList.size}）",
                onBack = { activity.finish() })
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // The 800 ms gate stops a quick double tap from dispatching ShowConfirm twice.
                Text(
                    text = "确认这份就是我的作业",
                    modifier = Modifier
                        .clickableNoRipple(800) {
                            vm.dispatch(ClaimIntent.ShowConfirm(true))
                        },
                    color = accent5,
                    textDecoration = TextDecoration.Underline,
                    style = MaterialTheme.typography.bodyMedium
                )
                // Takes the free width so the previous and next labels sit at the right end of the
                // row.
                Spacer(Modifier.weight(1f))
                Text(
                    text = "上一份",
                    modifier = Modifier
                        .clickableNoRipple {
                            vm.dispatch(ClaimIntent.Previous)
                        },
                    color = if (canPrevious) MaterialTheme.colorScheme.primary else MaterialTheme.typography.bodySmall.color,
                    style = MaterialTheme.typography.bodySmall
                )
                Text(
                    text = "下一份",
                    modifier = Modifier
                        .clickableNoRipple {
                            vm.dispatch(ClaimIntent.Next)
                        },
                    color = if (canNext) MaterialTheme.colorScheme.primary else MaterialTheme.typography.bodySmall.color,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            Spacer(Modifier.height(16.dp))
            // weight(1f) gives the list all height left under the title and the action row.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(Color.White),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Each entity becomes one full-width image; tapping it opens the photo viewer over
                // the current group's images.
                items(
                    urlList
                ) { entity ->
                    AsyncImage(
                        model = entity.url,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(1.dp, ColorLine)
                            .claimImageClick(urlList,activity,entity),
                        contentScale = ContentScale.FillWidth,
                    )
                }
            }
        }
        // Visibility follows sheetState.isShow, so dismiss and cancel both just dispatch
        // ShowConfirm(false). The message depends on the mode.
        CommonHintDialogV2(
            isShow = sheetState.isShow,
            content = if (internalState.isClaim) "确定这份是我的作业？\n以后记得使用正楷书写姓名与学号，否则下次还是无法识别。" else "确定这份是我的作业？\n其他几份你的作业将会删除，以后记得不要重复提交作业。",
            onDismiss = { vm.dispatch(ClaimIntent.ShowConfirm(false)) },
            onConfirm = {
                vm.dispatch(ClaimIntent.Confirm(){
                    // The isRefresh extra tells a caller that started this screen through a
                    // launcher to reload. The result is set before finish so that it is delivered.
                    val intent = Intent().apply {
                        putExtra("isRefresh", true)
                    }
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                })
            },
            onCancel = { vm.dispatch(ClaimIntent.ShowConfirm(false)) }
        )
        // Drawn last inside the scaffold, so the mask covers the list and the dialog while
        // sheetState.loading is set.
        LoadingMask(loadingState = sheetState.loading)
    }
}

/**
 * Click without ripple; clicks within [interval] ms of the last accepted one are ignored.
 */
private fun Modifier.clickableNoRipple(
    interval: Long = 0,
    onClick: () -> Unit
): Modifier = composed {
    // Starts at 0, so the first click always passes (now − 0 ≥ interval). With the default
    // interval of 0, every click passes. The value is updated only on accepted clicks, so the gap
    // is measured from the last accepted click, not from the last tap.
    var clickTime by remember { mutableLongStateOf(0L) }
    // Remembered so that the same interaction source survives recomposition of this modifier.
    val interactionSource = remember { MutableInteractionSource() }
    // A null indication removes the ripple. onClick runs before clickTime is updated, within the
    // same call.
    clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = {
            val now = System.currentTimeMillis()
            if (now - clickTime >= interval) {
                onClick()
                clickTime = now
            }
        }
    )
}

/**
 * Opens the non-blank images of [urlList] in the photo viewer, starting at [entity].
 */
private fun Modifier.claimImageClick(
    urlList: List<ClaimImageEntity>,
    activity: ClaimActivity,
    entity: ClaimImageEntity
): Modifier = composed {
    // Same gate as clickableNoRipple, with the interval fixed at 800 ms.
    var clickTime by remember { mutableLongStateOf(0L) }
    val interactionSource = remember { MutableInteractionSource() }
    clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = {
            val now = System.currentTimeMillis()
            if (now - clickTime >= 800) {
                // Blank URLs are dropped from the pager list, so for urls [a, "", b] a tap on b
                // opens [a, b] starting at b.
                PhotoActivity.start(
                    activity,
                    urlList.filter { it.url.isNotBlank() }.map { it.url },
                    entity.url
                )
                clickTime = now
            }
        }
    )
}
