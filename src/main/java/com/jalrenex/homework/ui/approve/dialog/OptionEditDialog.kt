/*
 * Shows an answer-correction dialog for the current question, driven by three view-model state
 * flows. When the dialog content opens, it builds a list of option panels and preselects the
 * panels whose labels appear in the stored answer string. The add and remove buttons rebuild that
 * list with a different count argument. ScorePanel shows the options and reports selections back
 * into a local set. Confirming joins the selected labels into one string and dispatches it with
 * the count argument, while dismiss and cancel only dispatch a hide event.
 */
package com.jalrenex.homework.ui.approve.dialog

import android.util.Log

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateSetOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.jalrenex.homework.driver.ApproveEvent
import com.jalrenex.homework.entity.approve.ScorePanelEntity
import com.jalrenex.homework.entity.approve.ScorePanelEvent
import com.jalrenex.homework.ui.approve.ScorePanel
import com.jalrenex.homework.vm.approve.ApprovePanelParser
import com.jalrenex.homework.vm.approve.LocalApproveVM
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.clickInterval
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.dialog2.DialogDefaults
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil

@Composable
internal fun OptionEditDialog() {
    val vm = LocalApproveVM.current
    val internalState by vm.internalState.collectAsState()
    val infoState by vm.infoState.collectAsState()
    val dialogState by vm.optionDialogState.collectAsState()

    // Visibility depends only on dialogState.isShow, so both dismissing and cancelling dispatch
    // ShowOptionEdit(false) to the view model instead of closing locally.
    DialogDefaults.BaseDialog(
        isShow = dialogState.isShow,
        title = "修正答案",
        onDismiss = remember(vm) { { vm.dispatch(ApproveEvent.ShowOptionEdit(false)) } },
    ) {
        val scrollState = rememberScrollState()
        val panelList = remember { mutableStateListOf<ScorePanelEntity>() }
        // Holds the chosen entities. It can keep entries that a later rebuild removed from
        // panelList, which is why confirm filters against panelList.
        val selectedSet = remember { mutableStateSetOf<ScorePanelEntity>() }
        // Keyed on Unit, so it runs once when this content enters composition and reads the state
        // values current at that moment. A later change of question does not rebuild the list
        // while this content stays composed.
        LaunchedEffect(Unit) {
            panelList.clear()
            // The second argument is the cached option count for this question number, or null
            // when the cache has no entry for that number.
            panelList += ApprovePanelParser.createPanel(
                internalState.currentQuestion,
                vm.getCacheEditOptionCount()[internalState.currentQuestion?.questionNum]
            )
            // Each character of the stored answer is treated as one label, so an answer like "AC"
            // preselects the panels labelled A and C. Characters with no matching label are only
            // logged, and only in debug builds.
            infoState.answer.map { it.toString() }.forEach { dbAnswer ->
                panelList.find { it.label == dbAnswer }?.let {
                    if (ClientUtil.isDebug()) Log.d("EditOption", "有答案：$dbAnswer")
                    selectedSet.add(it)
                } ?: run {
                    if (ClientUtil.isDebug()) Log.d("EditOption", "空答案：$dbAnswer")
                }
            }
        }

        // 增减选项数量
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_remove),
                contentDescription = null,
                modifier = Modifier
                    .size(36.dp)
                    .background(whiteF5, RoundedCornerShape(4.dp))
                    .clickInterval {
                        // Passes the current last index minus one. With five panels lastIndex is
                        // 4, so 3 is passed here, and the add button passes 5 the same way. The
                        // list is then replaced as a whole, and selectedSet is left unchanged.
                        val list = ApprovePanelParser.createPanel(
                            internalState.currentQuestion,
                            panelList.lastIndex - 1
                        )
                        panelList.clear()
                        panelList += list
                    }
                    .padding(8.dp),
                tint = MaterialTheme.typography.bodyMedium.color,
            )
            Icon(
                painter = painterResource(R.drawable.ic_add),
                contentDescription = null,
                modifier = Modifier
                    .size(36.dp)
                    .background(whiteF5, RoundedCornerShape(4.dp))
                    .clickInterval {
                        val list = ApprovePanelParser.createPanel(
                            internalState.currentQuestion,
                            panelList.lastIndex + 1
                        )
                        panelList.clear()
                        panelList += list
                    }
                    .padding(8.dp),
                tint = MaterialTheme.typography.bodyMedium.color,
            )
        }

        // Entries whose id is ScorePanelEvent.NULL stay in panelList, so they still count toward
        // lastIndex, but they are not shown. The panel height is capped lower in landscape and its
        // content scrolls. Each selection callback replaces the whole set with the reported
        // result.
        ScorePanel(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(
                    max = if (internalState.isLandscape) 120.dp else 200.dp,
                )
                .verticalScroll(scrollState),
            isShowEdit = false,
            question = internalState.currentQuestion!!,
            scorePanelList = panelList.filter { entity -> entity.id != ScorePanelEvent.NULL },
            defSelectedPanel = selectedSet,
            inputValue = "",
            onInputFocus = remember { {} },
            onInputValue = remember { {} },
            onInputDone = remember { {} },
            onCustom = remember { {} },
            onSelected = remember { { result, _, _ -> selectedSet.clear(); selectedSet.addAll(result) } }
        )

        val context = LocalContext.current
        DialogDefaults.DialogButtons(
            onCancel = { vm.dispatch(ApproveEvent.ShowOptionEdit(false)) },
            onConfirm = remember(context, vm) {
                {
                    // Keeps only selections that are still in the current panel list, which drops
                    // any that the add or remove buttons took out.
                    val selected = selectedSet.filter { panelList.contains(it) }
                    if (selected.isEmpty()) {
                        // An empty selection leaves the dialog open and only shows a toast.
                        ToastCompose.showShort(context, "请指定答案")
                    } else {
                        // Labels are joined in the set's iteration order, so A and C give "AC".
                        // The string is sent with lastIndex, the same count argument the buttons
                        // use.
                        val text = selected.joinToString("") { it.label }
                        vm.dispatch(ApproveEvent.ConfirmOptionEdit(text, panelList.lastIndex))
                    }
                }
            }
        )
    }
}
