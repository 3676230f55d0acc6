package com.selrito.jzjx.commonlib.vm.mark

import androidx.lifecycle.viewModelScope
import com.selrito.jzjx.commonlib.drive.mark.DialogIntent
import com.selrito.jzjx.commonlib.drive.mark.InputDialogIntent
import com.selrito.jzjx.commonlib.drive.mark.LegacyMarkWorkbenchIntent
import com.selrito.jzjx.commonlib.drive.mark.ToolboxIntent
import kotlinx.coroutines.launch

class MarkVM : AbstractMarkVM() {

    /** dispatch view state intent*/
    fun dispatchDialog(intent: DialogIntent) {
        // copies pass the current values for fields that stay unchanged
        when (intent) {
            is DialogIntent.ShowPortraitMatch -> {
                // Showing keeps the first field as it is and sets the second to true; hiding
                // clears both, so the pair never stays half open after a hide.
                val state = dialogState.value
                if (intent.isShow)
                    dialogState.value = state.copy(state.component1(), true)
                else dialogState.value = state.copy(false, false)
            }
            is DialogIntent.ConfirmPortraitMatch -> {
                dialogState.value = dialogState.value.copy(false, false)
            }
            is DialogIntent.ShowFinishClass -> {
                val state = dialogState.value
                // The same isShow value is written to the third and fourth fields, so the
                // finish-class dialog's two flags open and close together.
                dialogState.value = state.copy(state.component1(), state.component2(), intent.isShow, intent.isShow)
            }
            is DialogIntent.ConfirmFinishClass -> {
                // Only the fourth field is cleared, and the third keeps its value; the state is
                // written before initMarkingManual runs, so that call sees the dialog already
                // closed.
                val state = dialogState.value
                dialogState.value = state.copy(state.component1(), state.component2(), state.component3(), false)
                initMarkingManual()
            }
            is DialogIntent.ShowFinish -> {
                val state = dialogState.value
                dialogState.value = state.copy(
                    state.component1(),
                    state.component2(),
                    state.component3(),
                    state.component4(),
                    intent.msg,
                    intent.isShow
                )
            }
            is DialogIntent.CancelRepeatDialog -> {
                // The repeat dialog is closed before finishMarking(true, code = 40) runs, so it is
                // not left visible while marking ends.
                repeatDialogState.value = repeatDialogState.value.copy(false, false)
                finishMarking(true, code = 40)
            }
            is DialogIntent.ConfirmRepeatDialog -> {
                repeatDialogState.value = repeatDialogState.value.copy(false, false)
            }
        }
    }

    fun dispatchInput(intent: InputDialogIntent) {
        when (intent) {
            is InputDialogIntent.ShowInputDialog -> {
                val state = inputDialogState.value
                inputDialogState.value = state.copy(
                    intent.isShow,
                    state.component2(),
                    state.component3(),
                    intent.xPercent,
                    intent.yPercent
                )
            }
            is InputDialogIntent.InputText -> {
                val state = inputDialogState.value
                inputDialogState.value = state.copy(state.component1(), intent.value)
            }
            InputDialogIntent.ConfirmInput -> {
                val state = inputDialogState.value
                // Confirming closes the dialog, clears the text to "" and drops both position
                // percentages to null; only the third field carries over to the next show.
                inputDialogState.value = state.copy(false, "", state.component3(), null, null)
            }
        }
    }

    fun dispatchToolbox(intent: ToolboxIntent) {
        when (intent) {
            is ToolboxIntent.ToggleToolbox -> {
                // Each toggle flips isOpen against the current value, so two toggles in a row
                // restore the original state.
                toolboxState.value = toolboxState.value.copy(!toolboxState.value.isOpen)
            }
            is ToolboxIntent.ClickTool -> {
                // The tool handler runs in viewModelScope, so it is cancelled along with this view
                // model.
                viewModelScope.launch {
                    intent.handleClickTool(this@MarkVM)
                }
            }
            is ToolboxIntent.AvgScore -> {
                refreshAvgScore()
            }
            is ToolboxIntent.EnabledPrevious -> {
                // This branch only reads the state and changes nothing.
                toolboxState.value
            }

        }
    }

    fun dispatchWorkbench(intent: LegacyMarkWorkbenchIntent) {
        when (intent) {
            is LegacyMarkWorkbenchIntent.ShowFirstMarkHint -> {
                viewModelScope.launch {
                    intent.showFirstMarkHint(this@MarkVM)
                }
            }
        }
    }
}
